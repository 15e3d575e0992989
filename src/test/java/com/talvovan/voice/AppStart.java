package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;

import com.talvovan.voice.activity.LauncherActivity;
import com.talvovan.voice.server.ApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the program (not a test; run with mvn -B test -Dtest=AppStart): the backend
 * stand-in runs in-process, Robolectric creates LiveApplication from the manifest, LauncherActivity
 * is launched as Android launches it, and the screen it leads to is printed and drawn to
 * target/start.png (or -Dscreenshot.dir). The stand-in holds a demo account
 * (demo@example.com / demo123) with a room.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private static ApiServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Sets Backend.server as well as returning it. startServices reads that field, so this
        // must run before any test starts the app's services.
        server = Backend.start();
        String sid = Backend.signUp(server, "demo@example.com", "demo123");
        Backend.createRoom(server, sid, "Demo room");
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // the user allows what the launch screen asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        // setup() runs create, start and resume, so the launch screen's own start logic has run
        // before anything is followed.
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Three quiet seconds give the launch screen time to decide where to go before the last
        // screen counts as landed.
        Activity screen = Backend.follow(launcher, 3000);
        File png = Backend.screenshot(screen, "start.png");
        System.out.println("== Landed on " + screen.getClass().getName());
        for (String text : Backend.visibleTexts(screen)) {
            System.out.println("   " + text);
        }
        System.out.println("== Screenshot: " + png.getAbsolutePath());
    }
}
