/*
 * Tests ann's handling of friend requests on the contacts tab against a local server started once
 * per class. In setup, bob and carl each send ann a request with a self-introduction. The test
 * agrees to bob's request and refuses carl's. It checks each decision twice: in the server state,
 * read under its lock, and in the label the request screen shows. It then logs in again to confirm
 * that only bob appears on the contacts tab.
 */
package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.activity.NewFridActivity;
import com.talvovan.voice.server.ApiServer;
import com.talvovan.voice.server.State;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Friends and friend requests from the contacts tab.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    /**
     * Shared by every test and assigned once in startBackend; stopBackend stops it after the
     * class.
     */
    private static ApiServer server;
    private static int annId;
    private static int bobId;
    private static int carlId;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        annId = Backend.userId(server, Backend.signUp(server, "ann@example.com", "secret1"));
        String bob = Backend.signUp(server, "bob@example.com", "secret2");
        bobId = Backend.userId(server, bob);
        String carl = Backend.signUp(server, "carl@example.com", "secret3");
        carlId = Backend.userId(server, carl);
        // Each request carries the text sent as self_introduce; both are addressed to ann's id.
        Backend.call(server, "POST", "/api/friends", bob, "user_id", String.valueOf(annId), "self_introduce", "Hi, Bob here");
        Backend.call(server, "POST", "/api/friends", carl, "user_id", String.valueOf(annId), "self_introduce", "Carl");
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void permissions() {
        // Grants these permissions before each test, so the screens opened find them already
        // granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Reads without taking the lock; callers hold synchronized (server.state()) while the server
     * may still be changing the user.
     */
    private static State.User user(int id) {
        return server.state().users.get(id);
    }

    @Test
    public void aFriendRequestAgreedShowsTheFriendAndOneRefusedDoesNot() throws Exception {
        MainActivity main = (MainActivity) Backend.logIn("ann@example.com", "secret1");
        main.findViewById(R.id.tv_main_tab_contact).performClick();
        Backend.follow(main, 500);
        main.findViewById(R.id.rl_new_frid).performClick();
        Activity requests = Backend.follow(main, 500);
        assertEquals(NewFridActivity.class, requests.getClass());
        // Waiting for carl's row means the request list has loaded; bob's row is then looked up
        // directly.
        assertTrue(Backend.await(() -> Backend.rowWith(requests.getWindow().getDecorView(), "carl") != null));

        View bobRow = Backend.rowWith(requests.getWindow().getDecorView(), "bob");
        assertNotNull(bobRow);
        // Agreeing must make the friendship mutual: bob in ann's friends and ann in bob's.
        bobRow.findViewById(R.id.txt_frid_ty).performClick();
        assertTrue("not agreed", Backend.await(() -> {
            synchronized (server.state()) {
                return user(annId).friends.contains(bobId) && user(bobId).friends.contains(annId);
            }
        }));
        assertTrue(Backend.await(() -> Backend.visibleTexts(requests)
                .contains(requests.getString(R.string.contact_consented))));

        View carlRow = Backend.rowWith(requests.getWindow().getDecorView(), "carl");
        // Refusing removes carl's entry, keyed by his id, from ann's pending requests and adds no
        // friendship.
        carlRow.findViewById(R.id.txt_frid_jj).performClick();
        assertTrue("not refused", Backend.await(() -> {
            synchronized (server.state()) {
                return !user(annId).friendRequests.containsKey(carlId);
            }
        }));
        assertTrue(Backend.await(() -> Backend.visibleTexts(requests)
                .contains(requests.getString(R.string.contact_denied))));
        assertFalse(user(annId).friends.contains(carlId));

        // back on the contacts tab: bob is a friend, carl is not
        requests.finish();
        // Finishes the request screen and logs in again, so the contacts tab is loaded fresh from
        // the server.
        MainActivity again = (MainActivity) Backend.logIn("ann@example.com", "secret1");
        again.findViewById(R.id.tv_main_tab_contact).performClick();
        assertTrue(Backend.await(() -> Backend.visibleTexts(again).contains("bob")));
        assertFalse(Backend.visibleTexts(again).contains("carl"));
    }
}
