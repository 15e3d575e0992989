package com.app.lib.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.lib.ViewRecorder;
import com.app.lib.shop.presenter.GiftListPresenter;
import com.app.lib.shop.view.GiftView;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.GiftB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Buying in the store (mic rings, seats) through the gift list presenter: too few coins opens the
 * pay prompt, a bought item is marked bought.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftListPresenterTest {

    private MockWebServer server;
    private ViewRecorder view;
    private GiftListPresenter presenter;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        System.setProperty(RuntimeData.SERVER_URL_PROPERTY, server.url("/").toString());
        RuntimeData.getInstance().init(RuntimeEnvironment.getApplication(), null);
        RuntimeData.getInstance().initServerUrl();
        view = new ViewRecorder();
        presenter = new GiftListPresenter(view.as(GiftView.class));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void awaitFinish() throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (view.last("requestDataFinish") == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("the request did not finish", view.last("requestDataFinish"));
    }

    @Test
    public void tooFewCoinsOpensThePayPromptAndBuysNothing() throws Exception {
        GiftB ring = new GiftB();
        ring.setId(31);
        server.enqueue(new MockResponse().setBody("{\"error\":-1,\"error_code\":-2,\"error_reason\":\"not enough gold\"}"));
        presenter.buyGift(ring, 0, 1, false);
        awaitFinish();

        RecordedRequest post = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("/api/gifts", post.getPath());
        assertTrue(URLDecoder.decode(post.getBody().readUtf8(), "UTF-8").contains("gift_id=31"));
        assertNotNull(view.last("showNotEnoughPay"));
        assertNull(view.last("sendsuccess"));
        assertFalse(ring.isBuy_status());
    }

    @Test
    public void aBoughtItemIsMarkedBought() throws Exception {
        GiftB ring = new GiftB();
        ring.setId(31);
        server.enqueue(new MockResponse().setBody("{\"error\":0,\"data\":{\"name\":\"ring\"}}"));
        presenter.buyGift(ring, 0, 1, false);
        awaitFinish();

        assertTrue(ring.isBuy_status());
        assertEquals(ring, view.last("sendDateChange")[0]);
        assertNotNull(view.last("sendsuccess"));
        assertNull(view.last("showNotEnoughPay"));
    }
}
