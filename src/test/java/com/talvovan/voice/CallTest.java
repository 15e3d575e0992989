package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;

import com.app.lib.hxchat.activity.ChatActivity;
import com.app.utils.AppUtils;
import com.talvovan.voice.activity.CallRecordsActivity;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.activity.VoiceRoomActivity;
import com.talvovan.voice.server.ApiServer;
import com.talvovan.voice.server.State;

import java.util.Map;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1:1 voice call from a private chat, a call to a busy user, and the call records (J50, J51).
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private static ApiServer server;
    private static int annId;
    private static int bobId;
    private static String bob;
    private static int carlId;
    private static int dinaId;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        String ann = Backend.signUp(server, "ann@example.com", "secret1");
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
        Backend.call(server, "POST", "/api/call_histories/connect", dina, "id", String.valueOf(((Number) busy.get("id")).intValue()));
        Backend.call(server, "POST", "/api/call_histories/call", ann, "call_type", "2", "user_id", String.valueOf(bobId));
        int id = server.state().calls.values().stream().filter(c -> c.from == annId).findFirst().get().id;
        Backend.call(server, "POST", "/api/call_histories/hang_up", ann, "id", String.valueOf(id));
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

    private static Activity openChat(int userId, String nickname) throws Exception {
        AppUtils.openUrl("app://messages/show?user_id=" + userId + "&nickname=" + nickname + "&avatar_url=a.png");
        return Backend.follow(null, 800);
    }

    @Test
    public void aCallFromTheChatRingsAndIsCancelled() throws Exception {
        Backend.logIn("bob@example.com", "secret2");
        Activity chat = openChat(annId, "ann");
        assertEquals(ChatActivity.class, chat.getClass());
        chat.findViewById(R.id.layout_call_menu).performClick();
        Activity call = Backend.follow(chat, 800);
        assertEquals(VoiceRoomActivity.class, call.getClass());
        assertTrue(Backend.visibleTexts(call).toString(), Backend.visibleTexts(call).contains("ann"));
        State.Call placed;
        synchronized (server.state()) {
            placed = server.state().calls.values().stream().filter(c -> c.from == bobId && c.to == annId).findFirst().get();
            assertEquals(2, placed.type);
        }

        call.findViewById(R.id.img_call_cancle).performClick();
        assertTrue("not hung up", Backend.await(() -> {
            synchronized (server.state()) {
                return placed.endedAt > 0;
            }
        }));
        assertTrue(call.isFinishing());
    }

    @Test
    public void aCallToABusyUserIsRefused() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        Activity chat = openChat(dinaId, "dina");
        chat.findViewById(R.id.layout_call_menu).performClick();
        assertTrue(Backend.await(() -> "the user is busy".equals(ShadowToast.getTextOfLatestToast())));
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
        com.io.agoralib.InviteDispatcher.getInstance().dispatchInviteReceived((String) placed.get("channel_name"),
                String.valueOf(bobId), 0, new com.google.gson.Gson().toJson(invite));
        Activity ringing = Backend.follow(main, 500);
        assertEquals(com.talvovan.voice.activity.CallActivity.class, ringing.getClass());
        State.Call call = server.state().calls.get(((Number) placed.get("id")).intValue());
        ringing.findViewById(R.id.img_call_accept).performClick();
        assertTrue("not answered", Backend.await(() -> call.connectedAt > 0));
        ringing.findViewById(R.id.txt_call_end).performClick();
        assertTrue("not ended", Backend.await(() -> call.endedAt > 0));
        Backend.follow(ringing, 300);

        main.findViewById(R.id.tv_main_tab_message).performClick();
        // the header takes taps once the unread counts came
        assertTrue(Backend.await(() -> {
            main.findViewById(R.id.ll_call_records).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }));
        Activity records = Backend.follow(main, 500);
        assertEquals(CallRecordsActivity.class, records.getClass());
        // both directions: bob's call that she answered, with its length, and the call she made and cancelled
        String length = AppUtils.formatDuration((int) (call.endedAt - call.connectedAt));
        assertTrue(Backend.visibleTexts(records).toString(), Backend.await(() -> Backend.visibleTexts(records).contains(length)));
        Backend.screenshot(records, "j51-call-records.png");
        assertTrue(Backend.row(records.getWindow().getDecorView(), "Cancelled").isShown());
    }
}
