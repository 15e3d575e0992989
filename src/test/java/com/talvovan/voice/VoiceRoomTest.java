package com.talvovan.voice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;

import com.app.controller.ControllerProvider;
import com.app.lib.chatroom.activity.ChatRoomActivity;
import com.app.lib.chatroom.activity.RoomCreatTypeActivity;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.LiveSeatB;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.app.AppController;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voice room as a listener uses it: creating a room, staying and leaving, taking a
 * mic seat, chatting, sending gifts and following the room.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomTest {
    /**
     * Shared by all tests; started before the first and stopped after the last.
     */
    private static ApiServer server;
    /**
     * Session of the room's owner; giftPanelForHal also uses it to seat the owner.
     */
    private static String hal;
    /**
     * Id of the owner's room, which most tests enter by its name.
     */
    private static int halsRoom;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        hal = Backend.signUp(server, "hal@example.com", "secret1");
        halsRoom = Backend.createRoom(server, hal, "Hal's room");
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void outOfAnyRoom() {
        // Clears the app's current room so a room left minimised by an earlier test does not carry
        // over.
        FRuntimeData.getInstance().setCurrentRoomId(0);
        // Drops dialogs recorded by earlier tests so getLatestDialog and the shown-dialog counts
        // start fresh.
        ShadowDialog.reset();
    }

    /**
     * Returns the server's live room record from its map; callers wrap field reads in synchronized
     * blocks.
     */
    private static State.Room room() {
        return server.state().rooms.get(halsRoom);
    }

    /**
     * Maps a session to its user id through Backend.userOf, then to the live user record.
     */
    private static State.User user(String sid) {
        return server.state().users.get(Backend.userOf(server, sid));
    }

    /**
     * Waits for a showing dialog and returns the most recent one.
     */
    private static Dialog dialog() throws Exception {
        Backend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static Activity createPage(String sid) throws Exception {
        Activity home = Backend.openApp(sid);
        ((AppController) ControllerProvider.getCoreController()).openAppByUrl("app://rooms/create");
        Activity page = Backend.follow(home, 500);
        assertEquals(RoomCreatTypeActivity.class, page.getClass());
        return page;
    }

    @Test
    public void quickCreateOpensTheNewStandardRoom() throws Exception {
        String kim = Backend.signUp(server, "kim@example.com", "secret2");
        Activity page = createPage(kim);
        // The first buy button leads straight into a new ChatRoomActivity.
        page.findViewById(R.id.txt_room_upgrades_buy).performClick();
        Activity room = Backend.follow(page, 1500);
        assertEquals(ChatRoomActivity.class, room.getClass());
        synchronized (server.state()) {
            // The new room is found through the user's roomId, and it must be owned by this user
            // with seatLevel 1.
            State.Room mine = server.state().rooms.get(user(kim).roomId);
            assertEquals(user(kim).id, mine.ownerId);
            assertEquals(1, mine.seatLevel);
        }
    }

    @Test
    public void aTierBeyondTheUsersGoldOffersTheRecharge() throws Exception {
        String lee = Backend.signUp(server, "lee@example.com", "secret3");
        Activity page = createPage(lee);
        // Selects the royal tier, then its buy button, using a new account.
        page.findViewById(R.id.view_room_creat_royal_house).performClick();
        Backend.follow(page, 200);
        page.findViewById(R.id.txt_room_upgrades_buy_three).performClick();
        String recharge = page.getString(R.string.person_recharge);
        // dialogWith waits for a dialog containing the recharge text.
        Dialog dialog = Backend.dialogWith(recharge);
        synchronized (server.state()) {
            // No room was created: the user's roomId stays 0.
            assertEquals(0, user(lee).roomId);
        }
        Backend.tap(dialog.getWindow().getDecorView(), recharge);
        // Tapping recharge starts a page whose address contains the backend's /m/products path.
        String opened = Backend.nextStarted();
        assertTrue(opened, opened != null && opened.contains(server.url() + "/m/products"));
    }

    @Test
    public void minimiseKeepsTheListenerInTheRoomAndExitLeavesIt() throws Exception {
        String ivy = Backend.signUp(server, "ivy@example.com", "secret4");
        Activity room = Backend.enterRoom(ivy, "Hal's room");
        // The exit button asks how to leave.
        room.findViewById(R.id.imag_exit_room).performClick();
        // Choosing minimise finishes the screen but keeps the user in the room's online list.
        dialog().findViewById(R.id.txt_dialg_minimize).performClick();
        Backend.follow(room, 300);
        assertTrue(room.isFinishing());
        synchronized (server.state()) {
            assertTrue(room().online.contains(user(ivy).id));
        }

        // the home screen, in front again, shows the room's floating window, which leads back to the room
        Activity home = FRuntimeData.getInstance().getActivityList().stream().filter(a -> a instanceof MainActivity)
                .reduce((a, b) -> b).get();
        // Sends window focus to the newest home screen, which the test relies on to show the
        // floating room window.
        home.onWindowFocusChanged(true);
        ViewGroup screen = (ViewGroup) home.getWindow().getDecorView();
        // The floating window is taken to be the decor view's last child.
        screen.getChildAt(screen.getChildCount() - 1).performClick();
        room = Backend.follow(home, 1500);
        assertEquals(ChatRoomActivity.class, room.getClass());
        room.findViewById(R.id.imag_exit_room).performClick();
        // A full exit removes the user from the online list and sets roomId back to 0.
        dialog().findViewById(R.id.txt_dialg_ex).performClick();
        Backend.follow(room, 500);
        assertTrue(room.isFinishing());
        synchronized (server.state()) {
            assertFalse(room().online.contains(user(ivy).id));
            assertEquals(0, user(ivy).roomId);
        }
    }

    @Test
    public void aVolumeKeyAsTheRoomOpensKeepsTheRoom() throws Exception {
        String val = Backend.signUp(server, "val@example.com", "secret13");
        Activity home = Backend.openApp(val);
        Backend.tap(home, "Hal's room");
        Intent[] next = new Intent[1];
        // Captures the room screen's intent instead of letting follow build it, so the lifecycle
        // can be stepped by hand.
        assertTrue(Backend.until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(ChatRoomActivity.class.getName(), next[0].getComponent().getClassName());
        // the room screen is up, but the main looper has not yet handed it the room's info
        ActivityController<ChatRoomActivity> opening = Robolectric.buildActivity(ChatRoomActivity.class, next[0])
                .create().start().postCreate(null).resume();
        ChatRoomActivity room = opening.get();
        // The volume key press and release arrive before visible(), while the room's info has not
        // yet reached the screen.
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        // Completes the lifecycle; the room must still be open and show its name afterwards.
        opening.visible();
        Backend.follow(room, 500);
        assertFalse(room.isFinishing());
        assertTrue(Backend.visibleTexts(room).toString(), Backend.visibleTexts(room).contains("Hal's room"));
    }

    @Test
    public void takingAndLeavingASeat() throws Exception {
        String joe = Backend.signUp(server, "joe@example.com", "secret5");
        Activity room = Backend.enterRoom(joe, "Hal's room");
        GridView grid = room.findViewById(R.id.mgridview);
        Adapter seats = grid.getAdapter();
        // getView with a null convertView builds a fresh view for seat index 2, and clicking it
        // asks to take that seat.
        seats.getView(2, null, grid).performClick();
        int joeId = Backend.userOf(server, joe);
        // Polls the adapter's item, which is refreshed from the server, rather than the view just
        // clicked.
        assertTrue(Backend.until(() -> ((LiveSeatB) seats.getItem(2)).getUser_id() == joeId));
        synchronized (server.state()) {
            assertEquals(joeId, room().seats.get(2).userId);
        }
        // the mic button closes the mic and opens it again
        for (boolean open : new boolean[]{false, true}) {
            // The first pass expects the server's microphone flag to turn false, the second to
            // turn true again.
            room.findViewById(R.id.imgb_mic).performClick();
            assertTrue("mic " + open, Backend.until(() -> {
                synchronized (server.state()) {
                    return user(joe).microphone == open;
                }
            }));
        }

        // a tap on one's own seat offers to leave it
        Thread.sleep(600);
        // Tapping the seat this user now holds offers the leave option rather than a take request.
        seats.getView(2, null, grid).performClick();
        dialog().findViewById(R.id.txt_seat_leave).performClick();
        // After leaving, both the adapter item and the server seat show user id 0.
        assertTrue(Backend.until(() -> ((LiveSeatB) seats.getItem(2)).getUser_id() == 0));
        synchronized (server.state()) {
            assertEquals(0, room().seats.get(2).userId);
        }
    }

    @Test
    public void aLockedSeatCannotBeTakenAndAFamilyRoomAsksToJoinFirst() throws Exception {
        String max = Backend.signUp(server, "max@example.com", "secret6");
        synchronized (server.state()) {
            // Locks seat index 3 and turns on canUpSeat on the shared room; both are put back at
            // the end of the test.
            room().seats.get(3).status = 0;
            room().canUpSeat = 1;
        }
        Activity room = Backend.enterRoom(max, "Hal's room");
        GridView grid = room.findViewById(R.id.mgridview);
        // Counts shown dialogs before the tap; an unchanged count afterwards shows the locked seat
        // opened nothing.
        int shown = ShadowDialog.getShownDialogs().size();
        grid.getAdapter().getView(3, null, grid).performClick();
        Backend.follow(room, 300);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        synchronized (server.state()) {
            assertEquals(0, room().seats.get(3).userId);
        }

        Thread.sleep(600);
        // Seat index 1 is open, but with canUpSeat set, the tap brings up a prompt to join the
        // family instead.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertTrue(Backend.visibleTexts(room).toString(),
                Backend.until(() -> Backend.visibleTexts(room).contains("join the room family first")));
        synchronized (server.state()) {
            assertEquals(0, room().seats.get(1).userId);
        }
        // joining takes the seat
        Backend.tap(room, room.getString(R.string.txt_determine));
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                return room().family.containsKey(user(max).id) && room().seats.get(1).userId == user(max).id;
            }
        }));
        synchronized (server.state()) {
            // Puts the shared room back for later tests.
            room().canUpSeat = 0;
            room().seats.get(3).status = 1;
        }
    }

    @Test
    public void joiningTheFamilyFromTheRoomInfo() throws Exception {
        String una = Backend.signUp(server, "una@example.com", "secret12");
        Activity room = Backend.enterRoom(una, "Hal's room");
        // Tapping the room's top bar opens the info dialog with its join entry.
        room.findViewById(R.id.rl_room_top).performClick();
        assertTrue(Backend.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_room_info_join) != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_room_info_join).performClick();
        // The join entry asks for confirmation before the server adds the user to the family.
        Dialog confirm = Backend.dialogWith("Join this room's family?");
        Backend.tap(confirm.getWindow().getDecorView(), room.getString(R.string.txt_determine));
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                return room().family.containsKey(user(una).id);
            }
        }));
    }

    @Test
    public void aChatMessageShowsInTheRoom() throws Exception {
        String nia = Backend.signUp(server, "nia@example.com", "secret7");
        Activity room = Backend.enterRoom(nia, "Hal's room");
        room.findViewById(R.id.imgb_chat).performClick();
        Dialog input = dialog();
        ((EditText) input.findViewById(R.id.edt_chat)).setText("hello everyone");
        input.findViewById(R.id.btn_send).performClick();
        // Waits until the sent text appears among the room's visible texts, joined into one
        // string.
        assertTrue(Backend.visibleTexts(room).toString(),
                Backend.until(() -> String.join(" ", Backend.visibleTexts(room)).contains("hello everyone")));
    }

    @Test
    public void anEmojiPlaysOnTheSendersSeat() throws Exception {
        String uli = Backend.signUp(server, "uli@example.com", "secret12");
        synchronized (server.state()) {
            // the room's second tier opens its sixth seat
            room().seatLevel = 2;
        }
        Activity room = Backend.enterRoom(uli, "Hal's room");
        GridView grid = room.findViewById(R.id.mgridview);
        Adapter seats = grid.getAdapter();
        // Index 5 is the sixth seat.
        seats.getView(5, null, grid).performClick();
        int uliId = Backend.userOf(server, uli);
        assertTrue(Backend.until(() -> ((LiveSeatB) seats.getItem(5)).getUser_id() == uliId));
        room.findViewById(R.id.icon_emoji).performClick();
        // ChatTest.tapFirstEmoji picks the first emoji in the panel opened above.
        ChatTest.tapFirstEmoji(room.getWindow().getDecorView());
        // the emoji's animation is loaded onto his seat
        assertTrue(Backend.await(() -> {
            // Lays out the grid on each poll so getChildAt(5) returns a view for the sixth seat.
            Backend.layout(grid);
            android.widget.ImageView face = grid.getChildAt(5).findViewById(R.id.img_seat_emoji);
            // Passes once the seat's emoji image is shown and holds a Glide GifDrawable.
            return face.isShown() && face.getDrawable() instanceof com.bumptech.glide.load.resource.gif.GifDrawable;
        }));
        Backend.screenshot(room, "j21-room-emoji.png");
    }

    @Test
    public void whilePublicChatIsOffNothingIsSent() throws Exception {
        String ola = Backend.signUp(server, "ola@example.com", "secret11");
        synchronized (server.state()) {
            // Turns public chat off; the finally block turns it back on so later tests are
            // unaffected.
            room().chat = false;
        }
        try {
            Activity room = Backend.enterRoom(ola, "Hal's room");
            room.findViewById(R.id.imgb_chat).performClick();
            Dialog input = dialog();
            ((EditText) input.findViewById(R.id.edt_chat)).setText("anyone there?");
            input.findViewById(R.id.btn_send).performClick();
            Backend.follow(room, 500);
            // The send is refused with the prohibition toast.
            assertEquals(room.getString(R.string.prohibition_public_screen), ShadowToast.getTextOfLatestToast());
            // Searches all texts under the decor view, not only visible ones, so the message must
            // be absent anywhere.
            assertFalse(String.join(" ", Backend.texts(room.getWindow().getDecorView())).contains("anyone there?"));
        } finally {
            synchronized (server.state()) {
                room().chat = true;
            }
        }
    }

    /** Hal sits on the first seat of his room; the user of sid opens it and the gift panel for him. */
    private static View giftPanelForHal(String sid) throws Exception {
        // The owner enters and takes seat index 0 through the API, so the guest's first seat holds
        // the owner.
        Backend.call(server, "POST", "/api/rooms/enter", hal, "id", String.valueOf(halsRoom));
        Backend.call(server, "POST", "/api/room_seats/up", hal, "id", String.valueOf(room().seats.get(0).id));
        Activity room = Backend.enterRoom(sid, "Hal's room");
        GridView grid = room.findViewById(R.id.mgridview);
        // Tapping the owner's seat opens its dialog, whose send-gift entry opens the gift panel.
        grid.getAdapter().getView(0, null, grid).performClick();
        Backend.follow(room, 200);
        dialog().findViewById(R.id.txt_send_gift).performClick();
        Backend.follow(room, 500);
        List<View> windows = Backend.windows(room);
        // The panel is taken to be the newest window, the last one Backend.windows returns.
        return windows.get(windows.size() - 1);
    }

    @Test
    public void aGiftToTheHostIsPaidFromTheSendersGold() throws Exception {
        String pam = Backend.signUp(server, "pam@example.com", "secret9");
        View panel = giftPanelForHal(pam);
        // the Crown costs 500
        Backend.tap(panel, "500");
        panel.findViewById(R.id.btn_gift_send).performClick();
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                // With the 1000 gold a new account starts with, a 500 gift leaves 500.
                return user(pam).gold == 500;
            }
        }));
        synchronized (server.state()) {
            // Newest gift-log entry: the assertions read index 1 as the sender, 2 as the receiver
            // and 4 as the amount.
            long[] gift = server.state().giftLog.get(server.state().giftLog.size() - 1);
            assertEquals(user(pam).id, gift[1]);
            assertEquals(user(hal).id, gift[2]);
            assertEquals(500, gift[4]);
        }
    }

    @Test
    public void aGiftBeyondTheSendersGoldOffersTheRecharge() throws Exception {
        String quinn = Backend.signUp(server, "quinn@example.com", "secret10");
        View panel = giftPanelForHal(quinn);
        // the Rocket costs 2000, the new user has 1000
        Backend.tap(panel, "2000");
        // The 2000 gift exceeds the 1000 balance, so sending brings up the recharge offer.
        panel.findViewById(R.id.btn_gift_send).performClick();
        String recharge = RuntimeEnvironment.getApplication().getString(R.string.person_recharge);
        Dialog offer = Backend.dialogWith(recharge);
        synchronized (server.state()) {
            // Gold is still 1000: nothing was charged.
            assertEquals(1000, user(quinn).gold);
        }
        Backend.tap(offer.getWindow().getDecorView(), recharge);
        // Accepting the offer starts a page under the backend's /m/products path.
        String opened = Backend.nextStarted();
        assertTrue(opened, opened != null && opened.contains(server.url() + "/m/products"));
    }

    @Test
    public void followingTheRoom() throws Exception {
        String oli = Backend.signUp(server, "oli@example.com", "secret8");
        Activity room = Backend.enterRoom(oli, "Hal's room");
        // Tapping follow must add the user to the room's followers on the server.
        room.findViewById(R.id.txt_room_follow).performClick();
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                return room().followers.contains(user(oli).id);
            }
        }));
    }
}
