package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.app.activity.WebActivity;
import com.app.activity.WebX5Activity;
import com.app.controller.api.JsBridgeBase;
import com.app.model.RuntimeData;
import com.app.utils.AppUtils;
import com.app.lib.userdetail.activity.UserDetailsActivity;
import com.talvovan.voice.activity.LauncherActivity;
import com.talvovan.voice.activity.LoginActivity;
import com.talvovan.voice.activity.LoginTypeActivity;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.activity.PerfectCustomerActivity;
import com.talvovan.voice.server.ApiServer;
import com.talvovan.voice.server.State;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Links: the external haya2:// scheme at launch, the upgrade check, the daily sign-in, web pages
 * and what their links do, and the app:// routes.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {
    /**
     * Shared by all tests in the class: it is started before the first test and stopped after the
     * last, so users and gold changed in one test are seen by later ones.
     */
    private static ApiServer server;
    /**
     * Session of the account every test acts as; it is put back into RuntimeData before each test.
     */
    private static String sid;
    /**
     * Numeric id of a second account, used as the target of the user-detail links.
     */
    private static int otherId;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        sid = Backend.signUp(server, "amy@example.com", "secret1");
        // signUp returns a session, and userId turns that session into the numeric id the link
        // query strings need.
        otherId = Backend.userId(server, Backend.signUp(server, "ola@example.com", "secret2"));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void loggedIn() {
        // Reset before each test because webPagesOpenAndTheirAppLinksAreHandled clears the sid for
        // its sign-in part; without this, a later test would start logged out.
        RuntimeData.getInstance().setSid(sid);
        // Grants these permissions up front so the app's checks for storage, phone state and audio
        // pass without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    /** The screens the app asks to open within ms, in order. */
    private static List<String> opened(long ms) throws Exception {
        // Screens are named by component class name in start order, gathered over the whole
        // window.
        List<String> names = new ArrayList<>();
        // Wall-clock deadline: the method always waits the full ms, even after a screen has
        // opened.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Idles the main looper each round so posted work runs before the recorded intents are
            // drained.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                // An intent without an explicit component, such as a view intent for a URL, is
                // recorded by its data URI instead of a class name.
                names.add(next.getComponent() == null ? String.valueOf(next.getData()) : next.getComponent().getClassName());
            }
            // The pause between rounds gives background work, such as server replies, time to post
            // back to the main looper.
            Thread.sleep(20);
        }
        return names;
    }

    /**
     * Depth-first search that returns the first WebView met in child order, or null if the tree
     * has none.
     */
    private static WebView webViewOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Only ViewGroups are descended into; any other non-WebView view ends that branch with
        // null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A page's call window.app.method() on the bridge its web view registered: only methods marked for pages. */
    private static void callFromPage(Activity screen, String method) throws Exception {
        // Finds the object the page's web view registered under JsBridgeBase.JS_NAME, which is
        // what the page's script reaches as window.app.
        Object bridge = shadowOf(webViewOf(screen.getWindow().getDecorView())).getJavascriptInterface(JsBridgeBase.JS_NAME);
        // getMethod finds only public methods with no parameters, and throws NoSuchMethodException
        // for any other name.
        java.lang.reflect.Method call = bridge.getClass().getMethod(method);
        // Fails unless the method carries @JavascriptInterface, since only such methods are
        // reachable from script; reflection alone would skip that check.
        assertNotNull(method, call.getAnnotation(android.webkit.JavascriptInterface.class));
        call.invoke(bridge);
    }

    @Test
    public void externalSchemeLinkOpensItsScreenAtLaunch() throws Exception {
        // A view intent with the custom scheme, addressed explicitly to LauncherActivity in the
        // way an outside link reaches the app.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("haya2://users/other_detail?user_id=" + otherId));
        link.setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        Robolectric.buildActivity(LauncherActivity.class, link).setup();
        // Both the home screen and the linked user's detail screen must be started within two
        // seconds; their order is not checked.
        List<String> screens = opened(2000);
        assertTrue(screens.toString(), screens.contains(UserDetailsActivity.class.getName()));
        assertTrue(screens.toString(), screens.contains(MainActivity.class.getName()));
    }

    /** The showing dialog whose message is text, or null. */
    private static android.app.Dialog dialogSaying(String text) {
        // Scans every dialog Robolectric has recorded, skipping those no longer showing.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            View message = d.isShowing() ? d.findViewById(R.id.txt_content) : null;
            // Matches the txt_content view's text exactly, so a message with extra words does not
            // count.
            if (message instanceof android.widget.TextView && text.equals(((android.widget.TextView) message).getText().toString())) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void upgradeOfferedOnlyToAnOlderVersion() throws Exception {
        // the home screen asks for the latest version: nothing for the latest one
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // Writes the server's latest version code into the shadow package manager, so the app sees
        // itself as current.
        installed.versionCode = server.state().latestVersionCode;
        Backend.openApp(sid);
        // Checked straight after openApp with no wait.
        assertNull(dialogSaying("A newer version is available"));

        // an older one is offered the update, which opens the store
        installed.versionCode = server.state().latestVersionCode - 1;
        Backend.openApp(sid);
        // The older version must bring up the offer; await polls for it.
        assertTrue(Backend.await(() -> dialogSaying("A newer version is available") != null));
        // Confirming the offer starts an intent whose data must mention the app's package name.
        dialogSaying("A newer version is available").findViewById(R.id.txt_sure_event).performClick();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(market), String.valueOf(market.getData()).contains("com.talvovan.voice"));
    }

    @Test
    public void dailySignInFromAPageOncePerDay() throws Exception {
        State.User me;
        // Reads the server's user record under the state lock; me is the object held in the map,
        // so later reads of me.gold see the server's updates.
        synchronized (server.state()) {
            me = server.state().users.get(Backend.userId(server, sid));
        }
        int gold = me.gold;
        // (the home screen's flipper, which Robolectric cannot flip while empty, is left out)
        Activity main = Robolectric.buildActivity(com.talvovan.voice.activity.SettingsActivity.class).setup().get();
        AppUtils.openUrl("url://m/tasks");
        Activity page = Backend.follow(main, 500);
        assertEquals(WebActivity.class, page.getClass());

        AppUtils.openUrl("app://users/sign_in");
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_sigin_in).performClick();
        // Passes once the server has credited any gold; the amount is not fixed here.
        assertTrue(Backend.await(() -> me.gold > gold));
        assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("gold")));
        // After a successful sign-in, the dialog shows its signed-on section.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.rl_sign_on_visibility).getVisibility());

        // signed in already today: the button only closes the dialog
        int after = me.gold;
        // Kept so the wait below can tell a newly shown dialog from this first one.
        android.app.Dialog first = ShadowDialog.getLatestDialog();
        AppUtils.openUrl("app://users/sign_in");
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_sigin_in).performClick();
        // Runs the page's pending work for 300 ms so the dialog's dismissal takes effect before it
        // is checked.
        Backend.follow(page, 300);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Unchanged gold shows the second tap credited nothing.
        assertEquals(after, me.gold);
    }

    @Test
    public void webPagesOpenAndTheirAppLinksAreHandled() throws Exception {
        Activity main = Backend.openApp(sid);
        // a plain page in the system web view, an event page in the X5 one
        AppUtils.openUrl("url://m/product_channels/about");
        Activity page = Backend.follow(main, 500);
        assertEquals(WebActivity.class, page.getClass());
        assertEquals(server.url() + "/m/product_channels/about", Backend.pageUrl(page));
        // The open_mobile_event=1 query selects WebX5Activity instead of WebActivity.
        AppUtils.openUrl("url://m/games?open_mobile_event=1");
        Activity event = Backend.follow(page, 500);
        assertEquals(WebX5Activity.class, event.getClass());

        // each page calls the app's bridge as window.app: the plain page vibrates, the event page closes itself
        callFromPage(page, "vibrate");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(Vibrator.class)).isVibrating());
        // The event page is made the current activity first; the test then expects that page, not
        // the plain one, to finish.
        RuntimeData.getInstance().setCurrentActivity(event);
        callFromPage(event, "closeWebView");
        assertTrue(event.isFinishing());

        // a page's app://back link closes it
        WebView web = webViewOf(page.getWindow().getDecorView());
        RuntimeData.getInstance().setCurrentActivity(page);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://back"));
        assertTrue(page.isFinishing());

        // the Instagram sign-in page hands its token back to the login chooser: a new account
        RuntimeData.getInstance().setSid("");
        Activity chooser = Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
        chooser.findViewById(R.id.tv_login_instagram).performClick();
        Activity insPage = Backend.follow(chooser, 500);
        // The ins button opens the backend's third-party auth page with type=ins.
        assertEquals(server.url() + "/m/users/third_auth_url?type=ins", Backend.pageUrl(insPage));
        web = webViewOf(insPage.getWindow().getDecorView());
        // The access token in the query is passed back, and the sign-in page must finish.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app://ins_login?access_token=ins-tok"));
        assertTrue(insPage.isFinishing());
        // The chooser then starts PerfectCustomerActivity within 1.5 s.
        assertEquals(PerfectCustomerActivity.class, Backend.follow(chooser, 1500).getClass());
        synchronized (server.state()) {
            // A user with an "ins" third-party id now exists on the server, showing an account was
            // made from the token.
            assertTrue(server.state().users.values().stream().anyMatch(u -> u.thirdIds.containsKey("ins")));
        }
    }

    @Test
    public void appLinksOpenTheirScreensAndAnUnknownOneNothing() throws Exception {
        Activity main = Backend.openApp(sid);
        // Drains the intents left from opening the home screen so each route below sees only its
        // own.
        opened(300);
        // Pairs of a link and the class expected to open; two entries are plain strings for
        // classes not imported here.
        String[][] routes = {
                {"app://users/other_detail?user_id=" + otherId, UserDetailsActivity.class.getName()},
                {"app://users/detail?id=" + otherId, UserDetailsActivity.class.getName()},
                {"app://users/new", LoginActivity.class.getName()},
                {"app://users/perfect_info", PerfectCustomerActivity.class.getName()},
                {"app://home", MainActivity.class.getName()},
                {"app://messages", "com.talvovan.voice.activity.SystemMsgActivity"},
                {"app://shop/room_lock", "com.app.lib.shop.activity.LockRoomAcitivity"},
                {"app://users/logout", LoginTypeActivity.class.getName()},
        };
        for (String[] route : routes) {
            AppUtils.openUrl(route[0]);
            List<String> screens = opened(200);
            // Exactly one screen must open within 200 ms of each link.
            assertEquals(route[0], 1, screens.size());
            // Compares only the simple-name suffix: com.app.lib.shop.activity.LockRoomAcitivity
            // gives ".LockRoomAcitivity", which must end the opened class name.
            assertTrue(route[0] + " -> " + screens, screens.get(0).endsWith(route[1].substring(route[1].lastIndexOf('.'))));
        }
        // a link the app does not know opens nothing and leaves the screen as it is
        AppUtils.openUrl("app://no/such/place?id=1");
        assertTrue(opened(300).isEmpty());
        // The current screen must not finish on an unknown link.
        assertFalse(main.isFinishing());
    }

    /**
     * Native graphics mode renders real pixels for the screenshot taken below.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aRoomLinkOpensTheRoomAndALockedRoomSaysSo() throws Exception {
        // A second account owns the room, so the tested user enters as a guest.
        String ola = Backend.signUp(server, "ola2@example.com", "secret3");
        int room = Backend.createRoom(server, ola, "Ola's room");
        Activity main = Backend.openApp(sid);
        opened(300);
        AppUtils.openUrl("app://rooms/detail?id=" + room);
        Activity shown = Backend.follow(main, 1500);
        assertEquals(com.app.lib.chatroom.activity.ChatRoomActivity.class, shown.getClass());
        // The room screen must show the room's name among its visible texts.
        assertTrue(Backend.visibleTexts(shown).toString(), Backend.visibleTexts(shown).contains("Ola's room"));
        Backend.screenshot(shown, "room-from-link.png");

        // she leaves; the owner locks the room
        Backend.call(server, "POST", "/api/rooms/exit", sid);
        synchronized (server.state()) {
            // Setting a password on the server's room record locks it.
            server.state().rooms.get(room).password = "1357";
        }
        Activity home = Backend.openApp(sid);
        opened(300);
        AppUtils.openUrl("app://rooms/detail?id=" + room);
        // No screen opens for the locked room; a toast reports it instead.
        assertTrue(opened(1000).isEmpty());
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()),
                Backend.await(() -> "this room is locked".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
        assertFalse(home.isFinishing());
    }
}
