/*
 * Drives the real app screens under Robolectric against one ApiServer started for the whole class.
 * Each flow is followed through clicks and activity hand-offs, and the outcome is then checked in
 * the server's State directly. Backend supplies the shared steps: sign-up over HTTP, following
 * started activities until the app goes quiet, waiting on the main looper and collecting visible
 * texts. newUser puts a fresh account's sid into RuntimeData, so each test acts as its own user,
 * while rex and rae, made once at class start, are there for every test. Reads of the server state
 * happen inside its lock because the server's threads write it.
 */
package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.bean.Forbid;
import com.app.presenter.ProtocolPresenter;
import com.app.util.PreferenceUtil;
import com.talvovan.voice.activity.BindAccountActivity;
import com.talvovan.voice.activity.BindEmailActivity;
import com.talvovan.voice.activity.CloseFeedsActivity;
import com.talvovan.voice.activity.DefaultActivity;
import com.talvovan.voice.activity.LauncherActivity;
import com.talvovan.voice.activity.LoginTypeActivity;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.activity.MessageRemindingActivity;
import com.talvovan.voice.activity.PerfectCustomerActivity;
import com.talvovan.voice.activity.RecommendActivity;
import com.talvovan.voice.activity.SetLanguageActivity;
import com.talvovan.voice.activity.SettingsActivity;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * After sign-up: the profile and the recommended friends; from the settings: binding
 * an e-mail and a Google account, logging out, a session ended by the server and a ban, and the
 * settings themselves.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /**
     * Static so all tests share one server and the users it accumulates; each test signs up under
     * its own e-mail.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Backend.start also sets the server url property that the app reads.
        server = Backend.start();
        // people to recommend
        Backend.signUp(server, "rex@example.com", "secret1");
        Backend.signUp(server, "rae@example.com", "secret2");
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void permissions() {
        // Granted before each test because each test runs in a new Robolectric application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    /** A user just signed up, with the app holding the session. */
    private static State.User newUser(String email) throws Exception {
        // The sign-up goes over HTTP, not through the app; only the resulting sid is handed to the
        // app.
        String sid = Backend.signUp(server, email, "secret9");
        RuntimeData.getInstance().setSid(sid);
        synchronized (server.state()) {
            // The sid is mapped to its user id on the server, and the user is looked up under that
            // id.
            return server.state().users.get(Backend.userId(server, sid));
        }
    }

    private static Activity open(Class<? extends Activity> type) {
        // Takes the screen through create, start and resume; screens it starts are not opened
        // here.
        return Robolectric.buildActivity(type).setup().get();
    }

    private static Dialog dialog() {
        // The most recent dialog Robolectric recorded, whether or not it is still showing.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void completeProfileAfterSignUp() throws Exception {
        State.User me = newUser("pia@example.com");
        Activity form = open(PerfectCustomerActivity.class);
        // the avatar: one of the default pictures
        form.findViewById(R.id.img_perfect_photo).performClick();
        dialog().findViewById(R.id.btn_camera_pop_default).performClick();
        // DefaultActivity is started for a result; the intent is read off the form and the test
        // builds the screen itself with it.
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // Drains the same start from the application's queue, so a later Backend.follow does not
        // open DefaultActivity a second time.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity defaults = Robolectric.buildActivity(DefaultActivity.class, pick).setup().get();
        GridView grid = defaults.findViewById(R.id.grid_default);
        // The grid fills from a server reply, so the test waits for items before tapping the first
        // one.
        Backend.await(() -> grid.getCount() > 0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertTrue(defaults.isFinishing());
        // The picked picture is handed back as the form's activity result, with the code and
        // intent DefaultActivity set.
        shadowOf(form).receiveResult(pick, shadowOf(defaults).getResultCode(), shadowOf(defaults).getResultIntent());

        ((EditText) form.findViewById(R.id.edt_perfect_name)).setText("Pia");
        // Choosing woman is what the sex value of 0 checked below comes from.
        form.findViewById(R.id.ll_perfect_woman).performClick();
        form.findViewById(R.id.txt_perfect_city).performClick();
        // tv_finish closes the city picker dialog opened by the tap above.
        dialog().findViewById(R.id.tv_finish).performClick();
        form.findViewById(R.id.btn_perfect_success).performClick();

        // follow opens each started screen and returns the last one after 1.5 s with no further
        // start.
        assertEquals(RecommendActivity.class, Backend.follow(form, 1500).getClass());
        synchronized (server.state()) {
            assertEquals("Pia", me.nickname);
            assertEquals(0, me.sex);
            // No birthday is typed here; only a non-zero value on the server is checked.
            assertTrue(me.birthday != 0);
            assertFalse(me.avatar.isEmpty());
        }
    }

    @Test
    public void recommendedUsersAreAskedToBeFriends() throws Exception {
        State.User me = newUser("ray@example.com");
        Activity screen = open(RecommendActivity.class);
        // rex and rae from startBackend must be listed; the test waits up to 5 s for the list
        // reply.
        assertTrue(Backend.await(() -> Backend.visibleTexts(screen).contains("rex")));
        assertTrue(Backend.visibleTexts(screen).contains("rae"));
        screen.findViewById(R.id.recommend_go).performClick();
        assertEquals(MainActivity.class, Backend.follow(screen, 1500).getClass());
        synchronized (server.state()) {
            for (State.User u : server.state().users.values()) {
                // Only the two class-level accounts are checked, since accounts made by other
                // tests may or may not be listed.
                if (u.email.equals("rex@example.com") || u.email.equals("rae@example.com")) {
                    assertTrue(u.friendRequests.containsKey(me.id));
                }
            }
        }
    }

    /**
     * NATIVE graphics so the screenshot at the end draws real pixels.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void bindAnEmailAndAGoogleAccountThatThenLogsIn() throws Exception {
        State.User me = newUser("sam@example.com");
        Activity settings = open(SettingsActivity.class);
        settings.findViewById(R.id.ll_settings_account_bind).performClick();
        Activity bindings = Backend.follow(settings, 500);
        assertEquals(BindAccountActivity.class, bindings.getClass());
        // The bindings screen shows the account's current e-mail once its reply arrives.
        assertTrue(Backend.await(() -> Backend.visibleTexts(bindings).contains("sam@example.com")));

        // the e-mail row: a new address with the code mailed to it
        bindings.findViewById(R.id.ll_account_email).performClick();
        Activity email = Backend.follow(bindings, 500);
        assertEquals(BindEmailActivity.class, email.getClass());
        ((EditText) email.findViewById(R.id.et_bind_email)).setText("sam.new@example.com");
        // sendCode waits for the button text to change; the code itself is read from the server on
        // the next line.
        assertTrue(Backend.sendCode(email, R.id.tv_bind_email_send));
        ((EditText) email.findViewById(R.id.et_bind_email_auth_code)).setText(server.lastCode("sam.new@example.com"));
        email.findViewById(R.id.tv_bind_email_confirm).performClick();
        assertTrue(Backend.await(email::isFinishing));
        assertEquals("sam.new@example.com", me.email);

        // the Google row, with the account the sign-in hands back
        System.setProperty("signin.google.account", "g-sam|sam-token|Sam|http://127.0.0.1/s.png|sam@gmail.com");
        try {
            bindings.findViewById(R.id.ll_account_google).performClick();
            Intent signIn = shadowOf(bindings).getNextStartedActivityForResult().intent;
            // The result intent carries no data; the account comes from the property.
            shadowOf(bindings).receiveResult(signIn, Activity.RESULT_OK, new Intent());
            // The bind is done once the server lists a gplus id for this user.
            assertTrue(Backend.await(() -> me.thirdIds.containsKey("gplus")));

            // logged out, the same Google account logs in as sam: home, not a new user's profile
            RuntimeData.getInstance().setSid("");
            Activity chooser = open(LoginTypeActivity.class);
            chooser.findViewById(R.id.tv_login_google).performClick();
            signIn = shadowOf(chooser).getNextStartedActivityForResult().intent;
            shadowOf(chooser).receiveResult(signIn, Activity.RESULT_OK, new Intent());
            Activity home = Backend.follow(chooser, 1500);
            assertEquals(MainActivity.class, home.getClass());
            synchronized (server.state()) {
                // The new sid must belong to sam on the server, showing the login matched the
                // bound account instead of creating a new user.
                assertEquals(me.id, server.state().sessions.get(RuntimeData.getInstance().getSid()).userId);
            }
            home.findViewById(R.id.tv_main_tab_person).performClick();
            Backend.follow(home, 500);
            Backend.screenshot(home, "bound-google-login.png");
        } finally {
            System.clearProperty("signin.google.account");
        }
    }

    @Test
    public void bindATwitterAccountFromTheStart() throws Exception {
        // Unlike the other tests, this one starts from the launcher through openApp and reaches
        // settings by the person tab.
        String sid = Backend.signUp(server, "tia@example.com", "secret9");
        Activity home = Backend.openApp(sid);
        home.findViewById(R.id.tv_main_tab_person).performClick();
        Backend.follow(home, 300);
        home.findViewById(R.id.ll_person_settings).performClick();
        Activity settings = Backend.follow(home, 500);
        settings.findViewById(R.id.ll_settings_account_bind).performClick();
        Activity bindings = Backend.follow(settings, 500);
        System.setProperty("signin.twitter.account", "5151|Tia|||");
        try {
            bindings.findViewById(R.id.ll_account_twitter).performClick();
            assertTrue(Backend.await(() -> {
                synchronized (server.state()) {
                    // Waits until the server stores 5151 as this user's twitter id; no screen
                    // change is checked.
                    return "5151".equals(server.state().users.get(Backend.userId(server, sid)).thirdIds.get("twitter"));
                }
            }));
        } finally {
            System.clearProperty("signin.twitter.account");
        }
    }

    @Test
    public void logOutFromSettingsAndWhenTheServerEndsTheSession() throws Exception {
        newUser("lou@example.com");
        // Kept so the server can be checked for having dropped this session.
        String sid = RuntimeData.getInstance().getSid();
        Activity settings = open(SettingsActivity.class);
        settings.findViewById(R.id.tv_logout).performClick();
        // txt_sure_event confirms the logout dialog.
        dialog().findViewById(R.id.txt_sure_event).performClick();
        assertEquals(LoginTypeActivity.class, Backend.follow(settings, 1500).getClass());
        // the app keeps the guest session of the logout reply; started again in a new process, it
        // lands on the login chooser
        String guest = RuntimeData.getInstance().getSid();
        synchronized (server.state()) {
            assertFalse(server.state().sessions.containsKey(sid));
            assertTrue(server.state().sessions.containsKey(guest));
            // A userId of 0 marks a session tied to no account.
            assertEquals(0, server.state().sessions.get(guest).userId);
        }
        // newProcess clears FRuntimeData's instance and reruns the application's onCreate; stored
        // preferences and files remain.
        Backend.newProcess();
        Activity chooser = Backend.follow(Robolectric.buildActivity(LauncherActivity.class).setup().get(), 1500);
        assertEquals(LoginTypeActivity.class, chooser.getClass());

        // logged in elsewhere, the server drops this session: the next request leads to the login
        newUser("liv@example.com");
        synchronized (server.state()) {
            // The app's current sid is removed from the server while the app still holds it.
            server.state().sessions.remove(RuntimeData.getInstance().getSid());
        }
        Activity bindings = open(BindAccountActivity.class);
        // The bindings screen's request with the dropped sid leads the app to the login chooser.
        assertEquals(LoginTypeActivity.class, Backend.follow(bindings, 1500).getClass());
    }

    @Test
    public void bannedAccountSeesTheBanAndCanAppeal() throws Exception {
        newUser("ben@example.com");
        Activity screen = open(SettingsActivity.class);
        // Set as the current activity before the reply is handled; the ban text is then looked for
        // on this screen and its dialog.
        RuntimeData.getInstance().setCurrentActivity(screen);
        // the stand-in bans nobody: the reply a banned account gets, handled as any screen does
        BaseProtocol reply = new BaseProtocol();
        reply.setError(-101);
        Forbid forbid = new Forbid();
        forbid.setIs_forever_forbid(true);
        reply.setForbid(forbid);
        // A -101 reply with a permanent forbid must return false and leave the ban on screen.
        assertFalse(new ProtocolPresenter((com.talvovan.voice.view.LoginStateView) screen).checkCallbackData(reply, true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(Backend.visibleTexts(screen).toString(),
                Backend.visibleTexts(screen).contains(screen.getString(R.string.permanent_seal)));
        dialog().findViewById(R.id.txt_sure_event).performClick();
        Activity page = Backend.follow(screen, 500);
        // Confirming the dialog opens a web screen on the server's /m/apply_forbids page.
        assertEquals(server.url() + "/m/apply_forbids", Backend.pageUrl(page));
    }

    @Test
    public void settingsLanguageRemindersSmallRoomHiddenFeedsAndCache() throws Exception {
        State.User me = newUser("set@example.com");
        State.User rex;
        synchronized (server.state()) {
            rex = server.state().users.values().stream().filter(u -> u.email.equals("rex@example.com")).findFirst().get();
            // rex is hidden from this user's feeds before the screen opens, so the hidden-feeds
            // list has that entry.
            me.shieldFeeds.add(rex.id);
        }
        Activity settings = open(SettingsActivity.class);

        // small rooms: flipped and kept
        boolean small = FRuntimeData.getInstance().isGotoSmaill();
        settings.findViewById(R.id.txt_small_room).performClick();
        // The new choice is stored under openSmaill and mirrored in FRuntimeData; the second tap
        // restores it for later tests.
        assertEquals(!small, PreferenceUtil.getInstance().getBoolean("openSmaill", small));
        assertEquals(!small, FRuntimeData.getInstance().isGotoSmaill());
        settings.findViewById(R.id.txt_small_room).performClick();
        assertEquals(small, FRuntimeData.getInstance().isGotoSmaill());

        // message reminders: the sound switch is kept
        settings.findViewById(R.id.ll_person_settings_message_reminding).performClick();
        Activity reminders = Backend.follow(settings, 300);
        assertEquals(MessageRemindingActivity.class, reminders.getClass());
        // Read with the same default before and after the tap, so the comparison holds even when
        // nothing was stored yet.
        boolean hint = PreferenceUtil.getInstance().getBoolean("openHint", true);
        reminders.findViewById(R.id.message_remind_hint).performClick();
        assertEquals(!hint, PreferenceUtil.getInstance().getBoolean("openHint", true));

        // hidden feeds: the hidden user is listed and shown again
        settings.findViewById(R.id.ll_person_settings_close_trends).performClick();
        // Started from settings although reminders is still open; follow only looks at the next
        // screen the app starts.
        Activity feeds = Backend.follow(settings, 300);
        assertEquals(CloseFeedsActivity.class, feeds.getClass());
        assertTrue(Backend.await(() -> Backend.visibleTexts(feeds).contains("rex")));
        // The row holding rex is found, so its own remove button is tapped.
        View row = Backend.rowWith(feeds.getWindow().getDecorView(), "rex");
        row.findViewById(R.id.tv_close_feeds_remove).performClick();
        // Done when the server's hidden list for this user is empty.
        assertTrue(Backend.await(() -> me.shieldFeeds.isEmpty()));

        // clear cache: the files under the cache folder go
        java.io.File cached = new java.io.File(com.app.util.FileUtil.getCachePath(), "old.jpg");
        cached.getParentFile().mkdirs();
        // createNewFile returns false when the file already exists, which passes as well.
        assertTrue(cached.createNewFile() || cached.exists());
        settings.findViewById(R.id.ll_person_settings_clear_cache).performClick();
        dialog().findViewById(R.id.txt_sure_event).performClick();
        assertFalse(cached.exists());

        // help pages open the server's page
        settings.findViewById(R.id.ll_person_settings_about).performClick();
        Activity about = Backend.follow(settings, 300);
        assertEquals(server.url() + "/m/product_channels/about", Backend.pageUrl(about));

        // language: Arabic, then the home screen again in it
        settings.findViewById(R.id.ll_person_settings_language).performClick();
        Activity language = Backend.follow(settings, 300);
        assertEquals(SetLanguageActivity.class, language.getClass());
        // The language and its type are saved first so the finally block can put them back.
        String lang = FRuntimeData.getInstance().getLang();
        int type = com.app.multilingual.LanguageManager.getInstance().getLanguageType();
        language.findViewById(R.id.ll_language_ar).performClick();
        try {
            assertEquals("ar", FRuntimeData.getInstance().getLang());
            // Picking Arabic sets the language to ar and leads on to MainActivity within 1 s of
            // quiet.
            assertEquals(MainActivity.class, Backend.follow(language, 1000).getClass());
        } finally {
            // the language lives on in this JVM (the locale): back as it was for the other tests
            com.app.multilingual.LanguageManager.getInstance().setLanguage(type, language);
            FRuntimeData.getInstance().setLang(lang);
        }
    }
}
