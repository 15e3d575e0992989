/*
 * Builds a GiftWindow around a ChatRoomPresenter that has a recording view, gives it three seats
 * and one buyable gift, then clicks the panel's own views and checks the mock server for the gift
 * request. The popup is never shown. Its content view is read by reflection, so the clicks run the
 * panel's listeners directly. A response is queued only where a request is expected; the other
 * tests check that nothing arrives within 300 ms.
 */
package com.app.lib.chatroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.lib.ViewRecorder;
import com.app.lib.chatroom.popup.GiftWindow;
import com.app.lib.chatroom.presenter.ChatRoomPresenter;
import com.app.lib.chatroom.view.LiveRoomView;
import com.app.model.RuntimeData;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNumInfo;
import com.app.model.protocol.bean.LiveSeatB;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The room's gift panel: a gift must be chosen before anything is sent, and the chosen count goes
 * to every chosen seat in one request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.app.presenter.CoreTestApp.class)
public class GiftWindowTest {

    private MockWebServer server;
    private GiftWindow panel;
    private View content;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Set before initServerUrl so that the panel's gift request reaches the mock server.
        System.setProperty(RuntimeData.SERVER_URL_PROPERTY, server.url("/").toString());
        RuntimeData.getInstance().initServerUrl();
        UserDetailP me = new UserDetailP();
        me.setId(11);
        ControllerProvider.getDataHelper().saveUserDetail(me);

        ChatRoomPresenter presenter = new ChatRoomPresenter(new ViewRecorder().as(LiveRoomView.class));
        panel = new GiftWindow(RuntimeEnvironment.getApplication(), presenter);
        // contentView is private; reading it gives the inflated layout whose buttons the tests
        // click.
        Field field = GiftWindow.class.getDeclaredField("contentView");
        field.setAccessible(true);
        content = (View) field.get(panel);

        List<LiveSeatB> seats = new ArrayList<>();
        // The seats are added in this order, and the request is expected to list the user ids in
        // the same order, 3,7,9.
        for (int userId : new int[]{3, 7, 9}) {
            LiveSeatB seat = new LiveSeatB();
            seat.setUser_id(userId);
            seats.add(seat);
        }
        panel.setSeatsWithSelection(seats);
        GiftB rose = new GiftB();
        rose.setId(9);
        rose.setAmount(10);
        rose.setCan_buy(true);
        List<GiftB> gifts = new ArrayList<>();
        gifts.add(rose);
        GiftInfoP info = new GiftInfoP();
        info.setGifts(gifts);
        info.setI_gold("500");
        // Gives the grid the single rose, which chooseFirstGift expects as its only item.
        panel.onGiftInfo(info, "i_gold");
    }

    @After
    public void tearDown() throws Exception {
        panel.dismissPopup();
        server.shutdown();
    }

    @SuppressWarnings("unchecked")
    private void chooseFirstGift() {
        // The grid is never laid out, so the holder for the only item is created and bound by hand
        // before its click area is tapped.
        RecyclerView grid = (RecyclerView) content.findViewById(R.id.gridview_gift);
        RecyclerView.Adapter adapter = grid.getAdapter();
        // Confirms exactly one gift is listed, so position 0 is the gift just loaded.
        assertEquals(1, adapter.getItemCount());
        RecyclerView.ViewHolder holder = adapter.createViewHolder(grid, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.ll_room_gift).performClick();
    }

    @Test
    public void nothingIsSentBeforeAGiftIsChosen() throws Exception {
        content.findViewById(R.id.btn_gift_send).performClick();
        // Runs the posted main-thread work so the toast exists before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_yet_chosen_given_gift),
                ShadowToast.getTextOfLatestToast());
        // No response is queued, and a null after 300 ms means the panel sent nothing.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void theChosenCountGoesToEveryChosenSeat() throws Exception {
        // Queued before the clicks so the single gift request is answered.
        server.enqueue(new MockResponse().setBody("{\"error\":0,\"data\":{\"name\":\"rose\"}}"));
        chooseFirstGift();
        GiftNumInfo ten = new GiftNumInfo();
        ten.num = 10;
        panel.selectNum(ten);
        assertEquals("10", ((TextView) content.findViewById(R.id.tv_send_gift_num)).getText().toString());
        content.findViewById(R.id.img_all_seat).performClick();
        content.findViewById(R.id.btn_gift_send).performClick();

        RecordedRequest post = server.takeRequest(2, TimeUnit.SECONDS);
        assertNotNull("no gift request", post);
        assertEquals("/api/gifts", post.getPath());
        // Decoded so the commas between seat ids compare as plain text, whatever encoding the form
        // body uses.
        String body = URLDecoder.decode(post.getBody().readUtf8(), "UTF-8");
        assertTrue(body, body.contains("gift_id=9"));
        assertTrue(body, body.contains("gift_num=10"));
        // One request names all three seats, comma-separated, together with the gift id 9 and the
        // count 10.
        assertTrue(body, body.contains("user_id=3,7,9"));
    }

    @Test
    public void aNobilityGiftAboveTheUsersPeerageIsNotSent() throws Exception {
        GiftB crown = new GiftB();
        crown.setId(44);
        crown.setCan_buy(false);
        // This gift cannot be bought and needs peerage level 5, while the saved user has only an
        // id set.
        crown.setPeerage_level(5);
        List<GiftB> gifts = new ArrayList<>();
        gifts.add(crown);
        GiftInfoP nobility = new GiftInfoP();
        nobility.setGifts(gifts);
        panel.onGiftInfo(nobility, "crystal");
        // Switches the grid to the nobility list so that chooseFirstGift picks the crown.
        content.findViewById(R.id.view_nobility_list).performClick();
        chooseFirstGift();
        content.findViewById(R.id.btn_gift_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        // Instead of a request, the panel shows a dialog about nobility.
        assertNotNull("no nobility prompt", ShadowDialog.getLatestDialog());
    }
}
