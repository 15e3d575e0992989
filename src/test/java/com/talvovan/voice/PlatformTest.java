/*
 * Robolectric tests of the app's links to outside services and to the OS, run against a shared
 * ApiServer: reporting a user, Getui push binding and delivery, a kick that arrives over the
 * websocket, location requests, the background status report and the store review task. Setup
 * signs up ann, bob and hal and gives hal a room. Most tests log in as ann, act through app links,
 * pushes or Android shadows, then wait on Robolectric shadows (notifications, toasts, started
 * intents) or on the server's State and its recorded websocket frames. Server state is read under
 * synchronized on the object being read. The server and users live for the whole class, so effects
 * such as ann's push token or her gold carry from one test to the next.
 */
package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.app.controller.DataCallback;
import com.app.controller.ManagerLocator;
import com.app.lib.userdetail.activity.UserDetailsActivity;
import com.app.utils.AppUtils;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.server.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reports, pushes and in-app notifications, the websocket, location and the background status.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * One server for every test in the class, started in startBackend and stopped in stopBackend.
     */
    private static ApiServer server;
    private static int annId;
    private static int bobId;
    /**
     * ann's token is kept for Backend.enterRoom; hal's token is kept because only the room owner's
     * request can kick ann out.
     */
    private static String ann;
    private static String hal;
    /**
     * The room id returned by Backend.createRoom, sent as the "id" parameter of the kick.
     */
    private static int halRoom;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        // ann is the one user of the app here: its websocket stays with the user it first connected for
        ann = Backend.signUp(server, "ann@example.com", "secret1");
        annId = Backend.userId(server, ann);
        // bob only ever needs an id, so his token is not kept.
        bobId = Backend.userId(server, Backend.signUp(server, "bob@example.com", "secret2"));
        hal = Backend.signUp(server, "hal@example.com", "secret3");
        halRoom = Backend.createRoom(server, hal, "Hal's room");
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void permissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * The JSON is sent as UTF-8 bytes inside a GTTransmitMessage with fixed task, message and
     * payload ids and delivered through PushManager; a false return fails the test at once.
     */
    private static void push(String json) {
        assertTrue("push not taken", PushManager.getInstance().deliverMessage(RuntimeEnvironment.getApplication(),
                new GTTransmitMessage("task", "msg", "payload", json.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void aUserIsReportedOnTheComplaintPage() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        AppUtils.openUrl("app://users/other_detail?user_id=" + bobId);
        Activity detail = Backend.follow(null, 1000);
        assertEquals(UserDetailsActivity.class, detail.getClass());
        detail.findViewById(R.id.img_more).performClick();
        // The report entry sits in a popup, so every window of the activity is searched; the
        // ternary keeps the first match and skips the lookup in later windows.
        View report = null;
        for (View window : Backend.windows(detail)) {
            report = report != null ? report : window.findViewById(R.id.layout_detail_report);
        }
        assertNotNull("no report entry", report);
        report.performClick();
        Activity page = Backend.follow(detail, 800);
        // The complaint page must load exactly server.url() followed by the complaint path and
        // bob's id as user_id.
        assertEquals(server.url() + "/m/complaints?user_id=" + bobId, Backend.pageUrl(page));
    }

    @Test
    public void pushesAreBoundShownInTheStatusBarAndOpenTheirLink() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        Backend.startServices();
        // The client id comes from the push SDK on the app side and is compared with what the
        // server stored.
        String cid = PushManager.getInstance().getClientid(RuntimeEnvironment.getApplication());
        // Binding counts as done once ann's pushToken on the server equals "getui:" followed by
        // that client id.
        assertTrue("client id not bound", Backend.await(() -> {
            synchronized (server.state()) {
                return ("getui:" + cid).equals(server.state().users.get(annId).pushToken);
            }
        }));

        // A push of type getui with an icon_url; the notification it raises is found below by its
        // ticker text "bob".
        push("{\"id\":7,\"push_code\":\"c7\",\"push_type\":\"getui\",\"title\":\"bob\",\"body\":\"sent you a rose\","
                + "\"icon_url\":\"/files/bob.png\"}");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("no notification", Backend.await(() -> {
            // All notifications are scanned on each check, not only the latest one.
            for (Notification n : shadowOf(notifications).getAllNotifications()) {
                if ("bob".equals(String.valueOf(n.tickerText))) {
                    return true;
                }
            }
            return false;
        }));

        // a vendor-channel push opens its link
        push("{\"id\":8,\"push_code\":\"c8\",\"push_type\":\"notification\",\"title\":\"bob\",\"body\":\"look\","
                + "\"client_url\":\"app://users/other_detail?user_id=" + bobId + "\"}");
        // Up to five follows of 600 each, stopping early once a UserDetailsActivity appears; a
        // null result keeps the last non-null activity so the failure message names the screen
        // that was reached.
        Activity opened = null;
        for (int i = 0; i < 5 && !(opened instanceof UserDetailsActivity); i++) {
            Activity next = Backend.follow(null, 600);
            opened = next != null ? next : opened;
        }
        assertTrue(String.valueOf(opened), opened instanceof UserDetailsActivity);
    }

    @Test
    public void aKickArrivesOverTheWebsocketAndIsReported() throws Exception {
        // ann enters the room by its name; services are started after entering so the kick below
        // can reach her app.
        Activity room = Backend.enterRoom(ann, "Hal's room");
        Backend.startServices();
        // the owner removes ann: the server tells her app over the websocket
        Backend.call(server, "POST", "/api/rooms/kicking", hal, "id", String.valueOf(halRoom), "user_id", String.valueOf(annId));
        String kicked = RuntimeEnvironment.getApplication().getString(R.string.kicked_out_room);
        // Both must hold: the kicked-out toast was shown and the room activity is finishing.
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()),
                Backend.await(() -> ShadowToast.showedToast(kicked) && room.isFinishing()));
        // and her app reports the leave back on the websocket
        assertTrue(String.valueOf(server.wsFrames()), Backend.await(() -> {
            // The frame list is locked while it is streamed; each frame is read as a map whose
            // "action" entry is compared.
            synchronized (server.wsFrames()) {
                return server.wsFrames().stream().anyMatch(frame -> "exit_room_report".equals(frame.get("action")));
            }
        }));
    }

    @Test
    public void aLocationRequestAnswersTheDevicesLastFix() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        // Single-element arrays let the anonymous callback store its result, since locals used
        // inside it and inside the lambdas must be effectively final.
        double[][] got = new double[1][];
        boolean[] answered = {false};
        DataCallback<double[]> callback = new DataCallback<double[]>() {
            @Override
            public void dataCallback(double[] result) {
                got[0] = result;
                answered[0] = true;
            }
        };
        // without the permission there is no fix
        ManagerLocator.getAppCore().requestLocation(callback);
        assertTrue(Backend.await(() -> answered[0]));
        assertNull(got[0]);

        // The permission is granted and a GPS last known location of 52.52, 13.40 is set on the
        // LocationManager shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(52.52);
        fix.setLongitude(13.40);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The flag is cleared so the wait below sees only the second answer, not the first null
        // one.
        answered[0] = false;
        ManagerLocator.getAppCore().requestLocation(callback);
        assertTrue(Backend.await(() -> answered[0] && got[0] != null));
        // The answer is read as latitude at index 0 and longitude at index 1, each within 1e-6 of
        // the fix.
        assertEquals(52.52, got[0][0], 1e-6);
        assertEquals(13.40, got[0][1], 1e-6);
    }

    @Test
    public void goingToTheBackgroundIsReported() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        Backend.startServices();
        // A MainActivity is built and set up through Robolectric so its lifecycle can be driven
        // below.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Backend.follow(home.get(), 300);
        // the user leaves the app: Android now ranks its process in the background
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        // Pause then stop, in the order Android calls them when the user leaves.
        home.pause().stop();
        // Services are started again after the stop; the server must then show clientStatus "0"
        // for ann.
        Backend.startServices();
        assertTrue("background not reported", Backend.await(() -> {
            synchronized (server.state()) {
                return "0".equals(server.state().users.get(annId).clientStatus);
            }
        }));
    }

    @Test
    public void theReviewTaskOpensTheStoreAndIsReported() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        // Gold is read under the lock before the task, and the check below passes on any increase.
        int before;
        synchronized (server.state()) {
            before = server.state().users.get(annId).gold;
        }
        AppUtils.openUrl("app://job/review?type=google");
        android.content.Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("Google Play not opened", store);
        assertTrue(String.valueOf(store.getData()), String.valueOf(store.getData()).startsWith("market://"));
        // the app reports the task to the server, which pays for it
        assertTrue(Backend.await(() -> {
            synchronized (server.state()) {
                return server.state().users.get(annId).gold > before;
            }
        }));
    }
}
