package com.app.lib.hxchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.controller.ControllerProvider;
import com.app.lib.ViewRecorder;
import com.app.lib.hxchat.callback.ChatView;
import com.app.lib.hxchat.group.ChatPresenter;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Private chat through the chat presenter and the chat SDK stand-in: a message sent reaches the
 * other user's conversation as unread, and opening that conversation reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatPresenterTest {

    @Before
    public void setUp() {
        RuntimeData.getInstance().init(RuntimeEnvironment.getApplication(), null);
        UserDetailP me = new UserDetailP();
        me.setId(101);
        ControllerProvider.getDataHelper().saveUserDetail(me);
        EMClient.getInstance().init(RuntimeEnvironment.getApplication(), new EMOptions());
        EMClient.getInstance().login("101", "secret", null);
    }

    @Test
    public void aMessageSentReachesItsConversationUnreadUntilItIsOpened() {
        ViewRecorder senderView = new ViewRecorder();
        ChatPresenter sender = new ChatPresenter(senderView.as(ChatView.class));
        EMMessage message = EMMessage.createTxtSendMessage("hi there", "202");
        sender.sendEmMessage(message, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(senderView.last("refreshToLast"));
        EMConversation mine = EMClient.getInstance().chatManager()
                .getConversation("202", EMConversation.EMConversationType.Chat, false);
        assertEquals(1, mine.getAllMessages().size());
        assertEquals(0, mine.getUnreadMsgCount());

        EMClient.getInstance().logout(true);
        EMClient.getInstance().login("202", "secret", null);
        EMConversation theirs = EMClient.getInstance().chatManager()
                .getConversation("101", EMConversation.EMConversationType.Chat, false);
        assertNotNull("no conversation with the sender", theirs);
        assertEquals(1, theirs.getUnreadMsgCount());
        assertEquals(1, EMClient.getInstance().chatManager().getUnreadMessageCount());
        EMMessage received = theirs.getAllMessages().get(0);
        assertEquals("hi there", ((EMTextMessageBody) received.getBody()).getMessage());
        assertEquals("101", received.getFrom());

        ChatPresenter reader = new ChatPresenter(new ViewRecorder().as(ChatView.class));
        reader.setConversation("101", 1, 20, false);
        assertEquals(0, theirs.getUnreadMsgCount());
        assertEquals(0, EMClient.getInstance().chatManager().getUnreadMessageCount());
    }
}
