package com.app.lib.hxchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.controller.ControllerProvider;
import com.app.lib.ViewRecorder;
import com.app.lib.hxchat.callback.RoomEnterView;
import com.app.lib.hxchat.group.GroupMemberManagePresenter;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Muting a group member (the group member screen's presenter): the server call, the member's
 * state, and the reminder the group gets about it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GroupMemberManagePresenterTest {

    private MockWebServer server;
    private ViewRecorder view;
    private GroupMemberManagePresenter presenter;
    private GroupChatB group;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty(RuntimeData.SERVER_URL_PROPERTY, server.url("/").toString());
        RuntimeData.getInstance().init(RuntimeEnvironment.getApplication(), null);
        RuntimeData.getInstance().initServerUrl();
        UserDetailP me = new UserDetailP();
        me.setId(301);
        me.setNickname("owner");
        ControllerProvider.getDataHelper().saveUserDetail(me);
        EMClient.getInstance().init(RuntimeEnvironment.getApplication(), new EMOptions());
        EMClient.getInstance().login("301", "secret", null);

        group = new GroupChatB();
        group.setId(8);
        group.setGroup_id("g8");
        group.setName("fans");
        group.setRole(5);
        view = new ViewRecorder();
        presenter = new GroupMemberManagePresenter(view.as(RoomEnterView.class));
        presenter.setGroup(group);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private RecordedRequest awaitRequestAndReply() throws Exception {
        RecordedRequest request = server.takeRequest(2, TimeUnit.SECONDS);
        assertNotNull("no request", request);
        long end = System.currentTimeMillis() + 5000;
        while (view.last("requestDataFinish") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        view.names.clear();
        view.args.clear();
        return request;
    }

    private EMMessage lastGroupMessage() {
        EMConversation conversation = EMClient.getInstance().chatManager()
                .getConversation("g8", EMConversation.EMConversationType.GroupChat, false);
        assertNotNull("no group conversation", conversation);
        List<EMMessage> messages = conversation.getAllMessages();
        return messages.get(messages.size() - 1);
    }

    @Test
    public void muteAndUnmuteAMemberTellTheGroup() throws Exception {
        UserSimpleB amy = new UserSimpleB();
        amy.setId(402);
        amy.setNickname("amy");
        assertTrue(amy.isUser_chat());

        server.enqueue(new MockResponse().setBody("{\"error\":0}"));
        presenter.muteMember(amy);
        RecordedRequest mute = awaitRequestAndReply();
        assertEquals("/api/group_chats/close_user_chat", mute.getPath());
        assertEquals("id=8&user_id=402", URLDecoder.decode(mute.getBody().readUtf8(), "UTF-8"));
        assertFalse(amy.isUser_chat());
        EMMessage muted = lastGroupMessage();
        assertEquals(4, muted.getIntAttribute("Reminder_type", 0));
        assertEquals("amy", muted.getStringAttribute("chat_beOperatedname", ""));

        server.enqueue(new MockResponse().setBody("{\"error\":0}"));
        presenter.unmuteMember(amy);
        RecordedRequest unmute = awaitRequestAndReply();
        assertEquals("/api/group_chats/open_user_chat", unmute.getPath());
        assertTrue(amy.isUser_chat());
        assertEquals(5, lastGroupMessage().getIntAttribute("Reminder_type", 0));
    }
}
