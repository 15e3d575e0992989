package com.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.talvovan.voice.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * ProtocolPresenter.checkCallbackData on the replies of the backend stand-in: a missing session
 * (-100) goes to the core controller's needLogin, a banned account or device (-101/-102) to its
 * lock dialogs, a failed request is reported when asked, business errors are left to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class ProtocolPresenterTest {

    private ApiServer server;
    private RecordingView view;
    private ProtocolPresenter presenter;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        System.setProperty(RuntimeData.SERVER_URL_PROPERTY, server.url());
        RuntimeData.getInstance().initServerUrl();
        view = new RecordingView();
        presenter = new ProtocolPresenter(view);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(RuntimeData.SERVER_URL_PROPERTY);
    }

    @Test
    public void replyWithoutSessionAsksForLogin() throws Exception {
        RuntimeData.getInstance().setSid("");
        RuntimeData.getInstance().initHeaders();
        final GeneralResultP[] box = new GeneralResultP[1];
        // leaving a room needs a signed-in user: the server answers -100
        ControllerProvider.getDataHelper().fetchGeneralByIndexJ(1, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP p) {
                box[0] = p;
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (box[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no reply", box[0]);
        assertEquals(-100, box[0].getError());

        assertFalse(presenter.checkCallbackData(box[0], true));
        assertEquals(Arrays.asList("needLogin"), CoreTestApp.controller.events);
    }

    @Test
    public void bannedAccountAndDeviceGetTheirLockDialog() {
        BaseProtocol account = new BaseProtocol();
        account.setError(-101);
        BaseProtocol device = new BaseProtocol();
        device.setError(-102);

        assertFalse(presenter.checkCallbackData(account, false));
        assertFalse(presenter.checkCallbackData(device, false));
        assertEquals(Arrays.asList("accountLock", "deviceLock"), CoreTestApp.controller.events);
    }

    @Test
    public void failedRequestIsReportedOnlyWhenAsked() {
        assertFalse(presenter.checkCallbackData(null, false));
        assertTrue(view.calls.isEmpty());
        assertFalse(presenter.checkCallbackData(null, true));
        assertEquals(1, view.calls.size());
    }

    @Test
    public void businessErrorsAreLeftToTheCaller() {
        BaseProtocol noGold = new BaseProtocol();
        noGold.setError(-1);
        noGold.setError_code(-2);
        noGold.setError_reason("not enough gold");
        assertTrue(presenter.checkCallbackData(noGold, true));
        assertTrue(presenter.checkCallbackData(new BaseProtocol(), false));
        assertTrue(view.calls.isEmpty());
        assertTrue(CoreTestApp.controller.events.isEmpty());
    }
}
