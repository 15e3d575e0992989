/*
 * Robolectric tests of the owner's controls in his own room, run against a shared ApiServer:
 * locking the room, switching public chat, locking a seat and moving a user off one, the online
 * list, making family members managers, clearing the theme, editing the notice, the daily room
 * bonus and seat tier upgrades. Setup creates ray's room, names sue and puts her in it. Most tests
 * enter the room as ray with Backend.enterRoom, open the host menu popup or tap a seat, answer the
 * dialog that follows, then wait with Backend.until or Backend.await for the change in the
 * server's State, read under synchronized on the state. Before each test the current room id is
 * set to 0 and ShadowDialog is cleared, so dialog lookups see only that test's dialogs. Some tests
 * set State fields directly (lock expiry, theme, gold), and the lock test sets the password back
 * to null because the room is shared by every test.
 */
package com.talvovan.voice;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.app.lib.chatroom.activity.FamilyActivity;
import com.app.lib.chatroom.activity.RoomInfoMineActivity;
import com.app.lib.chatroom.activity.RoomTopicActivity;
import com.app.lib.chatroom.activity.RoomUpgradesActivity;
import com.app.lib.chatroom.activity.RoomUserListActivity;
import com.app.model.FRuntimeData;
import com.talvovan.voice.server.ApiServer;
import com.talvovan.voice.server.State;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The host running his room: locking it, locking and muting seats, moving a listener
 * off a seat, the online list, the notice and the seat tier.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomAdminTest {
    /**
     * One server for the class; the room, its seats and its managers persist from test to test.
     */
    private static ApiServer server;
    /**
     * Login tokens: ray owns the room, sue is a listener in it.
     */
    private static String ray, sue;
    /**
     * Id of ray's room, the key for State.rooms in room().
     */
    private static int raysRoom;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        ray = Backend.signUp(server, "ray@example.com", "secret1");
        raysRoom = Backend.createRoom(server, ray, "Ray's room");
        sue = Backend.signUp(server, "sue@example.com", "secret2");
        // sue is given the nickname "Sue" so tests can find her on screen by that text.
        Backend.call(server, "POST", "/api/users/update", sue, "nickname", "Sue");
        // sue enters the room at setup, so she is present for the seat, online list and family
        // tests.
        Backend.call(server, "POST", "/api/rooms/enter", sue, "id", String.valueOf(raysRoom));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void outOfAnyRoom() {
        // The current room id in FRuntimeData is reset so no room from an earlier test is recorded
        // as current when the next test enters.
        FRuntimeData.getInstance().setCurrentRoomId(0);
        // Clearing ShadowDialog makes getLatestDialog return null until a dialog opens in this
        // test.
        ShadowDialog.reset();
    }

    private static State.Room room() {
        return server.state().rooms.get(raysRoom);
    }

    private static Dialog dialog() throws Exception {
        // Waits until a dialog exists and is showing; the wait's result is not checked here, and
        // the caller uses whatever dialog is latest.
        Backend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The host's menu at the top right of his room, a popup. */
    private static View hostMenu(Activity room) throws Exception {
        room.findViewById(R.id.img_live_top_right).performClick();
        Backend.follow(room, 200);
        List<View> windows = Backend.windows(room);
        // The last window in Backend.windows is taken as the host menu popup.
        return windows.get(windows.size() - 1);
    }

    private static void tapSeat(Activity room, int index) throws Exception {
        GridView grid = room.findViewById(R.id.mgridview);
        // The adapter builds a fresh view for the seat at that position, and that view is clicked;
        // the position is the adapter index, not a child of the laid-out grid.
        grid.getAdapter().getView(index, null, grid).performClick();
        Backend.follow(room, 200);
    }

    @Test
    public void lockingNeedsABoughtLockThenTakesACode() throws Exception {
        Activity room = Backend.enterRoom(ray, "Ray's room");
        hostMenu(room).findViewById(R.id.btn_lock_room).performClick();
        // With no lock bought, the lock button brings a dialog with the go-to-store text, which is
        // dismissed.
        Backend.dialogWith(room.getString(R.string.go_to_the_store)).dismiss();

        synchronized (server.state()) {
            // Lock expiry is stored in seconds: current milliseconds over 1000 plus 3600, one hour
            // ahead.
            room().lockExpireAt = System.currentTimeMillis() / 1000 + 3600;
        }
        // Reset so the next lookup matches the new code dialog and not the dismissed store dialog.
        ShadowDialog.reset();
        hostMenu(room).findViewById(R.id.btn_lock_room).performClick();
        Dialog code = Backend.dialogWith(room.getString(R.string.room_lock));
        ((EditText) code.findViewById(R.id.edit_content)).setText("2468");
        code.findViewById(R.id.txt_sure_event).performClick();
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                return "2468".equals(room().password);
            }
        }));
        synchronized (server.state()) {
            // The password is set back to null so the shared room does not keep this test's code.
            room().password = null;
        }
    }

    @Test
    public void hostSwitchesPublicChatOffAndOnAgain() throws Exception {
        Activity room = Backend.enterRoom(ray, "Ray's room");
        View list = room.findViewById(R.id.listview_danmu);
        // Index 0 pairs the close button with its notice and index 1 the open button with its
        // notice; open is true only on the second pass.
        int[] buttons = {R.id.btn_switch_toptic_coles, R.id.btn_switch_toptic_open};
        int[] notices = {R.string.closes_the_public_screen, R.string.opens_the_public_screen};
        for (int i = 0; i < 2; i++) {
            boolean open = i == 1;
            hostMenu(room).findViewById(buttons[i]).performClick();
            String notice = room.getString(notices[i]);
            // the notice replaces the room's messages as the list is laid out again
            assertTrue(Backend.texts(list).toString(), Backend.until(() -> {
                Backend.layout(list);
                // All list texts are joined with spaces before the search for the notice.
                return String.join(" ", Backend.texts(list)).contains(notice);
            }));
            synchronized (server.state()) {
                // The server's chat flag must follow each switch: false after closing, true after
                // opening, which leaves chat on for later tests.
                assertEquals(open, room().chat);
            }
        }
    }

    @Test
    public void hostLocksAnEmptySeatAndMovesAListenerOffHers() throws Exception {
        // sue takes the seat at index 2 by its id through the API before ray enters.
        Backend.call(server, "POST", "/api/room_seats/up", sue, "id", String.valueOf(room().seats.get(2).id));
        Activity room = Backend.enterRoom(ray, "Ray's room");
        // Seat 3 is clicked and its close option chosen; seat 3 must then reach status 0 on the
        // server.
        tapSeat(room, 3);
        dialog().findViewById(R.id.txt_liveroom_seat_close).performClick();
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                return room().seats.get(3).status == 0;
            }
        }));

        Thread.sleep(600);
        tapSeat(room, 2);
        // The dialog for seat 2 must show sue's name.
        assertTrue(Backend.visibleTexts(room).toString(), Backend.visibleTexts(room).contains("Sue"));
        dialog().findViewById(R.id.txt_seat_setuser_leave).performClick();
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                // A userId of 0 on seat 2 means sue was moved off it.
                return room().seats.get(2).userId == 0;
            }
        }));
    }

    @Test
    public void onlineCountOpensTheListOfListeners() throws Exception {
        Activity room = Backend.enterRoom(ray, "Ray's room");
        room.findViewById(R.id.tv_liveroom_usernum).performClick();
        // The online count opens the listener list; sue, who entered at setup, must be on it.
        Activity list = Backend.follow(room, 1500);
        assertEquals(RoomUserListActivity.class, list.getClass());
        assertTrue(Backend.visibleTexts(list).toString(), Backend.visibleTexts(list).contains("Sue"));
    }

    @Test
    public void hostMakesAFamilyMemberAManager() throws Exception {
        // sue asks to join ray's family through the API, so she is listed on the family screen.
        Backend.call(server, "POST", "/api/rooms/apply_family", sue, "id", String.valueOf(raysRoom));
        Activity room = Backend.enterRoom(ray, "Ray's room");
        hostMenu(room).findViewById(R.id.btn_member_room).performClick();
        Activity family = Backend.follow(room, 1000);
        assertEquals(FamilyActivity.class, family.getClass());
        // a tap on her row shows what can be done with her
        Backend.row(family.getWindow().getDecorView(), "Sue").performClick();
        Backend.follow(family, 200);
        Backend.row(family.getWindow().getDecorView(), "Sue").findViewById(R.id.ll_family_manager).performClick();
        dialog().findViewById(R.id.txt_sure_event).performClick();
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                // Managers are keyed by user id, resolved from sue's token by Backend.userOf.
                return room().managers.containsKey(Backend.userOf(server, sue));
            }
        }));
    }

    @Test
    public void aSecondManagerGetsTheDefaultTermNotTheOnePickedForTheFirst() throws Exception {
        // Two new users are signed up, named and sent to the family, so this test does not depend
        // on sue.
        String amy = Backend.signUp(server, "amy@example.com", "secret4");
        String bob = Backend.signUp(server, "bob@example.com", "secret5");
        Backend.call(server, "POST", "/api/users/update", amy, "nickname", "Amy");
        Backend.call(server, "POST", "/api/users/update", bob, "nickname", "Bob");
        Backend.call(server, "POST", "/api/rooms/apply_family", amy, "id", String.valueOf(raysRoom));
        Backend.call(server, "POST", "/api/rooms/apply_family", bob, "id", String.valueOf(raysRoom));
        Activity room = Backend.enterRoom(ray, "Ray's room");
        hostMenu(room).findViewById(R.id.btn_member_room).performClick();
        Activity family = Backend.follow(room, 1000);
        View screen = family.getWindow().getDecorView();
        // Amy for good: the host picks "forever" in the term popup
        Backend.row(screen, "Amy").performClick();
        Backend.follow(family, 200);
        Backend.row(screen, "Amy").findViewById(R.id.ll_family_manager).performClick();
        // The term field opens a popup in a new window; its forever option is clicked in the last
        // window.
        dialog().findViewById(R.id.txt_datetime).performClick();
        Backend.follow(family, 200);
        List<View> windows = Backend.windows(family);
        windows.get(windows.size() - 1).findViewById(R.id.txt_forevenr).performClick();
        dialog().findViewById(R.id.txt_sure_event).performClick();
        int amyId = Backend.userOf(server, amy), bobId = Backend.userOf(server, bob);
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                return room().managers.containsKey(amyId);
            }
        }));
        // Bob with no term picked
        ShadowDialog.reset();
        Backend.row(screen, "Bob").performClick();
        Backend.follow(family, 200);
        Backend.row(screen, "Bob").findViewById(R.id.ll_family_manager).performClick();
        dialog().findViewById(R.id.txt_sure_event).performClick();
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                return room().managers.containsKey(bobId);
            }
        }));
        synchronized (server.state()) {
            // The forever pick is stored for Amy as 0, while Bob's value must be above 0, so the
            // forever choice did not carry over to the next promotion.
            assertEquals(0L, (long) room().managers.get(amyId));
            assertTrue("Bob made a permanent manager", room().managers.get(bobId) > 0);
        }
    }

    @Test
    public void hostClearsTheRoomTheme() throws Exception {
        // the room wears the Garden theme Ray bought in the theme shop
        synchronized (server.state()) {
            // Theme 2 is added to the owner's themes and set on the room directly, under the state
            // lock.
            server.state().users.get(room().ownerId).themes.add(2);
            room().themeId = 2;
        }
        Activity room = Backend.enterRoom(ray, "Ray's room");
        // The more menu is opened, the theme entry is tapped by its text, and the close button
        // must set the room's themeId back to 0.
        room.findViewById(R.id.icon_more).performClick();
        Backend.follow(room, 300);
        Backend.tap(room, room.getString(R.string.theme));
        room.findViewById(R.id.txt_close_themes).performClick();
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                return room().themeId == 0;
            }
        }));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void hostEditsTheNoticeAndTheRoomShowsTheNoticeBanner() throws Exception {
        Activity room = Backend.enterRoom(ray, "Ray's room");
        // Services are started so the notice change can come back to the open room, checked at the
        // end.
        Backend.startServices();
        room.findViewById(R.id.tv_liveroom_notice).performClick();
        Activity topic = Backend.follow(room, 500);
        assertEquals(RoomTopicActivity.class, topic.getClass());
        ((EditText) topic.findViewById(R.id.et_room_topic_title)).setText("Quiz night");
        ((EditText) topic.findViewById(R.id.et_room_topic_desc)).setText("Every Friday at nine");
        Backend.tap(topic, topic.getString(R.string.save));
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                // Both the title and the description must be saved exactly as typed.
                return room().topic.equals("Quiz night") && room().topicDescription.equals("Every Friday at nine");
            }
        }));
        // the change comes back over the websocket as the room's notice banner: who changed it
        android.widget.TextView sender = room.findViewById(R.id.txt_notify_send_name);
        // The await's result is not asserted here; the assertEquals after the screenshot checks
        // the sender name and shows its actual text on failure.
        Backend.await(() -> "ray".equals(sender.getText().toString()));
        Backend.screenshot(room, "room-notice.png");
        assertEquals("ray", sender.getText().toString());
    }

    /** The seats of the room's grid that are open (not shown shut for a higher tier). */
    private static long openSeats(Activity room) {
        // Counts the grid's seats whose system status is 0; each adapter item is cast to
        // LiveSeatB.
        GridView grid = room.findViewById(R.id.mgridview);
        long open = 0;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Adds 1 for an open seat and 0 otherwise; for example statuses 0, 0, 1, 0 give 3.
            open += ((com.app.model.protocol.bean.LiveSeatB) grid.getAdapter().getItem(i)).getSystem_status() == 0 ? 1 : 0;
        }
        return open;
    }

    @Test
    public void hostClaimsTheDailyRoomBonusFromTheRoomInfo() throws Exception {
        // tom gets his own room, so ray's room and gold are left untouched.
        String tom = Backend.signUp(server, "tom@example.com", "secret3");
        Backend.createRoom(server, tom, "Tom's room");
        Activity room = Backend.enterRoom(tom, "Tom's room");
        hostMenu(room).findViewById(R.id.btn_sinformation_room).performClick();
        Activity info = Backend.follow(room, 800);
        assertEquals(RoomInfoMineActivity.class, info.getClass());
        // host is tom's State.User itself, so its gold is read again by the wait after the tap.
        State.User host = server.state().users.get(Backend.userOf(server, tom));
        int gold = host.gold;
        Backend.tap(info, "Room bonus");
        assertTrue("no bonus", Backend.until(() -> {
            synchronized (server.state()) {
                return host.gold > gold;
            }
        }));
        // The dialog must show "+" and the gold gained; for example 100 before and 150 after gives
        // "+50".
        Backend.dialogWith("+" + (host.gold - gold));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void upgradingTheSeatTierOpensSeatsInTheRoomsGrid() throws Exception {
        Activity room = Backend.enterRoom(ray, "Ray's room");
        Backend.startServices();
        // Ray's room must start with 4 open seats.
        assertEquals(4, openSeats(room));
        hostMenu(room).findViewById(R.id.btn_room_upgrade).performClick();
        Activity upgrades = Backend.follow(room, 500);
        assertEquals(RoomUpgradesActivity.class, upgrades.getClass());
        // The private island option is selected, then buying tier two must open 6 seats, set
        // seatLevel to 2 and leave the owner's gold at 0.
        upgrades.findViewById(R.id.view_room_upgrades_private_island).performClick();
        Backend.follow(upgrades, 200);
        upgrades.findViewById(R.id.txt_room_upgrades_buy_two).performClick();
        assertTrue("grid: " + openSeats(room), Backend.await(() -> openSeats(room) == 6));
        synchronized (server.state()) {
            assertEquals(2, room().seatLevel);
            assertEquals(0, server.state().users.get(room().ownerId).gold);
            // Exactly 7000 gold is given to the owner, the tier three price checked on screen
            // below.
            server.state().users.get(room().ownerId).gold = 7000;
        }
        // the next tier costs what the screen shows
        android.widget.TextView price = upgrades.findViewById(R.id.txt_room_upgrades_gold_three);
        assertEquals("7000", price.getText().toString());
        // Buying tier three must open 8 seats and spend all 7000, leaving 0.
        upgrades.findViewById(R.id.txt_room_upgrades_buy_three).performClick();
        assertTrue("grid: " + openSeats(room), Backend.await(() -> openSeats(room) == 8));
        synchronized (server.state()) {
            assertEquals(0, server.state().users.get(room().ownerId).gold);
        }
        // The upgrades screen is finished so the room is on top for the screenshot.
        upgrades.finish();
        Backend.follow(upgrades, 300);
        Backend.screenshot(room, "room-upgraded.png");
    }
}
