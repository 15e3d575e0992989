/*
 * Walks each sign-up and login path from LoginTypeActivity against a local ApiServer. Afterwards
 * it checks the server's State for the user and that the client's session id maps to that user.
 * Codes for e-mail and phone are read back from the server with lastCode. Wrong codes, addresses
 * and passwords are checked by the toast text the server's answer produces. Third-party accounts
 * are given through system properties set before the tap; with none set, the tests expect no login
 * and no new user.
 */
package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.app.model.RuntimeData;
import com.app.util.PreferenceUtil;
import com.talvovan.voice.activity.CountryActivity;
import com.talvovan.voice.activity.ForgePassWordActivity;
import com.talvovan.voice.activity.LoginActivity;
import com.talvovan.voice.activity.LoginTypeActivity;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.activity.PerfectCustomerActivity;
import com.talvovan.voice.activity.RegisteredActivity;
import com.talvovan.voice.activity.RegisteredWithPhoneActivity;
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
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign-up by e-mail or phone with a mailed / texted code, login with phone and password,
 * third-party login and the forgotten password, each from the login chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpLoginTest {
    /**
     * Started once for the class; users created by one test stay for the others.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void loggedOut() {
        // Each test starts without a session and without a preset Google account.
        RuntimeData.getInstance().setSid("");
        System.clearProperty("signin.google.account");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    /** The login chooser, as the launch shows it to a user without a session. */
    private static Activity chooser() throws Exception {
        // Builds the chooser directly rather than going through the launch screen.
        return Robolectric.buildActivity(LoginTypeActivity.class).setup().get();
    }

    private static Activity click(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        // Taps the view and returns the screen reached from it.
        return Backend.follow(screen, 500);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The user taps the country field and picks a country in the list that opens. */
    private static void pickCountry(Activity screen, int id, String country) throws Exception {
        screen.findViewById(id).performClick();
        // The field starts CountryActivity for a result; its intent is taken here.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Takes the same start off the application's list, so a later follow does not return the
        // picker.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric does not launch the picker on its own, so it is built by hand from that
        // intent.
        Activity list = Robolectric.buildActivity(CountryActivity.class, picker).setup().get();
        ListView countries = list.findViewById(R.id.lv_country);
        assertTrue(Backend.await(() -> Backend.rowWith(countries, country) != null));
        // Clicks by adapter position, worked out from the row's view.
        countries.performItemClick(null, countries.getPositionForView(Backend.rowWith(countries, country)), 0);
        // Hands the picker's result code and intent back to the form, as a return from the picker
        // would.
        shadowOf(screen).receiveResult(picker, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /**
     * Returns the first user whose e-mail or mobile equals the text, or null if none does; scanned
     * under the state's lock.
     */
    private static State.User user(String loginOrMobile) {
        synchronized (server.state()) {
            for (State.User u : server.state().users.values()) {
                if (loginOrMobile.equals(u.email) || loginOrMobile.equals(u.mobile)) {
                    return u;
                }
            }
        }
        return null;
    }

    @Test
    public void signUpWithEmailCodeLeadsToProfile() throws Exception {
        Activity form = click(chooser(), R.id.tv_login_register_email);
        assertEquals(RegisteredActivity.class, form.getClass());
        type(form, R.id.txt_registered_email, "cora@example.com");
        // sendCode must report true before the code can be read from the server.
        assertTrue(Backend.sendCode(form, R.id.tv_send_auth_code));
        // The code sent to the address is taken from the server.
        type(form, R.id.et_input_auth_code, server.lastCode("cora@example.com"));
        type(form, R.id.txt_registered_password, "secret3");
        pickCountry(form, R.id.txt_registered_country, "India");
        form.findViewById(R.id.txt_registered_registered).performClick();

        Activity next = Backend.follow(form, 1500);
        assertEquals(String.valueOf(ShadowToast.getTextOfLatestToast()), PerfectCustomerActivity.class, next.getClass());
        assertNotNull(user("cora@example.com"));
        // Country id 3 is what the server stores for India.
        assertEquals(3, user("cora@example.com").countryId); // India, as picked
        // the password is not kept on the device
        assertEquals("", PreferenceUtil.getInstance().getString("password"));
        synchronized (server.state()) {
            // The client's session id maps on the server to the new user.
            assertEquals(user("cora@example.com").id, server.state().sessions.get(RuntimeData.getInstance().getSid()).userId);
        }
    }

    @Test
    public void signUpWithPhoneCodeAndAWrongCode() throws Exception {
        Activity form = click(chooser(), R.id.tv_login_register_phone);
        assertEquals(RegisteredWithPhoneActivity.class, form.getClass());
        // Picked before the number is typed; the stored area code checked below is 44.
        pickCountry(form, R.id.txt_registered_country, "United Kingdom");
        type(form, R.id.txt_registered_with_phone, "7700900123");
        assertTrue(Backend.sendCode(form, R.id.tv_send_auth_code));
        type(form, R.id.txt_registered_password, "secret4");

        // a mistyped code: the server's answer shows, nobody is signed up
        String code = server.lastCode("7700900123");
        // Always differs from the real code: 000000, or 111111 when the real one is 000000.
        type(form, R.id.et_input_auth_code, code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.txt_registered_registered).performClick();
        assertTrue(Backend.await(() -> "the verification code is wrong".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, user("7700900123"));

        type(form, R.id.et_input_auth_code, code);
        // the server's log shows the websocket address asked for once
        java.io.PrintStream out = System.out;
        // Captures System.out during the final submit, where the server's request log appears; the
        // finally block restores it even if the assert fails.
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        System.setOut(new java.io.PrintStream(log, true));
        try {
            form.findViewById(R.id.txt_registered_registered).performClick();
            assertEquals(PerfectCustomerActivity.class, Backend.follow(form, 1500).getClass());
        } finally {
            System.setOut(out);
        }
        // split gives one more piece than there are matches, so length - 1 counts requests: one
        // request gives two pieces, so a count of 1.
        assertEquals(log.toString(), 1, log.toString().split("GET /api/websocket/end_point").length - 1);
        State.User u = user("7700900123");
        assertNotNull(u);
        assertEquals(44, u.areaCode);
        assertEquals("", PreferenceUtil.getInstance().getString("password"));
        synchronized (server.state()) {
            assertEquals(u.id, server.state().sessions.get(RuntimeData.getInstance().getSid()).userId);
        }
    }

    @Test
    public void logInWithPhoneAndPasswordButNotAWrongOne() throws Exception {
        // Creates the account through the API: a device session, an SMS token for the number, then
        // registration with the server's code.
        String device = (String) Backend.call(server, "POST", "/api/devices/active", null, "ei", "dan", "mac", "dan").get("sid");
        String token = (String) Backend.call(server, "POST", "/api/users/send_auth", device, "mobile", "5550101",
                "sms_type", "register", "area_code", "1").get("sms_token");
        Backend.call(server, "POST", "/api/users/mobile_register", device, "mobile", "5550101", "password", "secret5",
                "country_id", "1", "area_code", "1", "auth_code", server.lastCode("5550101"), "sms_token", token);

        Activity login = click(chooser(), R.id.tv_login_account);
        assertEquals(LoginActivity.class, login.getClass());
        type(login, R.id.et_login_account, "5550101");
        type(login, R.id.et_login_password, "wrong-one");
        login.findViewById(R.id.tv_login_submit).performClick();
        assertTrue(Backend.await(() -> "wrong account or password".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong password leaves the login screen open.
        assertEquals(LoginActivity.class, Backend.follow(login, 300).getClass());

        type(login, R.id.et_login_password, "secret5");
        login.findViewById(R.id.tv_login_submit).performClick();
        assertEquals(MainActivity.class, Backend.follow(login, 1500).getClass());
        synchronized (server.state()) {
            assertEquals(user("5550101").id, server.state().sessions.get(RuntimeData.getInstance().getSid()).userId);
        }
    }

    @Test
    public void googleLoginCancelledThenGivenThenKnown() throws Exception {
        // no account given: the sign-in is cancelled, nobody is logged in
        Activity screen = chooser();
        // User count before the tap, to show that a cancelled sign-in adds no user.
        int users = server.state().users.size();
        screen.findViewById(R.id.tv_login_google).performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The sign-in returns RESULT_CANCELED with an empty intent.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        assertEquals(LoginTypeActivity.class, Backend.follow(screen, 500).getClass());
        assertEquals(users, server.state().users.size());

        // an account given: a new user completes the profile
        System.setProperty("signin.google.account", "g-77|id-token|Gail|http://127.0.0.1/g.png|gail@example.com");
        // Fields are split by '|'; the checks below show the first stored as the gplus id and the
        // third as the nickname.
        screen = chooser();
        screen.findViewById(R.id.tv_login_google).performClick();
        signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertEquals(PerfectCustomerActivity.class, Backend.follow(screen, 1500).getClass());
        State.User gail = null;
        synchronized (server.state()) {
            for (State.User u : server.state().users.values()) {
                // Finds Gail by her gplus id; if several matched, the last one would be kept.
                if ("g-77".equals(u.thirdIds.get("gplus"))) {
                    gail = u;
                }
            }
            assertNotNull(gail);
            assertEquals("Gail", gail.nickname);
        }

        // the same account again: home
        RuntimeData.getInstance().setSid("");
        // Logged out first, so the known account logs in again and goes to MainActivity, not the
        // profile form.
        screen = chooser();
        screen.findViewById(R.id.tv_login_google).performClick();
        signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertEquals(MainActivity.class, Backend.follow(screen, 1500).getClass());
        synchronized (server.state()) {
            // gail is set here, since assertNotNull passed in the earlier block.
            assertEquals(gail.id, server.state().sessions.get(RuntimeData.getInstance().getSid()).userId);
        }
    }

    @Test
    public void googleLoginWithAnAccountWithoutAPhoto() throws Exception {
        // a Google account with no profile photo signs in as one with a photo does
        System.setProperty("signin.google.account", "g-78|id-token|Gus||gus@example.com");
        // The fourth field, the photo, is empty in this account.
        Activity screen = chooser();
        screen.findViewById(R.id.tv_login_google).performClick();
        Intent signIn = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertEquals(PerfectCustomerActivity.class, Backend.follow(screen, 1500).getClass());
        synchronized (server.state()) {
            assertTrue(server.state().users.values().stream()
                    .anyMatch(u -> "g-78".equals(u.thirdIds.get("gplus")) && "Gus".equals(u.nickname)));
        }
    }

    @Test
    public void twitterAndFacebookLoginOnlyWithAnAccount() throws Exception {
        int users = server.state().users.size();
        // Both cleared first, so neither button has an account.
        System.clearProperty("signin.twitter.account");
        System.clearProperty("signin.facebook.account");
        Activity screen = chooser();
        screen.findViewById(R.id.tv_login_twitter).performClick();
        screen.findViewById(R.id.tv_login_facebook).performClick();
        // Without accounts both taps leave the chooser in place and no user is added.
        assertEquals(LoginTypeActivity.class, Backend.follow(screen, 500).getClass());
        assertEquals(users, server.state().users.size());

        // The first field becomes the twitter id checked at the end.
        System.setProperty("signin.twitter.account", "4242|Tom|tom@example.com||");
        try {
            screen.findViewById(R.id.tv_login_twitter).performClick();
            assertEquals(PerfectCustomerActivity.class, Backend.follow(screen, 1500).getClass());
        } finally {
            System.clearProperty("signin.twitter.account");
        }
        System.setProperty("signin.facebook.account", "fb-token|fb-99");
        try {
            // Logged out after the Twitter sign-in, so the Facebook sign-in starts without that
            // session.
            RuntimeData.getInstance().setSid("");
            screen = chooser();
            screen.findViewById(R.id.tv_login_facebook).performClick();
            assertEquals(PerfectCustomerActivity.class, Backend.follow(screen, 1500).getClass());
        } finally {
            System.clearProperty("signin.facebook.account");
        }
        synchronized (server.state()) {
            // One new user from each provider, two in all.
            assertEquals(users + 2, server.state().users.size());
            assertTrue(server.state().users.values().stream().anyMatch(u -> "4242".equals(u.thirdIds.get("twitter"))));
            assertTrue(server.state().users.values().stream().anyMatch(u -> "fb-99".equals(u.thirdIds.get("facebook"))));
        }
    }

    @Test
    public void resetForgottenPasswordByEmailCode() throws Exception {
        Backend.signUp(server, "erin@example.com", "oldpass");
        Activity login = click(chooser(), R.id.tv_login_account);
        Activity form = click(login, R.id.tv_login_forget_password);
        assertEquals(ForgePassWordActivity.class, form.getClass());
        // a mistyped address: the server's answer shows and the code can be asked for again
        type(form, R.id.et_email, "erin@exmaple.com");
        form.findViewById(R.id.tv_send_auth_code).performClick();
        assertTrue(Backend.await(() -> "no account with this e-mail".equals(ShadowToast.getTextOfLatestToast())));
        // After the failed request the send button stays clickable, so the code can be asked for
        // again.
        assertTrue(form.findViewById(R.id.tv_send_auth_code).isClickable());
        type(form, R.id.et_email, "erin@example.com");
        assertTrue(Backend.sendCode(form, R.id.tv_send_auth_code));
        String code = server.lastCode("erin@example.com");
        type(form, R.id.et_new_password, "newpass");
        type(form, R.id.et_confirm_new_password, "newpass");

        // a wrong code: the server says so and the screen stays
        type(form, R.id.input_auth_code, code.equals("000000") ? "111111" : "000000");
        form.findViewById(R.id.tv_confirm).performClick();
        assertTrue(Backend.await(() -> "the verification code is wrong".equals(ShadowToast.getTextOfLatestToast())));
        // The form stays open after the error.
        assertFalse(form.isFinishing());

        type(form, R.id.input_auth_code, code);
        form.findViewById(R.id.tv_confirm).performClick();
        // The form finishes once the reset succeeds.
        assertTrue(Backend.await(form::isFinishing));
        // Logs in with the new password directly on the server.
        Backend.call(server, "POST", "/api/users/login", null, "login_name", "erin@example.com", "password", "newpass");
    }
}
