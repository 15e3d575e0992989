/*
 * Points the app's server address at a local mock server, saves a user with id 11, and calls the
 * presenter's channel callback directly, once with a JSON room message and once with plain text.
 * The view is a ViewRecorder proxy, so the assertions read the recorded view calls and the
 * requests the server received.
 */
package com.app.lib.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.app.controller.ControllerProvider;
import com.app.lib.ViewRecorder;
import com.app.lib.chatroom.presenter.ChatRoomPresenter;
import com.app.lib.chatroom.view.LiveRoomView;
import com.app.model.RuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The voice room's presenter against a local server: room messages of the signalling channel
 * reach the screen parsed, anything that is not a room message is reported to the server.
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
        // The property is set before initServerUrl so that the data layer's requests go to the
        // mock server.
        System.setProperty(RuntimeData.SERVER_URL_PROPERTY, server.url("/").toString());
        RuntimeData.getInstance().init(RuntimeEnvironment.getApplication(), null);
        RuntimeData.getInstance().initServerUrl();
        UserDetailP me = new UserDetailP();
        me.setId(11);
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

    private RecordedRequest request() throws InterruptedException {
        // Waits at most one second; a null result fails with "no request" instead of blocking.
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertNotNull("no request", request);
        return request;
    }

    @Test
    public void roomMessagesReachTheScreenAndAnythingElseIsReported() throws Exception {
        AgroaMsg msg = new AgroaMsg();
        // The action string comes from the enum, and the assertion below expects it to be "txt".
        msg.action = AgroaMsg.ActionType.TEXT.getVelue();
        msg.content = "hello room";
        presenter.onChannelMessage("7", "amy", new Gson().toJson(msg));
        AgroaMsg shown = (AgroaMsg) view.last("receiveChannelMsg")[0];
        assertEquals("txt", shown.action);
        assertEquals("hello room", shown.content);

        // Clears the recorder so the check below sees only the calls made for the plain text.
        view.names.clear();
        view.args.clear();
        // Queued before the call so the report request gets an answer.
        server.enqueue(new MockResponse().setBody("{\"error\":0}"));
        presenter.onChannelMessage("7", "amy", "not-json");
        RecordedRequest report = request();
        assertEquals("GET", report.getMethod());
        // The raw text is sent as the error query parameter of a GET.
        assertEquals("/api/errors/report?error=not-json", report.getPath());
        assertFalse(view.names.contains("receiveChannelMsg"));
    }
}
