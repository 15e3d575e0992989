package com.app.lib.chatroom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.lib.chatroom.activity.ChatRoomActivity;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.UserInfo;
import com.app.model.protocol.bean.AgroaMsg;
import com.google.gson.Gson;
import com.io.agoralib.RtcDispatcher;
import android.widget.Adapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The voice room screen as it opens from the room info the app stored on entering (core start as
 * in the core's tests), and its seat grid following the room's seat messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.app.presenter.CoreTestApp.class)
public class ChatRoomScreenTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("{\"error\":0}");
            }
        });
        server.start();
        System.setProperty(RuntimeData.SERVER_URL_PROPERTY, server.url("/").toString());
        RuntimeData.getInstance().initServerUrl();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void theRoomShowsItsSeatsAndFollowsSeatMessages() {
        UserDetailP me = new UserDetailP();
        me.setId(11);
        ControllerProvider.getDataHelper().saveUserDetail(me);
        LiveRoomInfoP room = new LiveRoomInfoP();
        room.setId(5);
        room.setName("Fun room");
        room.setChannel_name("ch5");
        room.setApp_id("app5");
        room.setChannel_key("key5");
        room.setUser_num(3);
        UserInfo host = new UserInfo();
        host.setId(12);
        room.setUser_info(host);
        List<LiveSeatB> seats = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            LiveSeatB seat = new LiveSeatB();
            seat.setId(100 + i);
            seat.setStatus(1);
            seats.add(seat);
        }
        seats.get(0).setUser_id(12);
        seats.get(0).setNickname("host");
        room.setRoom_seats(seats);
        FRuntimeData.getInstance().setLiveRoomInfoP(room);

        ActivityController<ChatRoomActivity> controller = Robolectric.buildActivity(ChatRoomActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ChatRoomActivity activity = controller.get();
        assertEquals("Fun room", ((TextView) activity.findViewById(com.app.lib.chatroom.R.id.tv_liveroom_name)).getText().toString());
        Adapter grid = ((GridView) activity.findViewById(com.app.lib.chatroom.R.id.mgridview)).getAdapter();
        assertEquals(8, grid.getCount());

        // amy takes seat 103, then moves to 105; the host locks 106
        seatMessage(103, 21, 1);
        assertEquals(21, ((LiveSeatB) grid.getItem(3)).getUser_id());
        seatMessage(105, 21, 1);
        assertEquals(0, ((LiveSeatB) grid.getItem(3)).getUser_id());
        assertEquals(21, ((LiveSeatB) grid.getItem(5)).getUser_id());
        seatMessage(106, 0, 0);
        assertEquals(0, ((LiveSeatB) grid.getItem(6)).getStatus());
        assertEquals(12, ((LiveSeatB) grid.getItem(0)).getUser_id());
    }

    private void seatMessage(int seatId, int userId, int status) {
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        LiveSeatB seat = new LiveSeatB();
        seat.setId(seatId);
        seat.setUser_id(userId);
        seat.setStatus(status);
        msg.seatInfo = seat;
        RtcDispatcher.getInstance().notifyChannelMessage("ch5", "12", new Gson().toJson(msg));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
