package com.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * In the app itself (LiveApplication from the manifest, its AppController as core controller) a
 * reply asking for a new login (-100) takes the user from the current screen to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ProtocolPresenterLoginTest {

    @Test
    public void needLoginOpensTheLoginScreen() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RuntimeData.getInstance().setCurrentActivity(screen);
        BaseProtocol reply = new BaseProtocol();
        reply.setError(-100);

        assertFalse(new ProtocolPresenter(new RecordingView()).checkCallbackData(reply, true));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull("login screen not opened", next);
        assertEquals("com.talvovan.voice.activity.LoginTypeActivity", next.getComponent().getClassName());
    }
}
