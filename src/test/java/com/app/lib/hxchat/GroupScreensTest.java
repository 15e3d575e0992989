package com.app.lib.hxchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.lib.hxchat.activity.GroupMemberActivity;
import com.app.lib.hxchat.activity.GroupStopSpeakActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GroupChatB;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The group member and muted-member screens opened from the group details: their lists come from
 * the server, and the owner's actions reach it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.app.presenter.CoreTestApp.class)
public class GroupScreensTest {

    private MockWebServer server;
    private final List<String> paths = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getMethod() + " " + request.getPath());
                String users = "[{\"id\":402,\"uid\":\"9402\",\"nickname\":\"amy\",\"role\":0},"
                        + "{\"id\":403,\"uid\":\"9403\",\"nickname\":\"bob\",\"role\":0}]";
                if (request.getPath().startsWith("/api/group_chats/search_users")
                        || request.getPath().startsWith("/api/group_chats/baned_user_list")) {
                    return new MockResponse().setBody("{\"error\":0,\"current_page\":1,\"total_page\":1,\"users\":" + users + "}");
                }
                return new MockResponse().setBody("{\"error\":0}");
            }
        });
        server.start();
        System.setProperty(RuntimeData.SERVER_URL_PROPERTY, server.url("/").toString());
        RuntimeData.getInstance().initServerUrl();
        UserDetailP me = new UserDetailP();
        me.setId(301);
        ControllerProvider.getDataHelper().saveUserDetail(me);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static Intent withGroup(Class<?> screen) {
        GroupChatB group = new GroupChatB();
        group.setId(8);
        group.setGroup_id("g8");
        group.setRole(5);
        group.setChat(true);
        Intent intent = new Intent();
        intent.putExtra("param", group);
        return intent;
    }

    private void awaitPath(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (paths) {
                for (String p : paths) {
                    if (p.startsWith(prefix)) {
                        Thread.sleep(50);
                        shadowOf(Looper.getMainLooper()).idle();
                        return;
                    }
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no request " + prefix + " in " + paths);
    }

    @Test
    public void theOwnerSeesTheMembersAndMutesOne() throws Exception {
        GroupMemberActivity activity = Robolectric.buildActivity(GroupMemberActivity.class,
                withGroup(GroupMemberActivity.class)).setup().get();
        awaitPath("GET /api/group_chats/search_users?id=8");
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        assertEquals(2, list.getAdapter().getCount());

        list.getAdapter().getView(0, null, list).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(menu);
        // profile, mute, remove
        assertEquals(3, menu.getListView().getAdapter().getCount());
        shadowOf(menu.getListView()).performItemClick(1);
        awaitPath("POST /api/group_chats/close_user_chat");
    }

    @Test
    public void theMutedListAndTheMuteAllSwitch() throws Exception {
        GroupStopSpeakActivity activity = Robolectric.buildActivity(GroupStopSpeakActivity.class,
                withGroup(GroupStopSpeakActivity.class)).setup().get();
        awaitPath("GET /api/group_chats/baned_user_list");
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        assertEquals(2, list.getAdapter().getCount());

        TextView allStop = (TextView) activity.findViewById(R.id.txt_all_stop_speak);
        allStop.performClick();
        awaitPath("POST /api/group_chats/close_chat");
        assertTrue(allStop.isSelected());
    }
}
