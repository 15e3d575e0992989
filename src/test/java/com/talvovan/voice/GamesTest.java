/*
 * Robolectric tests drive the games screens against a backend server started once for the class,
 * with two accounts signed up up front. Their ids and the second account's session are kept in
 * static fields. Each test logs in, clicks views by id or by visible text, takes the next started
 * screen with Backend.follow, and uses Backend.await to poll until a view text or the server's
 * state shows the expected effect. Server state is read under the state object's lock. The second
 * account acts through direct API calls, so server events reach the first account's screens.
 */
package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;

import com.app.lib.hxchat.activity.ChatActivity;
import com.app.model.dao.GameStatusDao;
import com.app.model.protocol.bean.GameStatusB;
import com.app.utils.AppUtils;
import com.lib.game.activity.GameDetailActivity;
import com.lib.game.activity.GamesMoreActivity;
import com.lib.game.activity.MatchGameActivity;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.server.ApiServer;
import com.talvovan.voice.server.State;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Mini games: the list, a game's page and entering it, PK matching through the websocket's
 * match notice, and a game invite in a private chat.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp") // the game grids sit below fixed-size parts of their screens
public class GamesTest {
    /**
     * Game id expected behind the "Ludo" entry; the opened game page's URL ends in it, as in
     * server.url() + "/m/games/2".
     */
    private static final int LUDO = 2;
    /**
     * Shared by every test in the class and stopped only in stopBackend, so users, queues and
     * invites made by one test are still there for the next.
     */
    private static ApiServer server;
    private static int annId;
    private static int bobId;
    private static String bob;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        // Only the id is kept for this account, since its tests log in through the app; the other
        // account's session is kept for direct API calls.
        annId = Backend.userId(server, Backend.signUp(server, "ann@example.com", "secret1"));
        bob = Backend.signUp(server, "bob@example.com", "secret2");
        bobId = Backend.userId(server, bob);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void permissions() {
        // Granted again before each test to the Robolectric application, so every screen the test
        // opens runs with these permissions held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    /** Me tab → games. */
    private static Activity openGames() throws Exception {
        MainActivity main = (MainActivity) Backend.logIn("ann@example.com", "secret1");
        Backend.startServices();
        main.findViewById(R.id.tv_main_tab_person).performClick();
        Backend.follow(main, 300);
        main.findViewById(R.id.ll_person_game).performClick();
        Activity games = Backend.follow(main, 800);
        // Asserts that the Me tab's games entry led to the games list and not to some other
        // screen.
        assertEquals(GamesMoreActivity.class, games.getClass());
        return games;
    }

    @Test
    public void aGameFromTheListIsEntered() throws Exception {
        Activity games = openGames();
        // The list is filled from the server, so the test polls for "Ludo"; on timeout the failure
        // message lists every text that was visible.
        assertTrue(Backend.visibleTexts(games).toString(), Backend.await(() -> Backend.visibleTexts(games).contains("Ludo")));
        Backend.tap(games, "Ludo");
        Activity detail = Backend.follow(games, 800);
        assertEquals(GameDetailActivity.class, detail.getClass());

        detail.findViewById(R.id.tv_start_fast).performClick();
        Activity game = Backend.follow(detail, 800);
        // The fast start leads to a web page whose address is the server URL plus the game id.
        assertEquals(server.url() + "/m/games/" + LUDO, Backend.pageUrl(game));
    }

    @Test
    public void pkMatchingFindsAPartnerAndOpensTheChat() throws Exception {
        Activity games = openGames();
        games.findViewById(R.id.txt_games_more_PK).performClick();
        Activity match = Backend.follow(games, 500);
        assertEquals(MatchGameActivity.class, match.getClass());
        // Waiting is checked on the server: ann's id must be in the match queue before bob asks,
        // so that bob's request has someone to be paired with.
        assertTrue("not waiting", Backend.await(() -> {
            // Holding the state object's monitor keeps this read from interleaving with any code
            // that locks the same object while changing the queue.
            synchronized (server.state()) {
                return server.state().matchQueue.contains(annId);
            }
        }));

        // bob asks for a match: the server pairs them and tells ann through the websocket
        Backend.call(server, "POST", "/api/games/match", bob);
        // Bob's name appearing on the match screen shows that the websocket notice reached ann's
        // screen.
        assertTrue(Backend.visibleTexts(match).toString(), Backend.await(() -> Backend.visibleTexts(match).contains("bob")));
        // both are shown for a moment, then the chat with the partner opens
        assertTrue(Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Activity chat = Backend.follow(match, 500);
        assertEquals(ChatActivity.class, chat.getClass());
        assertTrue(Backend.visibleTexts(chat).toString(), Backend.visibleTexts(chat).contains("bob"));
    }

    @Test
    public void aGameInviteIsSentInAPrivateChat() throws Exception {
        Backend.logIn("ann@example.com", "secret1");
        // Opens the private chat through the app's own deep link, which carries bob's id, nickname
        // and avatar as query parameters; follow(null, ...) then takes the screen it started.
        AppUtils.openUrl("app://messages/show?user_id=" + bobId + "&nickname=bob&avatar_url=a.png");
        Activity chat = Backend.follow(null, 800);
        assertEquals(ChatActivity.class, chat.getClass());
        // The game button opens the chat's game pager, whose entries are awaited next.
        chat.findViewById(R.id.img_game).performClick();
        assertTrue(Backend.visibleTexts(chat).toString(), Backend.await(() -> Backend.visibleTexts(chat).contains("Ludo")));
        Backend.tap(chat.findViewById(R.id.view_pager_game), "Ludo");
        // A one-element array lets the polling lambda hand out the invite's message id, since a
        // lambda can only capture effectively final locals.
        String[] sent = new String[1];
        assertTrue("no invite", Backend.await(() -> {
            synchronized (server.state()) {
                for (State.GameInvite invite : server.state().invites.values()) {
                    // An invite counts only with the right game, sender and receiver and a
                    // non-empty message id, so the poll waits until the chat message has been
                    // recorded too.
                    if (invite.gameId == LUDO && invite.from == annId && invite.to == bobId && !invite.messageId.isEmpty()) {
                        sent[0] = invite.messageId;
                        return true;
                    }
                }
                return false;
            }
        }));

        // ann leaves the chat; bob's phone holds no record of the game that ann's phone showed (here both
        // share one database)
        chat.finish();
        Backend.follow(chat, 0);
        // The local record is looked up by the invite's message id stored as its game_id; query
        // returns null when nothing is stored, so delete runs only on a hit.
        GameStatusB shown = new GameStatusB();
        shown.setGame_id(sent[0]);
        shown = GameStatusDao.getInstance().query(shown);
        if (shown != null) {
            GameStatusDao.getInstance().delete(shown);
        }
        // bob accepts in his chat with ann: the game's page opens
        Backend.logIn("bob@example.com", "secret2");
        AppUtils.openUrl("app://messages/show?user_id=" + annId + "&nickname=ann&avatar_url=a.png");
        Activity bobChat = Backend.follow(null, 800);
        android.widget.ListView list = (android.widget.ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                bobChat.findViewById(R.id.prl_chat_list)).getRefreshableView();
        // Same one-element array trick, here to hand the found accept button out of the lambda.
        android.view.View[] accept = new android.view.View[1];
        assertTrue(Backend.visibleTexts(bobChat).toString(), Backend.await(() -> {
            // the invite is the latest message
            list.setSelection(list.getCount() - 1);
            Backend.layout(list);
            android.view.View row = list.getChildAt(list.getChildCount() - 1);
            accept[0] = row == null ? null : row.findViewById(R.id.img_chat_game_accept);
            // isShown also needs every ancestor visible, so a button that exists but is hidden
            // keeps the poll going.
            return accept[0] != null && accept[0].isShown();
        }));
        accept[0].performClick();
        Activity game = Backend.follow(bobChat, 800);
        assertEquals(server.url() + "/m/games/" + LUDO, Backend.pageUrl(game));
    }

    @Test
    public void aRandomMatchOpensTheDrawnGamesPage() throws Exception {
        Activity games = openGames();
        games.findViewById(R.id.txt_games_more_random).performClick();
        Activity waiting = Backend.follow(games, 500);
        assertEquals(com.lib.game.activity.RandomMiniGameActivity.class, waiting.getClass());
        assertTrue("not waiting", Backend.await(() -> {
            synchronized (server.state()) {
                return server.state().matchQueue.contains(annId);
            }
        }));
        // bob asks for a random match: both are told the partner and the game drawn
        Backend.call(server, "POST", "/api/games/random_match", bob);
        assertTrue(Backend.visibleTexts(waiting).toString(), Backend.await(() -> Backend.visibleTexts(waiting).contains("bob")));
        assertTrue(Backend.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        Activity game = Backend.follow(waiting, 500);
        String url = Backend.pageUrl(game);
        // The drawn game must have id 1, 2 or 3; Pattern.quote keeps the dots and colon of the
        // server URL literal in the regex.
        assertTrue(url, url != null && url.matches(java.util.regex.Pattern.quote(server.url()) + "/m/games/[123]"));
        // The server's game list is indexed from zero while ids start at one: a URL ending in
        // /m/games/3 reads the name from games.get(2).
        Object drawn = server.state().games.get(Integer.parseInt(url.substring(url.lastIndexOf('/') + 1)) - 1).get("name");
        // The waiting screen must have shown the drawn game's name before moving on.
        assertTrue(Backend.visibleTexts(waiting).toString(), Backend.visibleTexts(waiting).contains(drawn));
    }
}
