/*
 * Drives the app's chat screens under Robolectric against a local ApiServer that the class starts
 * once and stops at the end. Setup signs up ann, bob and dina, and dina sends ann a friend
 * request. The tests share that server and those ids, and each one logs in again. A test acts
 * through the real views, either by opening a chat link or by tapping a tab, and then checks two
 * things: the server's recorded state, read while holding the lock on server.state(), and the
 * Hyphenate client's conversations. The helpers at the top open a chat, send text, scroll to the
 * newest message and read a conversation's last message.
 */
package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.lib.hxchat.activity.ChatActivity;
import com.app.lib.hxchat.activity.ChatSettingActivity;
import com.app.utils.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.activity.SystemMsgActivity;
import com.talvovan.voice.server.ApiServer;
import com.talvovan.voice.server.State;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Conversations, private chat, chat settings, customer service and system messages.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Shared by every test in the class; startBackend assigns it before any test runs, and
     * stopBackend stops it after all of them.
     */
    private static ApiServer server;
    /**
     * Server-side ids of the users signed up in startBackend; signUp returns the value that
     * Backend.call also takes to act as that user.
     */
    private static int annId;
    private static int bobId;
    private static int dinaId;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        annId = Backend.userId(server, Backend.signUp(server, "ann@example.com", "secret1"));
        bobId = Backend.userId(server, Backend.signUp(server, "bob@example.com", "secret2"));
        String dina = Backend.signUp(server, "dina@example.com", "secret4");
        dinaId = Backend.userId(server, dina);
        // Dina asks ann to be friends; systemMessagesListTheNotices later expects the notice "dina
        // wants to be your friend" on ann's side.
        Backend.call(server, "POST", "/api/friends", dina, "user_id", String.valueOf(annId));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void permissions() {
        // Runs before each test, so every screen a test opens starts with these three permissions
        // already granted to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Reads the map without taking the lock, so the tests wrap calls in synchronized
     * (server.state()) whenever they check state the server may still be changing.
     */
    private static State.User user(int id) {
        return server.state().users.get(id);
    }

    /** Opens a private chat as the app's "app://messages/show" link does. */
    private static Activity openChat(int userId, String nickname) throws Exception {
        // Builds the link from the user id and nickname with a fixed avatar and returns the
        // Activity that Backend.follow yields after the link is opened.
        AppUtils.openUrl("app://messages/show?user_id=" + userId + "&nickname=" + nickname + "&avatar_url=a.png");
        return Backend.follow(null, 800);
    }

    /**
     * Types the text into the chat input and taps send; the first test checks that the input is
     * empty afterwards.
     */
    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.edtTxt_face_moji_content)).setText(text);
        chat.findViewById(R.id.image_chat_send).performClick();
    }

    /** Whether the chat shows text once scrolled to its latest message, as a user scrolls. */
    private static boolean shows(Activity chat, String text) {
        android.widget.ListView list = (android.widget.ListView) ((PullToRefreshListView) chat.findViewById(R.id.prl_chat_list))
                .getRefreshableView();
        // Selects index count - 1, the newest message, so that its row is laid out; idling the
        // main looper then runs the posted layout work before the texts are read.
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return Backend.visibleTexts(chat).contains(text);
    }

    /** The last message in the Hyphenate conversation of user owner with user other. */
    private static EMMessage lastMessageOf(int owner, int other) {
        // Switches the Hyphenate client to owner so that getConversation looks in owner's store;
        // conversations are keyed by the other user's id as a string, and a missing conversation
        // yields null rather than throwing.
        EMClient.getInstance().login(String.valueOf(owner), "pw", null);
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(String.valueOf(other));
        return conversation == null ? null : conversation.getLastMessage();
    }

    @Test
    public void aTextSentReachesTheServerAndTheOtherUsersConversation() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        Activity chat = openChat(bobId, "bob");
        assertEquals(ChatActivity.class, chat.getClass());
        send(chat, "hello bob");
        // Waits until the server holds a record from ann to bob with exactly this content; the
        // lock keeps the stream from reading chats while the server adds to them.
        assertTrue("not recorded", Backend.await(() -> {
            synchronized (server.state()) {
                return server.state().chats.stream().anyMatch(c -> c.from == annId && c.to == bobId
                        && "hello bob".equals(c.content));
            }
        }));
        boolean shown = Backend.await(() -> shows(chat, "hello bob"));
        assertTrue(Backend.visibleTexts(chat).toString(), shown);
        // After a successful send the input field is cleared to the empty string.
        assertEquals("", ((EditText) chat.findViewById(R.id.edtTxt_face_moji_content)).getText().toString());

        // Checks bob's side: the last message in bob's conversation with ann carries the text and
        // the sender's nickname attribute.
        EMMessage received = lastMessageOf(bobId, annId);
        assertNotNull("bob got nothing", received);
        assertEquals("hello bob", ((EMTextMessageBody) received.getBody()).getMessage());
        assertEquals("ann", received.getStringAttribute("chat_from_nick_name", ""));
    }

    @Test
    public void anIncomingMessageShowsInTheConversationListUnreadUntilOpened() throws Exception {
        MainActivity main = (MainActivity) Backend.logIn("ann@example.com", "secret1");
        // The message is created as a send addressed to ann, and its sender is then overwritten
        // with bob, so it lands in ann's conversation with bob as if bob had sent it.
        EMMessage incoming = EMMessage.createTxtSendMessage("are you there?", String.valueOf(annId));
        incoming.setFrom(String.valueOf(bobId));
        incoming.setAttribute("chat_from_nick_name", "bob");
        incoming.setAttribute("chat_from_avatar", "b.png");
        incoming.setAttribute("chat_to_nick_name", "ann");
        incoming.setAttribute("Chat_SupportType", "NormalType");
        EMClient.getInstance().chatManager().sendMessage(incoming);

        // Opens the message tab, whose recycler view lists the conversations.
        main.findViewById(R.id.tv_main_tab_message).performClick();
        boolean listed = Backend.await(() -> {
            PullToRefreshRecyclerView list = (PullToRefreshRecyclerView) main.findViewById(R.id.rv_message_fragment_recyclerView);
            // Keeps waiting while the list or its adapter is not yet created, instead of failing
            // on null.
            if (list == null || list.getRefreshableView().getAdapter() == null) {
                return false;
            }
            // scroll through the conversations as a user would
            for (int i = 1; i < list.getRefreshableView().getAdapter().getItemCount(); i++) {
                list.getRefreshableView().scrollToPosition(i);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                // rowWith searches only the rows that are laid out, so bob's conversation is found
                // only after scrolling has brought it into view.
                if (Backend.rowWith(main.getWindow().getDecorView(), "bob") != null) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(Backend.visibleTexts(main).toString(), listed);
        View row = Backend.rowWith(main.getWindow().getDecorView(), "bob");
        assertEquals("are you there?", ((TextView) row.findViewById(R.id.tv_message)).getText().toString());
        // The row's unread badge reads "1", which matches the single unread message the client
        // counts across all conversations.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_message_count)).getText().toString());
        assertEquals(1, EMClient.getInstance().chatManager().getUnreadMessageCount());

        // Opening the conversation from its row shows the message and marks it read, so the
        // client-wide unread count drops from 1 to 0.
        row.findViewById(R.id.rv_item).performClick();
        Activity chat = Backend.follow(main, 800);
        assertEquals(ChatActivity.class, chat.getClass());
        assertTrue(Backend.await(() -> shows(chat, "are you there?")));
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());
    }

    /** Whether the server holds a chat record of the type from one user to another. */
    private static boolean recorded(int from, int to, String type) {
        synchronized (server.state()) {
            // Matches on contentType, which the tests compare with the ChatActivity type
            // constants, rather than on content.
            return server.state().chats.stream().anyMatch(c -> c.from == from && c.to == to && type.equals(c.contentType));
        }
    }

    @Test
    public void anImageAndAVoiceMessageAreSentAndReceived() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        Activity chat = openChat(bobId, "bob");
        // a picture from the album
        java.io.File picture = new java.io.File(chat.getCacheDir(), "beach.png");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.rgb(30, 120, 200));
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.img_image).performClick();
        // The image button shows a dialog; its album button starts an activity for a result, and
        // the test answers that request with the picture's file URI and RESULT_OK.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera_pop_album).performClick();
        android.content.Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        assertTrue("image not recorded", Backend.await(() -> recorded(annId, bobId, ChatActivity.Type_IMG)));

        // a voice clip: the hold-to-talk button held for over a second
        chat.findViewById(R.id.img_voice).performClick();
        View talk = chat.findViewById(R.id.v_recorder);
        // Press at time 0 and release at 1100 ms, with a real 1.1 s sleep between them, so the
        // clip lasts over a second and its row shows the duration label 1".
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        Thread.sleep(1100);
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1100, android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue("voice not recorded", Backend.await(() -> recorded(annId, bobId, ChatActivity.Type_VOICE)));
        assertTrue(Backend.visibleTexts(chat).toString(), Backend.await(() -> shows(chat, "1\"")));
        Backend.screenshot(chat, "j42-image-voice-sent.png");

        // bob opens the chat: the picture and the clip are there
        Backend.logIn("bob@example.com", "secret2");
        Activity bobChat = openChat(annId, "ann");
        assertTrue(Backend.visibleTexts(bobChat).toString(), Backend.await(() -> shows(bobChat, "1\"")));
        android.widget.ListView list = (android.widget.ListView) ((PullToRefreshListView) bobChat.findViewById(R.id.prl_chat_list))
                .getRefreshableView();
        // The image was sent before the voice clip, so with the clip at index count - 1 the image
        // is the received item at count - 2.
        EMMessage image = (EMMessage) list.getItemAtPosition(list.getCount() - 2);
        assertEquals(EMMessage.Type.IMAGE, image.getType());
        assertEquals(EMMessage.Direct.RECEIVE, image.direct());
        Backend.screenshot(bobChat, "j42-image-voice-received.png");
    }

    /** Taps the first emoji of the emoji panel under root. */
    static void tapFirstEmoji(View root) throws Exception {
        android.support.v4.view.ViewPager pager = root.findViewById(R.id.view_pager_emoji);
        assertTrue("no emojis", Backend.await(() -> {
            // Lays out root on each check before the pager's first page is counted, and waits
            // until that page has at least one emoji view.
            Backend.layout(root);
            return pager.getChildCount() > 0 && ((android.view.ViewGroup) pager.getChildAt(0)).getChildCount() > 0;
        }));
        ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0).performClick();
    }

    @Test
    public void anEmojiSentShowsItsAnimation() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        Activity chat = openChat(bobId, "bob");
        chat.findViewById(R.id.img_emoji).performClick();
        tapFirstEmoji(chat.getWindow().getDecorView());
        assertTrue("not recorded", Backend.await(() -> recorded(annId, bobId, ChatActivity.Type_EMOJI)));
        // the emoji's animation is loaded into its row
        android.widget.ListView list = (android.widget.ListView) ((PullToRefreshListView) chat.findViewById(R.id.prl_chat_list))
                .getRefreshableView();
        assertTrue(Backend.await(() -> {
            // Called only so that it scrolls to the newest row; its result is ignored.
            shows(chat, "");
            // After scrolling, the last child view is the newest row, which must show the emoji's
            // image with a drawable loaded.
            View row = list.getChildAt(list.getChildCount() - 1);
            android.widget.ImageView gif = row == null ? null : row.findViewById(R.id.layout_chat_emoji);
            return gif != null && gif.isShown() && gif.getDrawable() != null;
        }));
        Backend.screenshot(chat, "j42-emoji.png");
    }

    @Test
    public void blockingInChatSettingsStopsTheOthersMessages() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        Activity chat = openChat(bobId, "bob");
        // The top-right view opens the chat settings for bob.
        chat.findViewById(R.id.view_top_right).performClick();
        Activity settings = Backend.follow(chat, 500);
        assertEquals(ChatSettingActivity.class, settings.getClass());

        // Blocking adds bob to ann's shielded set on the server.
        settings.findViewById(R.id.chat_setting_block_message).performClick();
        assertTrue("not blocked", Backend.await(() -> {
            synchronized (server.state()) {
                return user(annId).shielded.contains(bobId);
            }
        }));
        // Message avoidance is toggled on and then off, and each step is checked on the server, so
        // that by the time bob writes, only the block remains in effect.
        settings.findViewById(R.id.chat_setting_message_avoidance).performClick();
        assertTrue("not muted", Backend.await(() -> {
            synchronized (server.state()) {
                return user(annId).disturbed.contains(bobId);
            }
        }));
        settings.findViewById(R.id.chat_setting_message_avoidance).performClick();
        assertTrue("not unmuted", Backend.await(() -> {
            synchronized (server.state()) {
                return !user(annId).disturbed.contains(bobId);
            }
        }));

        // bob's message to ann is refused, and the refusal is shown to him
        Backend.logIn("bob@example.com", "secret2");
        Activity bobChat = openChat(annId, "ann");
        send(bobChat, "let me in");
        // The refusal is read from the latest toast; String.valueOf turns an absent toast into the
        // text "null", which simply does not match.
        assertTrue(Backend.await(() -> "this user does not accept your messages"
                .equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()))));
        synchronized (server.state()) {
            // The refused message must leave no chat record anywhere on the server.
            assertFalse(server.state().chats.stream().anyMatch(c -> "let me in".equals(c.content)));
        }

    }

    @Test
    public void aGiftInTheChatIsPaidAndOneBeyondTheGoldOffersARecharge() throws Exception {
        Backend.logIn("dina@example.com", "secret4");
        Activity chat = openChat(bobId, "bob");
        chat.findViewById(R.id.img_gift).performClick();
        View decor = chat.getWindow().getDecorView();
        // The gift panel counts as loaded once a row showing 2000 is present; the row showing 10
        // is the one sent first.
        assertTrue("no gifts", Backend.await(() -> Backend.rowWith(decor, "2000") != null));
        Backend.rowWith(decor, "10").findViewById(R.id.ll_room_gift).performClick();
        chat.findViewById(R.id.btn_gift_send).performClick();
        // Looks up the Rose's id by name among the server's gifts; get() throws if no gift is
        // named Rose.
        int rose = server.state().gifts.values().stream().filter(g -> g.name.equals("Rose")).findFirst().get().id;
        assertTrue("not sent", Backend.await(() -> {
            synchronized (server.state()) {
                // Expects bob to hold exactly one Rose and dina's gold to stand at 990 after this
                // single send.
                return user(bobId).received.getOrDefault(rose, 0) == 1 && user(dinaId).gold == 990;
            }
        }));
        assertTrue(Backend.await(() -> shows(chat, chat.getString(R.string.chat_you_send_to) + " bob")));
        assertTrue("no gift record", Backend.await(() -> recorded(dinaId, bobId, ChatActivity.Type_GIFT)));

        // 2000 is more than the 990 left: the server refuses and the chat offers a recharge
        Backend.rowWith(decor, "2000").findViewById(R.id.ll_room_gift).performClick();
        chat.findViewById(R.id.btn_gift_send).performClick();
        assertTrue(Backend.await(() -> Backend.visibleTexts(chat).contains(chat.getString(R.string.person_recharge))));
        // The refused send leaves dina's balance at the same 990.
        assertEquals(990, user(dinaId).gold);
    }

    @Test
    public void customerServiceChatIsMarkedForTheService() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        AppUtils.openUrl("app://customer_chat");
        // The customer chat link opens a ChatActivity whose title shows the nickname of the
        // server's service user.
        Activity chat = Backend.follow(null, 1000);
        assertEquals(ChatActivity.class, chat.getClass());
        int service = server.state().serviceUserId;
        assertTrue(Backend.visibleTexts(chat).toString(), Backend.visibleTexts(chat).contains(user(service).nickname));
        send(chat, "my gold is missing");
        assertTrue(Backend.await(() -> shows(chat, "my gold is missing")));
        EMMessage received = lastMessageOf(service, annId);
        assertNotNull("the service got nothing", received);
        // The copy the service receives carries customs_chat set to "1", which marks it as a
        // customer-service message.
        assertEquals("1", received.getStringAttribute("customs_chat", ""));
    }

    @Test
    public void theSystemHeaderTappedBeforeTheFirstReplyOpensTheNotices() throws Exception {
        MainActivity main = (MainActivity) Backend.logIn("ann@example.com", "secret1");
        // the server holds back its replies while its state is locked: the tab's first one has not come
        synchronized (server.state()) {
            // All three steps run while the lock is held, so the system header is tapped before
            // the tab's first reply can arrive; follow runs only after the lock is released.
            main.findViewById(R.id.tv_main_tab_message).performClick();
            Backend.layout(main.getWindow().getDecorView());
            main.findViewById(R.id.rv_system_notification).performClick();
        }
        assertEquals(SystemMsgActivity.class, Backend.follow(main, 800).getClass());
    }

    @Test
    public void systemMessagesListTheNotices() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        AppUtils.openUrl("app://messages");
        // The messages link opens the system notices, which include the friend request dina sent
        // in setup.
        Activity notices = Backend.follow(null, 500);
        assertEquals(SystemMsgActivity.class, notices.getClass());
        assertTrue(Backend.await(() -> Backend.visibleTexts(notices).contains("dina wants to be your friend")));
    }
}
