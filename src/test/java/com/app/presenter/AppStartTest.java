package com.app.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.text.TextUtils;

import com.app.activity.CoreLaunchActivity;
import com.app.model.RuntimeData;
import com.talvovan.voice.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The start of the core on a first run: the launch screen activates the device with the server
 * (POST /api/devices/active), keeps the session id it hands out, and then finishes the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class AppStartTest {

    /**
     * A launch screen as the app's launcher is one.
     */
    public static class StartActivity extends CoreLaunchActivity {
        Boolean finishedWithAct;

        @Override
        protected void startFinish(boolean isAct) {
            finishedWithAct = isAct;
        }
    }

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = ApiServer.start(0);
        System.setProperty(RuntimeData.SERVER_URL_PROPERTY, server.url());
        RuntimeData.getInstance().initServerUrl();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(RuntimeData.SERVER_URL_PROPERTY);
    }

    @Test
    public void firstStartActivatesTheDeviceThenFinishes() throws Exception {
        assertFalse(RuntimeData.getInstance().isAct());
        StartActivity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
        long end = System.currentTimeMillis() + 5000;
        while (screen.finishedWithAct == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("start not finished", screen.finishedWithAct);
        // not activated before this start
        assertFalse(screen.finishedWithAct);
        assertTrue(RuntimeData.getInstance().isAct());
        String sid = RuntimeData.getInstance().getSid();
        assertFalse(TextUtils.isEmpty(sid));
        synchronized (server.state()) {
            assertEquals(1, server.state().devices.size());
            assertTrue(server.state().sessions.containsKey(sid));
        }
    }
}
