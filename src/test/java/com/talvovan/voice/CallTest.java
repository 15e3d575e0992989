/*
 * Robolectric tests that drive the voice-call screens against an in-process backend, which is
 * started once for the whole class and shared through static fields. The class setup signs up four
 * users and seeds the server with two calls: a connected carl–dina call, and an ann-to-bob call
 * that is hung up before it is answered. Each test logs in through Backend, opens screens by app
 * URL or signalling invites, clicks controls and follows the activity that was started. It then
 * checks both what is shown and the call records in the server state. Signalling clients act as
 * the other party's device, and newRun clears the app's static signalling session so one test's
 * login does not carry into the next.
 */
package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;

import android.view.View;

import com.app.form.CallInfoForm;
import com.app.lib.hxchat.activity.ChatActivity;
import com.app.utils.AppUtils;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;
import com.talvovan.voice.activity.CallActivity;
import com.talvovan.voice.activity.CallRecordsActivity;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.activity.VoiceRoomActivity;
import com.talvovan.voice.server.ApiServer;
import com.talvovan.voice.server.State;

import io.agora.AgoraAPIOnlySignal;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1:1 voice call from a private chat, a call to a busy user, and the call records.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static ApiServer server;
    /**
     * ann's session, kept so a test can act as ann against the API (connecting a call) while bob
     * is the one logged in to the app.
     */
    private static String annSid;
    private static int annId;
    private static int bobId;
    private static String bob;
    private static int carlId;
    private static int dinaId;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        // signUp returns the session string that later Backend.call requests use to act as that
        // user.
        String ann = Backend.signUp(server, "ann@example.com", "secret1");
        annSid = ann;
        annId = Backend.userId(server, ann);
        bob = Backend.signUp(server, "bob@example.com", "secret2");
        bobId = Backend.userId(server, bob);
        String carl = Backend.signUp(server, "carl@example.com", "secret3");
        carlId = Backend.userId(server, carl);
        String dina = Backend.signUp(server, "dina@example.com", "secret4");
        dinaId = Backend.userId(server, dina);
        // carl is on the phone with dina; ann once called bob and hung up before he answered
        Map<String, Object> busy = Backend.call(server, "POST", "/api/call_histories/call", carl, "call_type", "2",
                "user_id", String.valueOf(dinaId));
        // dina connects carl's call and nobody ends it, so the pair stays on a live call for the
        // whole class; aCallToABusyUserIsRefused relies on this.
        Backend.call(server, "POST", "/api/call_histories/connect", dina, "id", String.valueOf(((Number) busy.get("id")).intValue()));
        Backend.call(server, "POST", "/api/call_histories/call", ann, "call_type", "2", "user_id", String.valueOf(bobId));
        // At this point the only call from ann is the one just placed, so the first match is it.
        int id = server.state().calls.values().stream().filter(c -> c.from == annId).findFirst().get().id;
        // Hanging up before bob connects leaves an ended, never-connected call, which
        // callRecordsListTheCalls expects to see as the Cancelled row.
        Backend.call(server, "POST", "/api/call_histories/hang_up", ann, "id", String.valueOf(id));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void permissions() {
        // Granted before each test, because Robolectric gives every test a fresh application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    private static Activity openChat(int userId, String nickname) throws Exception {
        // The deep link is routed by AppUtils.openUrl, and follow with a null start returns the
        // activity it launched.
        AppUtils.openUrl("app://messages/show?user_id=" + userId + "&nickname=" + nickname + "&avatar_url=a.png");
        return Backend.follow(null, 800);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCallFromTheChatRingsAndIsCancelled() throws Exception {
        // ann's phone is signed in to the signalling service and records the invite it gets
        String[] invite = new String[1];
        // A separate signalling client logged in as ann, so the invite bob's call sends has a
        // receiver.
        io.agora.IAgoraAPI annsPhone = io.agora.AgoraAPIOnlySignal.getInstance(RuntimeEnvironment.getApplication(), "ann's phone");
        // A dynamic proxy implements the whole callback interface but reacts only to
        // onInviteReceived; every other callback does nothing.
        annsPhone.callbackSet((io.agora.IAgoraAPI.ICallBack) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{io.agora.IAgoraAPI.ICallBack.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onInviteReceived")) {
                        // The one-element array lets the lambda store a value. The argument at
                        // index 1 is the caller's account and the one at index 3 is the JSON
                        // extra, as the check on the invite below confirms.
                        invite[0] = args[1] + " " + args[3];
                    }
                    return null;
                }));
        annsPhone.login2("ann's phone", String.valueOf(annId), "", 0, "", 0, 0);
        Backend.logIn("bob@example.com", "secret2");
        Activity chat = openChat(annId, "ann");
        assertEquals(ChatActivity.class, chat.getClass());
        // The call item in the chat menu places the call.
        chat.findViewById(R.id.layout_call_menu).performClick();
        Activity call = Backend.follow(chat, 800);
        assertEquals(VoiceRoomActivity.class, call.getClass());
        assertTrue(Backend.visibleTexts(call).toString(), Backend.visibleTexts(call).contains("ann"));
        // calling: only cancel, on the call cover that hides the talk controls
        assertEquals("[cancel]", shown(call, R.id.img_call_refuse, "refuse", R.id.img_call_accept, "accept",
                R.id.img_call_cancle, "cancel"));
        assertTrue(call.findViewById(R.id.view_call).isShown());
        Backend.screenshot(call, "voice-calling.png");
        State.Call placed;
        // The backend changes its state on its own threads, so reads lock the same object it does.
        synchronized (server.state()) {
            placed = server.state().calls.values().stream().filter(c -> c.from == bobId && c.to == annId).findFirst().get();
            // Type 2 matches the call_type "2" used for the voice calls seeded in the setup.
            assertEquals(2, placed.type);
        }
        assertTrue("ann's phone does not ring", Backend.await(() -> invite[0] != null));
        assertTrue(invite[0], invite[0].startsWith(bobId + " {") && invite[0].contains("\"to_user_id\":" + annId));

        // Cancelling must reach the backend's hang-up, which sets endedAt on the same live
        // State.Call object held in placed.
        call.findViewById(R.id.img_call_cancle).performClick();
        assertTrue("not hung up", Backend.await(() -> {
            synchronized (server.state()) {
                return placed.endedAt > 0;
            }
        }));
        assertTrue(call.isFinishing());
        // Logging out so this client stops receiving invites meant for later tests.
        annsPhone.logout();
    }

    @Test
    public void aCallFromTheChatIsAnswered() throws Exception {
        // Without this, the helper would still hold the session from the previous test.
        newRun();
        Backend.logIn("bob@example.com", "secret2");
        AgoraAPIOnlySignal annPhone = AgoraAPIOnlySignal.getInstance(null, "ann-phone");
        annPhone.login2("ann-phone", String.valueOf(annId), "", 0, "", 60, 5);
        try {
            Activity chat = openChat(annId, "ann");
            chat.findViewById(R.id.layout_call_menu).performClick();
            Activity call = Backend.follow(chat, 800);
            assertEquals(VoiceRoomActivity.class, call.getClass());
            int id;
            synchronized (server.state()) {
                // endedAt == 0 skips the bob-to-ann call that the earlier test already ended.
                id = server.state().calls.values().stream().filter(c -> c.from == bobId && c.to == annId && c.endedAt == 0)
                        .findFirst().get().id;
            }
            // ann's phone answers: it connects the call and accepts the invite with the callers' info
            java.util.Map<String, Object> reply = Backend.call(server, "POST", "/api/call_histories/connect", annSid,
                    "id", String.valueOf(id));
            // The accept payload wraps the connect reply under "userInfo", the shape the calling
            // screen reads back.
            java.util.Map<String, Object> answer = new java.util.HashMap<>();
            answer.put("userInfo", reply);
            annPhone.channelInviteAccept("call_" + id, String.valueOf(bobId), 0, new Gson().toJson(answer));
            // talking: only the hang-up button
            assertTrue(Backend.await(() -> !call.findViewById(R.id.view_call).isShown()));
            assertEquals("[hang up]", shown(call, R.id.img_call_refuse, "refuse", R.id.img_call_accept, "accept",
                    R.id.img_call_cancle, "cancel", R.id.iv_hang_up, "hang up"));
        } finally {
            annPhone.logout();
        }
    }

    /**
     * A new run of the app: the signalling helper (a static) holds no session from an earlier test.
     */
    private static void newRun() throws Exception {
        // The result of await is not checked, so the test goes on even if the logout has not
        // finished within its wait.
        AgoraHelper.getInstance(RuntimeEnvironment.getApplication()).logoutSignal();
        Backend.await(() -> !AgoraHelper.getInstance(RuntimeEnvironment.getApplication()).isSignalLoggedIn());
    }

    /**
     * The names of the controls among ids (id, name, id, name ...) that the screen shows.
     */
    private static String shown(Activity screen, Object... controls) {
        // Controls come in pairs, and every id must be on the screen, because a missing view makes
        // view.isShown() throw. For example, with refuse, accept and cancel where only cancel is
        // visible, the result is "[cancel]".
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < controls.length; i += 2) {
            View view = screen.findViewById((Integer) controls[i]);
            if (view.isShown()) {
                names.add((String) controls[i + 1]);
            }
        }
        return names.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anIncomingCallRingsAndIsAnswered() throws Exception {
        newRun();
        Activity main = Backend.logIn("ann@example.com", "secret1");
        // carl's phone, signed in to the signalling service, invites ann
        AgoraAPIOnlySignal carlPhone = AgoraAPIOnlySignal.getInstance(null, "carl-phone");
        // Logged in as carl, so the invite reaches ann's app from carl's account.
        carlPhone.login2("carl-phone", String.valueOf(carlId), "", 0, "", 60, 5);
        try {
            CallInfoForm invite = new CallInfoForm();
            invite.from_nickname = "carl";
            invite.to_user_id = annId;
            invite.chanle_name = "call-carl-ann";
            // The invite goes straight through signalling with no backend call, so the incoming
            // CallActivity is opened by signalling alone.
            carlPhone.channelInviteUser2(invite.chanle_name, String.valueOf(annId), new Gson().toJson(invite));
            Activity call = Backend.follow(main, 800);
            assertEquals(CallActivity.class, call.getClass());
            assertTrue(Backend.visibleTexts(call).toString(), Backend.visibleTexts(call).contains("carl"));
            Object[] controls = {R.id.img_call_refuse, "refuse", R.id.img_call_accept, "accept",
                    R.id.img_call_cancle, "cancel", R.id.txt_call_end, "end"};
            assertEquals("[refuse, accept]", shown(call, controls));
            Backend.screenshot(call, "call-ringing.png");

            call.findViewById(R.id.img_call_accept).performClick();
            // Accepting hides refuse and accept and leaves only the end control.
            assertEquals("[end]", shown(call, controls));
            Backend.screenshot(call, "call-talking.png");
        } finally {
            carlPhone.logout();
        }
    }

    @Test
    public void aCallToABusyUserIsRefused() throws Exception {
        // There is no newRun here because this call never reaches signalling: the backend refuses
        // it, since dina's seeded call is still connected.
        Backend.logIn("ann@example.com", "secret1");
        Activity chat = openChat(dinaId, "dina");
        chat.findViewById(R.id.layout_call_menu).performClick();
        assertTrue(Backend.await(() -> "the user is busy".equals(ShadowToast.getTextOfLatestToast())));
        // follow returning the chat itself means no new screen opened.
        assertEquals(chat, Backend.follow(chat, 300));
    }

    @Test
    public void callRecordsListTheCalls() throws Exception {
        MainActivity main = (MainActivity) Backend.logIn("ann@example.com", "secret1");
        // bob's call rings on ann's phone (the signalling service hands its invite on): she answers and ends it
        Map<String, Object> placed = Backend.call(server, "POST", "/api/call_histories/call", bob, "call_type", "2",
                "user_id", String.valueOf(annId));
        com.app.form.CallInfoForm invite = new com.app.form.CallInfoForm();
        invite.call_no = (String) placed.get("call_no");
        invite.to_user_id = bobId;
        invite.from_nickname = "bob";
        // the phone's ringtone, which the call screen plays
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(
                RuntimeEnvironment.getApplication(), android.provider.Settings.System.DEFAULT_RINGTONE_URI),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // The invite is handed to the dispatcher directly, without a signalling login. It carries
        // the server's call_no, so accepting connects the call that bob placed.
        com.io.agoralib.InviteDispatcher.getInstance().dispatchInviteReceived((String) placed.get("channel_name"),
                String.valueOf(bobId), 0, new com.google.gson.Gson().toJson(invite));
        Activity ringing = Backend.follow(main, 500);
        assertEquals(com.talvovan.voice.activity.CallActivity.class, ringing.getClass());
        // This is the live state object, so the waits below see connectedAt and endedAt change
        // when the backend updates them.
        State.Call call = server.state().calls.get(((Number) placed.get("id")).intValue());
        ringing.findViewById(R.id.img_call_accept).performClick();
        assertTrue("not answered", Backend.await(() -> call.connectedAt > 0));
        ringing.findViewById(R.id.txt_call_end).performClick();
        assertTrue("not ended", Backend.await(() -> call.endedAt > 0));
        // Lets the ended call screen close before the main screen is used again.
        Backend.follow(ringing, 300);

        main.findViewById(R.id.tv_main_tab_message).performClick();
        // the header takes taps once the unread counts came
        assertTrue(Backend.await(() -> {
            // The tap is repeated on each poll until one starts an activity.
            // peekNextStartedActivity does not consume it, so the follow below still receives the
            // records screen.
            main.findViewById(R.id.ll_call_records).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }));
        Activity records = Backend.follow(main, 500);
        assertEquals(CallRecordsActivity.class, records.getClass());
        // both directions: bob's call that she answered, with its length, and the call she made and cancelled
        String length = AppUtils.formatDuration((int) (call.endedAt - call.connectedAt));
        assertTrue(Backend.visibleTexts(records).toString(), Backend.await(() -> Backend.visibleTexts(records).contains(length)));
        Backend.screenshot(records, "j51-call-records.png");
        // This row comes from the ann-to-bob call that the class setup hung up before it was
        // connected.
        assertTrue(Backend.row(records.getWindow().getDecorView(), "Cancelled").isShown());
    }
}
