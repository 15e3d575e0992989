/*
 * Tests how a user finds and enters voice rooms: the home page, country lists, search, rank lists
 * and followed rooms. Setup runs once per class. It signs up four users and creates three rooms,
 * one of them through the API with a country id. It then edits server state directly under its
 * lock, giving one room a password and another a hot value. Before each test the app's current
 * room id is reset, and online() checks the server's online set for a room.
 */
package com.talvovan.voice;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.os.Looper;

import com.app.lib.chatroom.activity.ChatRoomActivity;
import com.app.model.FRuntimeData;
import com.talvovan.voice.activity.RankListMainActivity;
import com.talvovan.voice.activity.RoomListActivity;
import com.talvovan.voice.activity.SearchActivity;
import com.talvovan.voice.server.ApiServer;
import com.talvovan.voice.server.State;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finding rooms: the home page, the room lists, search, ranks and my rooms, and entering
 * a room from them, a locked one with its password.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
    private static ApiServer server;
    private static String amy;
    /**
     * Room ids, taken from createRoom or from the "id" field of the create response, read as a
     * Number and then converted to int.
     */
    private static int openRoom, lockedRoom, ukRoom;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        amy = Backend.signUp(server, "amy@example.com", "secret1");
        String bob = Backend.signUp(server, "bob@example.com", "secret2");
        openRoom = Backend.createRoom(server, bob, "Bob's stage");
        String cat = Backend.signUp(server, "cat@example.com", "secret3");
        lockedRoom = Backend.createRoom(server, cat, "Cat's secret club");
        String dan = Backend.signUp(server, "dan@example.com", "secret4");
        ukRoom = ((Number) Backend.call(server, "POST", "/api/rooms/create", dan, "name", "London calling",
                "country_id", "2").get("id")).intValue();
        // Changes the rooms in place while holding the state lock, so that server threads never
        // see a partly updated room.
        synchronized (server.state()) {
            // the owner bought a lock and set a password
            server.state().rooms.get(lockedRoom).password = "4321";
            server.state().rooms.get(openRoom).hot = 50;
        }
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void outOfAnyRoom() {
        // Resets the runtime room id to 0 before each test, so no test starts inside a room an
        // earlier test entered.
        FRuntimeData.getInstance().setCurrentRoomId(0);
    }

    private static boolean online(int roomId, String sid) {
        synchronized (server.state()) {
            // Maps the session value back to its user and checks whether that user is among the
            // room's online members.
            return server.state().rooms.get(roomId).online.contains(Backend.userOf(server, sid));
        }
    }

    @Test
    public void homePageHotTileEntersTheRoom() throws Exception {
        Activity room = Backend.enterRoom(amy, "Bob's stage");
        assertEquals(ChatRoomActivity.class, room.getClass());
        assertTrue(Backend.visibleTexts(room).toString(), Backend.visibleTexts(room).contains("Bob's stage"));
        assertTrue(online(openRoom, amy));
    }

    @Test
    public void lockedRoomAsksForThePasswordUntilItIsRight() throws Exception {
        Backend.openApp(amy);
        // Builds and sets up the search screen, then continues with whichever activity
        // Backend.follow reports for it.
        Activity list = Backend.follow(Robolectric.buildActivity(SearchActivity.class).setup().get(), 200);
        ((EditText) list.findViewById(R.id.edt_searchroom_input)).setText("secret club");
        // the screen searches 1.5 s after the last key
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Waits for London calling to disappear first, so the list being checked is the search
        // result and not the earlier full listing.
        assertTrue(Backend.until(() -> !Backend.visibleTexts(list).contains("London calling")));
        assertTrue(Backend.until(() -> Backend.visibleTexts(list).contains("Cat's secret club")));
        // Clears the recorded dialogs so that getLatestDialog sees only those opened by this tap.
        ShadowDialog.reset();
        Backend.tap(list, "Cat's secret club");
        // Tries the wrong code 1111 and then 4321, the password set in setup; each round expects
        // the password dialog to be showing and waits until the latest dialog is a different one.
        for (String typed : new String[]{"1111", "4321"}) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(Backend.visibleTexts(list).toString(), dialog != null && dialog.isShowing());
            ((EditText) dialog.findViewById(R.id.edit_content)).setText(typed);
            dialog.findViewById(R.id.txt_sure_event).performClick();
            Backend.until(() -> ShadowDialog.getLatestDialog() != dialog);
            if (typed.equals("1111")) {
                assertFalse(online(lockedRoom, amy));
                // taps within a second of the last are dropped; typing again takes longer
                Thread.sleep(1000);
            }
        }
        Activity room = Backend.follow(list, 2000);
        assertEquals(ChatRoomActivity.class, room.getClass());
        assertTrue(online(lockedRoom, amy));
    }

    @Test
    public void countryFlagListsThatCountrysRooms() throws Exception {
        Activity home = Backend.openApp(amy);
        GridView flags = home.findViewById(R.id.grid_view_flag);
        // Taps the flag at position 1; the list that opens must show London calling, created with
        // country_id 2, and must not show Bob's stage.
        flags.performItemClick(flags.getChildAt(1), 1, 1);
        Activity list = Backend.follow(home, 1500);
        assertEquals(RoomListActivity.class, list.getClass());
        List<String> texts = Backend.visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("London calling"));
        assertFalse(texts.toString(), texts.contains("Bob's stage"));
    }

    @Test
    public void rankListShowsTheRoomThatGotGifts() throws Exception {
        String eve = Backend.signUp(server, "eve@example.com", "secret5");
        Backend.call(server, "POST", "/api/rooms/enter", eve, "id", String.valueOf(ukRoom));
        // Eve enters the UK room and sends one gift to its owner with the source set to room, so
        // that this room appears on the rank list opened from the home page.
        Backend.call(server, "POST", "/api/gifts", eve, "gift_id", "3", "gift_num", "1",
                "user_id", String.valueOf(roomOwner(ukRoom)), "src", "room");
        Activity home = Backend.openApp(amy);
        home.findViewById(R.id.viewflipper_room).performClick();
        Activity ranks = Backend.follow(home, 1500);
        assertEquals(RankListMainActivity.class, ranks.getClass());
        List<String> texts = Backend.visibleTexts(ranks);
        assertTrue(texts.toString(), texts.contains("London calling"));
    }

    @Test
    public void myRoomsListTheFollowedRoom() throws Exception {
        // Amy follows the UK room through the API, then opens the relation tab and switches its
        // pager to page 1, where the followed room must be listed.
        Backend.call(server, "POST", "/api/rooms/follow", amy, "id", String.valueOf(ukRoom));
        Activity home = Backend.openApp(amy);
        home.findViewById(R.id.tv_main_tab_relation).performClick();
        Backend.follow(home, 500);
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.view_pager_relation)).setCurrentItem(1);
        Activity same = Backend.follow(home, 1500);
        List<String> texts = Backend.visibleTexts(same);
        assertTrue(texts.toString(), texts.contains("London calling"));
    }

    private static int roomOwner(int roomId) {
        // Reads the owner id under the lock; the gift request in rankListShowsTheRoomThatGotGifts
        // is addressed to this user.
        synchronized (server.state()) {
            return server.state().rooms.get(roomId).ownerId;
        }
    }
}
