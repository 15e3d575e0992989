/*
 * Checks ProtocolPresenter.checkCallbackData against hand-built BaseProtocol replies, with no
 * server involved. Each test builds a reply, calls the method with or without the flag that asks
 * for failures to be shown, and reads the boolean result together with what reached the
 * RecordingView and the CoreTestApp controller.
 */
package com.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.model.protocol.BaseProtocol;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * ProtocolPresenter.checkCallbackData: a banned device (-102) goes to the core controller's lock
 * dialog, a failed request is reported when asked, business errors are left to the caller (the
 * -100 login and -101 account ban paths are AccountSettingsTest's, through the app itself).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class ProtocolPresenterTest {

    private RecordingView view;
    private ProtocolPresenter presenter;

    @Before
    public void setUp() {
        view = new RecordingView();
        // A new view for each test; the controller's event list is also new because Robolectric
        // creates a new CoreTestApp for each test.
        presenter = new ProtocolPresenter(view);
    }

    @Test
    public void bannedDeviceGetsItsLockDialog() {
        BaseProtocol device = new BaseProtocol();
        device.setError(-102);

        // The list must be exactly [deviceLock]: neither needLogin nor accountLock may be recorded
        // alongside it.
        assertFalse(presenter.checkCallbackData(device, false));
        assertEquals(Arrays.asList("deviceLock"), CoreTestApp.controller.events);
    }

    @Test
    public void failedRequestIsReportedOnlyWhenAsked() {
        // A null reply returns false whichever flag is given, but the view hears of it only when
        // the second argument is true.
        assertFalse(presenter.checkCallbackData(null, false));
        assertTrue(view.calls.isEmpty());
        assertFalse(presenter.checkCallbackData(null, true));
        // Exactly one view call; which callback it is, is left open.
        assertEquals(1, view.calls.size());
    }

    @Test
    public void businessErrorsAreLeftToTheCaller() {
        BaseProtocol noGold = new BaseProtocol();
        // An error of -1 with its own code and reason still returns true, even with reporting on,
        // and nothing reaches the view or the controller.
        noGold.setError(-1);
        noGold.setError_code(-2);
        noGold.setError_reason("not enough gold");
        assertTrue(presenter.checkCallbackData(noGold, true));
        // A default BaseProtocol, with no error set, also returns true.
        assertTrue(presenter.checkCallbackData(new BaseProtocol(), false));
        assertTrue(view.calls.isEmpty());
        assertTrue(CoreTestApp.controller.events.isEmpty());
    }
}
