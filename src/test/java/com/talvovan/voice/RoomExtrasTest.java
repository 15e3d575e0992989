/*
 * Drives the room screens under Robolectric against a local ApiServer started once for the class.
 * Uma owns the room and Tom is a second account; later tests sign up more users as they need them.
 * Each test mixes direct API calls, which set up gifts, seats, friendships and room entry on the
 * server, with taps on the real activities. It then checks both what the screens show and what the
 * server's State recorded. State is shared by all tests and kept between them, so seats and
 * friends from one test can still be there in the next, and reads of it hold its monitor.
 */
package com.talvovan.voice;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.app.lib.chatroom.activity.CreatPkActivity;
import com.app.lib.chatroom.activity.MusicLibraryActivity;
import com.app.lib.chatroom.activity.RoomRankActivity;
import com.app.lib.hxchat.activity.ShareListActivity;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.service.YYServiceMain;
import com.talvovan.voice.server.ApiServer;
import com.talvovan.voice.server.State;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * What else happens in a room: red packets, the turntable game, sharing and the
 * contribution ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomExtrasTest {
    /**
     * Created in startBackend and stopped in stopBackend; shared by every test of the class.
     */
    private static ApiServer server;
    private static String uma, tom;
    /**
     * Server id of Uma's room; every test here works in this one room.
     */
    private static int umasRoom;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        uma = Backend.signUp(server, "uma@example.com", "secret1");
        umasRoom = Backend.createRoom(server, uma, "Uma's room");
        tom = Backend.signUp(server, "tom@example.com", "secret2");
        // Gives Tom the nickname "Tom" that later checks search for in the ranking, the share list
        // and the chat texts.
        Backend.call(server, "POST", "/api/users/update", tom, "nickname", "Tom");
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void outOfAnyRoom() {
        // Clears the client's current room so each test enters the room itself, and so the
        // room-card test can tell that the card tap set it.
        FRuntimeData.getInstance().setCurrentRoomId(0);
    }

    private static State.Room room() {
        // Looked up on each call, so callers see the server's current record of Uma's room; field
        // reads happen inside synchronized (server.state()).
        return server.state().rooms.get(umasRoom);
    }

    @Test
    public void contributionRankingListsTheGiftSenders() throws Exception {
        // Tom enters and sends gift 2 to Uma over the API, so the ranking has a sender before any
        // screen opens.
        Backend.call(server, "POST", "/api/rooms/enter", tom, "id", String.valueOf(umasRoom));
        Backend.call(server, "POST", "/api/gifts", tom, "gift_id", "2", "gift_num", "1",
                "user_id", String.valueOf(Backend.userOf(server, uma)), "src", "room");
        // A fresh user, not the sender, opens the ranking, so Tom's row has to come from the
        // server.
        String viv = Backend.signUp(server, "viv@example.com", "secret3");
        Activity room = Backend.enterRoom(viv, "Uma's room");
        room.findViewById(R.id.txt_room_contribution).performClick();
        Activity rank = Backend.follow(room, 1500);
        assertEquals(RoomRankActivity.class, rank.getClass());
        // The visible texts are the failure message, so a miss shows what the ranking did list.
        assertTrue(Backend.visibleTexts(rank).toString(), Backend.visibleTexts(rank).contains("Tom"));
    }

    @Test
    public void copyingTheShareLinkRecordsTheShare() throws Exception {
        String wes = Backend.signUp(server, "wes@example.com", "secret4");
        Activity room = Backend.enterRoom(wes, "Uma's room");
        // The share button opens a popup; the newest entry of Backend.windows is taken as that
        // popup below.
        room.findViewById(R.id.imgb_share).performClick();
        Backend.follow(room, 200);
        List<View> windows = Backend.windows(room);
        windows.get(windows.size() - 1).findViewById(R.id.txt_share_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // Waits for the copy to reach the system clipboard before reading it.
        assertTrue(Backend.until(() -> clipboard.hasPrimaryClip()));
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // The copied link must end with the room page path and this room's id.
        assertTrue(copied, copied.endsWith("/m/rooms?id=" + umasRoom));
        // The last entry in the server's share list is the one this copy recorded, with room id
        // and share type 5.
        synchronized (server.state()) {
            Map<String, Object> share = server.state().shares.get(server.state().shares.size() - 1);
            assertEquals(umasRoom, share.get("room_id"));
            assertEquals(5, share.get("type"));
        }

        // to a friend: the first friend tapped in the share list is the one who gets the room
        int wesId = Backend.userOf(server, wes);
        // Tom and Uma each send wes a request and wes accepts, so the share list holds two friends
        // and the check at the end can tell that only the tapped one got the room.
        for (String friend : new String[]{tom, uma}) {
            Backend.call(server, "POST", "/api/friends", friend, "user_id", String.valueOf(wesId));
            Backend.call(server, "POST", "/api/friends/agree", wes, "user_id", String.valueOf(Backend.userOf(server, friend)));
        }
        room.findViewById(R.id.imgb_share).performClick();
        Backend.follow(room, 200);
        windows = Backend.windows(room);
        // Reopens the popup and picks the friend entry, which opens ShareListActivity.
        windows.get(windows.size() - 1).findViewById(R.id.txt_share_friend).performClick();
        Activity list = Backend.follow(room, 1000);
        assertEquals(ShareListActivity.class, list.getClass());
        // Rows load from the server, so the test waits for Tom's row before tapping it.
        assertTrue(Backend.await(() -> Backend.rowWith(list.getWindow().getDecorView(), "Tom") != null));
        Backend.tap(list, "Tom");
        list.findViewById(R.id.txt_list_share).performClick();
        // A chat message from wes to Tom is what the share leaves on the server.
        assertTrue("not sent to Tom", Backend.await(() -> {
            synchronized (server.state()) {
                return server.state().chats.stream().anyMatch(c -> c.from == wesId && c.to == Backend.userOf(server, tom));
            }
        }));
        // Uma was listed too but not tapped, so no message from wes may reach her.
        assertFalse(server.state().chats.stream().anyMatch(c -> c.from == wesId && c.to == Backend.userOf(server, uma)));
    }

    @Test
    public void aRoomCardSharedWithAFriendOpensTheRoom() throws Exception {
        String vic = Backend.signUp(server, "vic@example.com", "secret5");
        // Vic and Tom become friends: vic asks, Tom agrees.
        Backend.call(server, "POST", "/api/friends", vic, "user_id", String.valueOf(Backend.userId(server, tom)));
        Backend.call(server, "POST", "/api/friends/agree", tom, "user_id", String.valueOf(Backend.userId(server, vic)));
        Activity room = Backend.enterRoom(vic, "Uma's room");
        room.findViewById(R.id.imgb_share).performClick();
        Backend.follow(room, 200);
        List<View> windows = Backend.windows(room);
        windows.get(windows.size() - 1).findViewById(R.id.txt_share_friend).performClick();
        Activity friends = Backend.follow(room, 800);
        // The pull-to-refresh wrapper holds the real ListView; item clicks go to that inner list.
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                friends.findViewById(R.id.list_share)).getRefreshableView();
        assertTrue(Backend.visibleTexts(friends).toString(), Backend.await(() -> Backend.rowWith(list, "Tom") != null));
        // Tom is the first row below the list's pull header
        list.performItemClick(Backend.rowWith(list, "Tom"), 1, 0);
        friends.findViewById(R.id.txt_list_share).performClick();
        // Waits for the card message from vic to Tom to be stored on the server.
        assertTrue("no card sent", Backend.await(() -> {
            synchronized (server.state()) {
                return server.state().chats.stream().anyMatch(c -> c.from == Backend.userId(server, vic)
                        && c.to == Backend.userId(server, tom));
            }
        }));

        // Tom, out of any room, taps the card in his chat with vic
        Backend.follow(friends, 500);
        // Reset after vic's visit so that only the card tap can make Uma's room current; otherwise
        // vic's entry would already satisfy the check at the end.
        FRuntimeData.getInstance().setCurrentRoomId(0);
        Backend.logIn("tom@example.com", "secret2");
        // Opens Tom's chat with vic through the app's link handler, with vic's id, nickname and
        // avatar as query parameters.
        com.app.utils.AppUtils.openUrl("app://messages/show?user_id=" + Backend.userId(server, vic) + "&nickname=vic&avatar_url=a.png");
        Activity chat = Backend.follow(null, 800);
        View card = chat.findViewById(R.id.layout_chat_share);
        // The card is only shown once the chat history has loaded, so the test waits for it.
        assertTrue(Backend.visibleTexts(chat).toString(), Backend.await(() -> card.isShown()));
        card.performClick();
        Activity opened = Backend.follow(chat, 1500);
        Backend.screenshot(opened, "j42-room-card-opened.png");
        // The client's current room and the server's online list must both show that Tom entered
        // Uma's room from the card.
        assertEquals(Backend.visibleTexts(opened).toString(), umasRoom, FRuntimeData.getInstance().getCurrentRoomId());
        synchronized (server.state()) {
            assertTrue(room().online.contains(Backend.userId(server, tom)));
        }
    }

    /** Taps the avatar of the user's seat in the PK seat picker. */
    private static void pickSeat(int userId) throws Exception {
        // The newest dialog is the seat picker the caller has just opened by tapping an avatar
        // slot.
        Dialog picker = ShadowDialog.getLatestDialog();
        // Lays out the dialog so the grid has child views to search.
        Backend.layout(picker.getWindow().getDecorView());
        GridView seats = picker.findViewById(R.id.gridview_pk_seat);
        for (int i = 0; i < seats.getChildCount(); i++) {
            // Child i and adapter item i are taken to be the same seat, which holds while the grid
            // starts at its first item.
            if (((LiveSeatB) seats.getItemAtPosition(i)).getUser_id() == userId) {
                seats.getChildAt(i).findViewById(R.id.img_avatar).performClick();
                return;
            }
        }
        // Fails the test when no seat matches, reporting how many seat rows were searched.
        throw new AssertionError("no seat of user " + userId + " among " + seats.getChildCount());
    }

    @Test
    public void hostStartsAPkBetweenTwoSeatedUsers() throws Exception {
        String yan = Backend.signUp(server, "yan@example.com", "secret6");
        Backend.call(server, "POST", "/api/users/update", yan, "nickname", "Yan");
        // seated[0] is Tom's id and seated[1] Yan's; they become the left and right PK sides.
        int[] seated = new int[2];
        String[] users = {tom, yan};
        for (int i = 0; i < 2; i++) {
            Backend.call(server, "POST", "/api/rooms/enter", users[i], "id", String.valueOf(umasRoom));
            // User i takes seat i + 1, so Tom and Yan sit on seats 1 and 2 and seat 0 is left
            // free.
            Backend.call(server, "POST", "/api/room_seats/up", users[i], "id", String.valueOf(room().seats.get(i + 1).id));
            seated[i] = Backend.userOf(server, users[i]);
        }
        Activity room = Backend.enterRoom(uma, "Uma's room");
        // Starts the app's services before the PK flow begins, as the music test also does before
        // playback.
        Backend.startServices();
        room.findViewById(R.id.image_room_pk).performClick();
        Activity pk = Backend.follow(room, 500);
        assertEquals(CreatPkActivity.class, pk.getClass());
        pk.findViewById(R.id.img_pk_left_avatar).performClick();
        Backend.follow(pk, 200);
        pickSeat(seated[0]);
        Backend.follow(pk, 200);
        assertFalse("the PK screen closed on picking the left host", pk.isFinishing());
        pk.findViewById(R.id.img_pk_right_avatar).performClick();
        Backend.follow(pk, 200);
        // the picker names the seated users
        assertTrue(Backend.visibleTexts(pk).toString(), Backend.visibleTexts(pk).contains("Yan"));
        pickSeat(seated[1]);
        pk.findViewById(R.id.tv_pk_type).performClick();
        Backend.follow(pk, 200);
        List<View> windows = Backend.windows(pk);
        // The type popup is the newest window; its user-number choice is what the server stores as
        // pk_type send_gift_user.
        windows.get(windows.size() - 1).findViewById(R.id.layout_type_user_number).performClick();
        // one minute
        pk.findViewById(R.id.tv_pk_time_setting).performClick();
        View time = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog's first NumberPicker is set to 1, then the dialog is confirmed by the
        // platform's OK label.
        Backend.first(time, NumberPicker.class).setValue(1);
        Backend.tap(time, pk.getString(android.R.string.ok));
        pk.findViewById(R.id.btn_pk_create_confirm).performClick();
        // Polls until the room holds a PK; the checks below read the first one.
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                return !room().pks.isEmpty();
            }
        }));
        synchronized (server.state()) {
            Map<String, Object> started = room().pks.get(0);
            assertEquals("send_gift_user", started.get("pk_type"));
            // The picked users must land on the sides in the order picked: Tom left, Yan right.
            assertEquals(seated[0], ((Map<?, ?>) started.get("left_pk_user")).get("id"));
            assertEquals(seated[1], ((Map<?, ?>) started.get("right_pk_user")).get("id"));
        }

        // two listeners send Yan gifts: the room's PK bar counts the senders on her side
        for (String email : new String[]{"zed@example.com", "zoe@example.com"}) {
            // Two new accounts, so the right side's score reflects two distinct senders.
            String fan = Backend.signUp(server, email, "secret7");
            Backend.call(server, "POST", "/api/rooms/enter", fan, "id", String.valueOf(umasRoom));
            Backend.call(server, "POST", "/api/gifts", fan, "gift_id", "1", "gift_num", "1",
                    "user_id", String.valueOf(seated[1]), "src", "room");
        }
        android.widget.TextView left = room.findViewById(R.id.txt_left_score);
        android.widget.TextView right = room.findViewById(R.id.txt_right_score);
        // Two fans each sending one gift 1 give a right score of 2 while the left stays 0; both
        // are read from the host's open room screen.
        assertTrue(left.getText() + ":" + right.getText(), Backend.await(() -> "2".equals(right.getText().toString())));
        assertEquals("0", left.getText().toString());
    }

    @Test
    public void hostAddsAHotSongToHerMusic() throws Exception {
        // music is played from a seat
        Backend.call(server, "POST", "/api/rooms/enter", uma, "id", String.valueOf(umasRoom));
        // The host takes the first seat, index 0.
        Backend.call(server, "POST", "/api/room_seats/up", uma, "id", String.valueOf(room().seats.get(0).id));
        Activity room = Backend.enterRoom(uma, "Uma's room");
        room.findViewById(R.id.icon_more).performClick();
        Backend.follow(room, 300);
        // The music entry is found by its label in the menu that icon_more opened.
        Backend.tap(room, room.getString(R.string.music));
        Activity library = Backend.follow(room, 1000);
        assertEquals(MusicLibraryActivity.class, library.getClass());
        // the "hot music" tab
        ((android.support.design.widget.TabLayout) library.findViewById(R.id.tabs_music_lib)).getTabAt(1).select();
        assertTrue(Backend.until(() -> {
            Backend.layout(library.getWindow().getDecorView());
            // Lays the screen out again on each poll, because the list fills in only after the
            // server answers.
            return Backend.visibleTexts(library).contains("Morning song - Band 1");
        }));
        // On the hot tab this button adds the song; the server then lists song id 1 in the owner's
        // musics.
        Backend.row(library.getWindow().getDecorView(), "Morning song - Band 1").findViewById(R.id.cpb_download_status).performClick();
        assertTrue(Backend.until(() -> {
            synchronized (server.state()) {
                // room().ownerId is Uma, so this reads her music list.
                return server.state().users.get(room().ownerId).musics.contains(1);
            }
        }));
        // she fetches the song in her music and plays it: the room shows the player's spinning disc
        ((android.support.design.widget.TabLayout) library.findViewById(R.id.tabs_music_lib)).getTabAt(0).select();
        assertTrue(Backend.until(() -> {
            Backend.layout(library.getWindow().getDecorView());
            return Backend.rowWith(library.getWindow().getDecorView(), "Morning song - Band 1") != null;
        }));
        // On the "mine" tab the same button fetches the song; the play control shows once it is
        // ready, which the next poll waits for.
        Backend.rowWith(library.getWindow().getDecorView(), "Morning song - Band 1").findViewById(R.id.cpb_download_status).performClick();
        Backend.startServices();
        assertTrue(Backend.until(() -> {
            Backend.layout(library.getWindow().getDecorView());
            return Backend.rowWith(library.getWindow().getDecorView(), "Morning song - Band 1").findViewById(R.id.img_music_control).isShown();
        }));
        Backend.rowWith(library.getWindow().getDecorView(), "Morning song - Band 1").findViewById(R.id.img_music_control).performClick();
        // Back to the room, where the player's disc icon must appear in one of the room's windows.
        library.onBackPressed();
        Backend.follow(library, 500);
        assertTrue(Backend.await(() -> Backend.windows(room).stream().anyMatch(w -> w.findViewById(R.id.icon_music_disc) != null)));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void hostOpensTheTurntableAndTheWheelPicksASeatedWinner() throws Exception {
        // the host and Tom are on seats: players
        for (String sid : new String[]{uma, tom}) {
            Backend.call(server, "POST", "/api/rooms/enter", sid, "id", String.valueOf(umasRoom));
        }
        // Uma on seat 0 and Tom on seat 1 are the seated players the wheel can pick.
        Backend.call(server, "POST", "/api/room_seats/up", uma, "id", String.valueOf(room().seats.get(0).id));
        Backend.call(server, "POST", "/api/room_seats/up", tom, "id", String.valueOf(room().seats.get(1).id));
        // the round's timers run on the clock, as on a device
        System.setProperty("robolectric.useRealCountDownTimer", "true");
        // The property is JVM-wide, so the finally block clears it again for the tests that
        // follow.
        try {
            Activity room = Backend.enterRoom(uma, "Uma's room");
            room.findViewById(R.id.image_room_adventures).performClick();
            // The server marks the room's turntable open once the host's tap reaches it.
            assertTrue(Backend.until(() -> {
                synchronized (server.state()) {
                    return room().turntable;
                }
            }));
            // the open wheel shows her its start button; she spins it
            View wheel = room.findViewById(R.id.room_adventures_widget);
            android.widget.TextView explain = wheel.findViewById(R.id.txt_game_explain);
            // The wheel is ready when it is visible and its explanation shows the start-over text.
            assertTrue(explain.getText().toString(), Backend.await(() -> wheel.getVisibility() == View.VISIBLE
                    && room.getString(R.string.adw_start_over).equals(explain.getText().toString())));
            wheel.findViewById(R.id.img_gostart).performClick();
            // the wheel spins and stops on a prize for one of the seated
            String won = "(uma|Tom|Yan) won .*";
            // The pattern also accepts Yan, who may still be seated if the PK test ran first. Each
            // round idles the main looper by 100 ms and sleeps 30 ms of real time for the real
            // timers: at most 100 rounds, so 10 s of looper time and about 3 s of wall time.
            for (int i = 0; i < 100 && !explain.getText().toString().matches(won); i++) {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
                Thread.sleep(30);
            }
            assertTrue(explain.getText().toString(), explain.getText().toString().matches(won));
            // After the winner is shown the widget still reports a running game.
            assertTrue(((com.app.lib.chatroom.widget.AdventuresWidget) wheel).isGameRunning());
            Backend.screenshot(room, "turntable.png");
        } finally {
            System.clearProperty("robolectric.useRealCountDownTimer");
        }
    }

    @Test
    public void aRedPacketForThisUserOpensItsWebPage() throws Exception {
        String xia = Backend.signUp(server, "xia@example.com", "secret5");
        Activity room = Backend.enterRoom(xia, "Uma's room");
        // the app's message service gets a websocket frame: a red packet for this user only
        String frame = "{\"push_type\":\"websocket\",\"action\":\"red_packet\",\"notify_type\":\"ptp\",\"room_id\":"
                + umasRoom + ",\"red_packet\":{\"num\":3,\"client_url\":\"url://m/red_packets/detail?id=7\"}}";
        // Feeds the frame to the message service as UTF-8 bytes; notify_type ptp with this room's
        // id makes the packet for this user only.
        YYServiceMain.instance().message(frame.getBytes(StandardCharsets.UTF_8));
        View money = room.findViewById(R.id.imag_room_money);
        // The red-packet icon becomes visible only once the frame has been handled.
        assertTrue(Backend.until(() -> money.getVisibility() == View.VISIBLE));
        money.performClick();
        String opened = Backend.nextStarted();
        assertTrue(opened, opened != null && opened.contains(server.url() + "/m/red_packets/detail?id\\u003d7"));
    }
}
