package com.app.lib.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.lib.ViewRecorder;
import com.app.lib.chatroom.presenter.ChatRoomPresenter;
import com.app.lib.chatroom.view.LiveRoomView;
import com.app.model.RuntimeData;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.LiveSeatB;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The voice room's presenter against a local server: mic seats being locked, opened and taken,
 * gifts sent to several seats, and the room messages that reach the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatRoomPresenterTest {

    private MockWebServer server;
    private ViewRecorder view;
    private ChatRoomPresenter presenter;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty(RuntimeData.SERVER_URL_PROPERTY, server.url("/").toString());
        RuntimeData.getInstance().init(RuntimeEnvironment.getApplication(), null);
        RuntimeData.getInstance().initServerUrl();
        UserDetailP me = new UserDetailP();
        me.setId(11);
        me.setPeerage_level(2);
        ControllerProvider.getDataHelper().saveUserDetail(me);

        view = new ViewRecorder();
        presenter = new ChatRoomPresenter(view.as(LiveRoomView.class));
        presenter.setRoomId(5);
    }

    @After
    public void tearDown() throws Exception {
        presenter.unregisterAgora();
        server.shutdown();
    }

    private Object[] await(String viewMethod) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (view.last(viewMethod) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Object[] args = view.last(viewMethod);
        assertNotNull("view." + viewMethod + " was not called", args);
        return args;
    }

    private RecordedRequest request() throws InterruptedException {
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertNotNull("no request", request);
        return request;
    }

    private static String form(RecordedRequest request) throws Exception {
        return URLDecoder.decode(request.getBody().readUtf8(), "UTF-8");
    }

    @Test
    public void lockingAndOpeningASeatRedrawsItWithTheServersState() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"error\":0,\"id\":3,\"status\":0,\"user_id\":0}"));
        presenter.upSeat(3);
        LiveSeatB locked = (LiveSeatB) await("seatStatusChange")[0];
        RecordedRequest close = request();
        assertEquals("/api/room_seats/close", close.getPath());
        assertEquals("id=3", form(close));
        assertEquals(3, locked.getId());
        assertEquals(0, locked.getStatus());

        view.names.clear();
        view.args.clear();
        server.enqueue(new MockResponse().setBody("{\"error\":0,\"id\":3,\"status\":1,\"user_id\":0}"));
        presenter.downSeat(3);
        LiveSeatB open = (LiveSeatB) await("seatStatusChange")[0];
        assertEquals("/api/room_seats/open", request().getPath());
        assertEquals(1, open.getStatus());
    }

    @Test
    public void takingASeatOutsideTheFamilyAsksToJoinItFirst() throws Exception {
        server.enqueue(new MockResponse().setBody(
                "{\"error\":-1,\"error_code\":-2,\"error_reason\":\"join the family first\"}"));
        final LiveSeatB[] granted = new LiveSeatB[1];
        presenter.requestUpSeat(4, new LiveSeatB(), new DataCallback<LiveSeatB>() {
            @Override
            public void dataCallback(LiveSeatB seat) {
                granted[0] = seat;
            }
        });
        Object[] reminder = await("familyReminding");
        assertEquals("/api/room_seats/up", request().getPath());
        assertEquals("join the family first", reminder[0]);
        assertEquals(4, reminder[1]);
        assertNull(granted[0]);
        assertNull(view.last("seatStatusChange"));

        server.enqueue(new MockResponse().setBody("{\"error\":0,\"id\":4,\"status\":1,\"user_id\":11}"));
        LiveSeatB mine = new LiveSeatB();
        presenter.requestUpSeat(4, mine, new DataCallback<LiveSeatB>() {
            @Override
            public void dataCallback(LiveSeatB seat) {
                granted[0] = seat;
            }
        });
        LiveSeatB taken = (LiveSeatB) await("seatStatusChange")[0];
        assertEquals("id=4", form(request()));
        assertEquals(mine, granted[0]);
        assertEquals(11, taken.getUser_id());
    }

    @Test
    public void aGiftToSeveralSeatsCarriesTheCountAndEveryReceiver() throws Exception {
        GiftB rose = new GiftB();
        rose.setId(9);
        server.enqueue(new MockResponse().setBody("{\"error\":0,\"data\":{\"name\":\"rose\",\"num\":5}}"));
        presenter.sendGiftToSeats(rose, 5, Arrays.asList("3", "7", "9"), true);
        GiftBackP sent = (GiftBackP) await("sendGiftSuccess")[0];
        RecordedRequest post = request();
        assertEquals("/api/gifts", post.getPath());
        String body = form(post);
        assertTrue(body, body.contains("gift_id=9"));
        assertTrue(body, body.contains("gift_num=5"));
        assertTrue(body, body.contains("user_id=3,7,9"));
        assertTrue(sent.getData().isMultiSeat());
        assertEquals(Arrays.asList("3", "7", "9"), sent.getData().getList_receiver());

        server.enqueue(new MockResponse().setBody("{\"error\":-1,\"error_code\":-2,\"error_reason\":\"no gold\"}"));
        presenter.sendGiftToSeats(rose, 1, Arrays.asList("3"), true);
        Object[] insufficient = await("goldInsufficient");
        request();
        // The prompt depends on the user's peerage level.
        assertEquals(2, insufficient[1]);
    }

    @Test
    public void roomMessagesReachTheScreenAndAnythingElseIsReported() throws Exception {
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.TEXT.getVelue();
        msg.content = "hello room";
        presenter.onChannelMessage("7", "amy", new Gson().toJson(msg));
        AgroaMsg shown = (AgroaMsg) view.last("receiveChannelMsg")[0];
        assertEquals("txt", shown.action);
        assertEquals("hello room", shown.content);

        view.names.clear();
        view.args.clear();
        server.enqueue(new MockResponse().setBody("{\"error\":0}"));
        presenter.onChannelMessage("7", "amy", "not-json");
        RecordedRequest report = request();
        assertEquals("GET", report.getMethod());
        assertEquals("/api/errors/report?error=not-json", report.getPath());
        assertFalse(view.names.contains("receiveChannelMsg"));
    }
}
