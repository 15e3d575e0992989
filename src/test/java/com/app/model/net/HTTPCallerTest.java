package com.app.model.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.controller.DataCallback;
import com.app.model.protocol.CallHistoriesP;
import com.app.model.protocol.GeneralResultP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The three ways HttpResponseHandler ends a typed HTTPCaller call, against a local server.
 */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the caller needs none of the app's start-up (LiveApplication).
@Config(application = android.app.Application.class)
public class HTTPCallerTest {

    private MockWebServer server;

    /**
     * Records what the caller's DataCallback is handed on the main thread.
     */
    static class Result<T> extends DataCallback<T> {
        boolean called;
        int code;
        T data;
        byte[] bytes;

        @Override
        public void dataCallback(int p_code, T p_data, byte[] bytes) {
            called = true;
            code = p_code;
            data = p_data;
            this.bytes = bytes;
        }

        Result<T> await() throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            while (!called && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no callback", called);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void okReplyIsParsedIntoTheProtocolClass() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"error\":0,\"current_page\":1,\"total_page\":2,"
                + "\"call_histories\":[{\"nickname\":\"amy\",\"call_type\":1,\"duration\":\"00:12\"}]}"));

        Result<CallHistoriesP> result = new Result<>();
        HTTPCaller.Instance().get(CallHistoriesP.class, server.url("/api/call_histories?page=1").toString(), result);

        CallHistoriesP p = result.await().data;
        assertEquals(200, result.code);
        assertNotNull(p);
        assertTrue(p.isErrorNone());
        assertFalse(p.isLastPaged());
        assertEquals("amy", p.getCall_histories().get(0).getNickname());
        assertEquals(1, p.getCall_histories().get(0).getCall_type());
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("GET", request.getMethod());
        assertEquals("/api/call_histories?page=1", request.getPath());
    }

    @Test
    public void errorMinus100ReachesTheCallerWithItsLoginFields() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"error\":-100,\"error_reason\":\"please log in\","
                + "\"error_url\":\"app://users/new\",\"sid\":\"guest1\"}"));

        List<NameValuePair> pairs = new ArrayList<>();
        pairs.add(new NameValuePair("user_id", "7"));
        Result<GeneralResultP> result = new Result<>();
        HTTPCaller.Instance().post(GeneralResultP.class, server.url("/api/followers").toString(), pairs, result);

        GeneralResultP p = result.await().data;
        assertNotNull(p);
        assertFalse(p.isErrorNone());
        assertEquals(-100, p.getError());
        assertEquals("please log in", p.getError_reason());
        assertEquals("app://users/new", p.getError_url());
        assertEquals("guest1", p.getSid());
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertEquals("user_id=7", request.getBody().readUtf8());
    }

    @Test
    public void non2xxStatusGivesNoObjectButTheStatusAndBody() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"error\":0}"));

        Result<GeneralResultP> result = new Result<>();
        HTTPCaller.Instance().delete(GeneralResultP.class, "", server.url("/api/friends?id=3").toString(),
                new Header[]{new Header("x-sid", "s1")}, result);

        result.await();
        assertEquals(500, result.code);
        assertNull(result.data);
        assertArrayEquals("{\"error\":0}".getBytes(StandardCharsets.UTF_8), result.bytes);
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("DELETE", request.getMethod());
        assertEquals("s1", request.getHeader("x-sid"));
    }
}
