package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;

import com.app.model.RuntimeData;
import com.talvovan.voice.activity.LauncherActivity;
import com.talvovan.voice.activity.LoginActivity;
import com.talvovan.voice.activity.LoginTypeActivity;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.fragment.FindFragment;
import com.talvovan.voice.server.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launch: without a session it lands on the login chooser; with one, on the home screen's
 * first tab with the rooms the backend holds.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * One backend serves every test in the class and its state carries over between them.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        String sid = Backend.signUp(server, "ann@example.com", "secret1");
        Backend.createRoom(server, sid, "Ann's lounge");
        // A second user with a second room, so the home screen must list rooms beyond the
        // logged-in user's own.
        String other = Backend.signUp(server, "bob@example.com", "secret2");
        Backend.createRoom(server, other, "Bob's stage");
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void freshInstall() {
        // the app's runtime state lives on between tests in one test JVM; each starts as installed
        RuntimeData.getInstance().setSid("");
        RuntimeData.getInstance().setAct(false);
        // The grants are made before each test, so nothing in the flow stops to ask for these
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    private Activity launch() throws Exception {
        // The launcher only forwards, so the test goes on with the screen it leads to, waited for
        // up to 2000.
        return Backend.follow(Robolectric.buildActivity(LauncherActivity.class).setup().get(), 2000);
    }

    @Test
    public void landsOnLoginChooserWithoutSessionAndOnRoomsWithOne() throws Exception {
        // a fresh install has no session: the login chooser
        Activity chooser = launch();
        assertEquals(LoginTypeActivity.class, chooser.getClass());
        assertTrue(Backend.visibleTexts(chooser).contains("Log in with phone or e-mail"));
        // The server's state is read under its lock, as every other read of it in these tests is.
        synchronized (server.state()) {
            // The app already holds a session the server knows, even before anyone has logged in.
            assertTrue(server.state().sessions.containsKey(RuntimeData.getInstance().getSid()));
        }

        // log in with the account: the home screen
        chooser.findViewById(R.id.tv_login_account).performClick();
        Activity login = Backend.follow(chooser, 500);
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.et_login_account)).setText("ann@example.com");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
        login.findViewById(R.id.tv_login_submit).performClick();
        assertEquals(MainActivity.class, Backend.follow(login, 2000).getClass());

        // the app started again in a new process finds the session: the first tab with the rooms
        // the server holds
        Backend.newProcess();
        Activity screen = launch();
        assertEquals(MainActivity.class, screen.getClass());
        MainActivity main = (MainActivity) screen;
        // The first tab is the FindFragment placed in fl_main_content.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_content) instanceof FindFragment);
        List<String> texts = Backend.visibleTexts(screen);
        // The visible texts are the failure message, so a miss shows what the screen did hold.
        assertTrue(texts.toString(), texts.contains("Ann's lounge"));
        assertTrue(texts.toString(), texts.contains("Bob's stage"));
    }
}
