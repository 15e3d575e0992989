/*
 * Robolectric UI tests that drive the app's nobility (rank) screen, its stealth settings and the
 * medal wall against an ApiServer started once for the class, then check the server's State. Setup
 * signs up ann and bob, has each send the other a gift, and sets ann's peerage straight in State.
 * Both tests log in as ann and reach their screen through the Me tab with fromMeTab. Every read or
 * write of server.state() is done inside synchronized on that state object. The server and its
 * users outlive each test, so what one test changes, such as worn medals or hidden entries, stays
 * for the other.
 */
package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;

import com.app.controller.ControllerProvider;
import com.app.form.NotifyForm;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.activity.MedalActivity;
import com.talvovan.voice.activity.NobilityActivity;
import com.talvovan.voice.activity.StealthActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Nobility ranks and rank stealth, and medals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp") // the grids sit below fixed-size parts of their screens
public class PeerageTest {
    /**
     * Created in startBackend and stopped in stopBackend, so one server and one set of users serve
     * both tests.
     */
    private static ApiServer server;
    /**
     * Numeric ids from Backend.userId, used as keys into State.users and sent as string
     * parameters.
     */
    private static int annId;
    private static int bobId;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        String ann = Backend.signUp(server, "ann@example.com", "secret1");
        annId = Backend.userId(server, ann);
        String bob = Backend.signUp(server, "bob@example.com", "secret2");
        bobId = Backend.userId(server, bob);
        // ann has sent a gift and got one: she has earned the "Gift giver" and "Popular" medals
        Backend.call(server, "POST", "/api/gifts", ann, "gift_id", "1", "gift_num", "1",
                "user_id", String.valueOf(bobId), "src", "profile");
        // The reverse gift, bob to ann; ids go into Backend.call as strings in name/value pairs.
        Backend.call(server, "POST", "/api/gifts", bob, "gift_id", "1", "gift_num", "1",
                "user_id", String.valueOf(annId), "src", "profile");
        // The rank is written directly into ann's State.User under the state lock rather than set
        // by a request.
        synchronized (server.state()) {
            server.state().users.get(annId).peerage = 2;
        }
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void permissions() {
        // Storage, phone state and microphone access are granted before every test, ahead of any
        // screen the test opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Callers hold the state lock around this read, as every other State access in these tests
     * does.
     */
    private static State.User user(int id) {
        return server.state().users.get(id);
    }

    /** Logs in and taps the Me tab entry with the given id. */
    private static Activity fromMeTab(String email, String password, int entry) throws Exception {
        // The result of Backend.logIn is cast to MainActivity, so login must end on the main
        // screen or the cast throws.
        MainActivity main = (MainActivity) Backend.logIn(email, password);
        // The Me tab is clicked first so the entry view passed by the caller is reached from that
        // tab.
        main.findViewById(R.id.tv_main_tab_person).performClick();
        Backend.follow(main, 300);
        main.findViewById(entry).performClick();
        // The caller asserts the class of the activity returned here.
        return Backend.follow(main, 800);
    }

    /** The stealth settings as the rank screen's "stealth" button opens them. */
    private static Activity openStealth() throws Exception {
        // A NotifyForm of type 3 whose nick name is the stealth title string is handed to the jump
        // controller's showForm; the test then expects a StealthActivity to come up.
        NotifyForm form = new NotifyForm();
        form.setType(3);
        form.setNickName(RuntimeEnvironment.getApplication().getString(R.string.txt_nobility_setting_stealth));
        ControllerProvider.getCoreController().getIjumpControllerImpl().showForm(form);
        // Null is passed because no activity of the test started this screen.
        Activity stealth = Backend.follow(null, 800);
        assertEquals(StealthActivity.class, stealth.getClass());
        return stealth;
    }

    @Test
    public void nobilityPageListsTheRanksAndStealthHidesTheContribution() throws Exception {
        Activity nobility = fromMeTab("ann@example.com", "secret1", R.id.ll_person_nobility);
        assertEquals(NobilityActivity.class, nobility.getClass());
        // All three rank names must be visible at once; on failure the message lists the texts
        // that were shown.
        assertTrue(Backend.visibleTexts(nobility).toString(),
                Backend.await(() -> Backend.visibleTexts(nobility).containsAll(List.of("Knight", "Baron", "King"))));
        // "open nobility" opens the shown rank's page, where it is bought
        String open = nobility.getString(R.string.txt_nobility_open_nobility);
        // The open button's label is awaited to equal the "open nobility" string before it is
        // clicked.
        assertTrue(Backend.await(() -> open.equals(((android.widget.TextView) nobility.findViewById(R.id.txt_nobility_open)).getText().toString())));
        nobility.findViewById(R.id.txt_nobility_open).performClick();
        String opened = Backend.nextStarted();
        assertTrue(opened, opened != null && opened.contains(server.url() + "/m/peerages/detail?id\\u003d"));

        // Stealth is reached through the form in openStealth, not through a click on the rank
        // page.
        Activity stealth = openStealth();
        stealth.findViewById(R.id.txt_nobility_contribution_stealth).performClick();
        // The contribution toggle must put 5 into ann's hidden set on the server; the set is read
        // under the state lock.
        assertTrue("not hidden", Backend.await(() -> {
            synchronized (server.state()) {
                return user(annId).hidden.contains(5);
            }
        }));
    }

    /**
     * Robolectric's native graphics mode is used so the screenshot taken below draws real pixels.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void twoEarnedMedalsAreWornAndStayOnTheWall() throws Exception {
        Activity medals = fromMeTab("ann@example.com", "secret1", R.id.ll_person_medal);
        assertEquals(MedalActivity.class, medals.getClass());
        // Loyal is expected on the wall even though ann has not earned it.
        assertTrue(Backend.visibleTexts(medals).toString(),
                Backend.await(() -> Backend.visibleTexts(medals).containsAll(List.of("Gift giver", "Popular", "Loyal"))));

        // The wear button is clicked once before the medal taps and once after them; the assertion
        // below waits on the second click's result on the server.
        medals.findViewById(R.id.tv_wear).performClick();
        Backend.tap(medals, "Gift giver");
        Backend.tap(medals, "Popular");
        // not earned yet: cannot be worn
        Backend.tap(medals, "Loyal");
        medals.findViewById(R.id.tv_wear).performClick();
        // Map.equals ignores order, so the worn map must have exactly the entries 1 to 1 and 2 to
        // 2; a third entry from the Loyal tap would fail it, and the latest toast text goes into
        // the failure message.
        assertTrue("medals not worn: " + ShadowToast.getTextOfLatestToast(), Backend.await(() -> {
            synchronized (server.state()) {
                return java.util.Map.of(1, 1, 2, 2).equals(user(annId).medalsWorn);
            }
        }));

        // opened again, the wall shows both slots taken: in wear mode each offers its removal
        Activity again = fromMeTab("ann@example.com", "secret1", R.id.ll_person_medal);
        // The reopened wall is awaited until Popular shows before wear mode is switched on.
        assertTrue(Backend.await(() -> Backend.visibleTexts(again).contains("Popular")));
        again.findViewById(R.id.tv_wear).performClick();
        Backend.screenshot(again, "medals-worn.png");
        // Both delete icons must be visible, one for each slot filled in the first half of the
        // test.
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.iv_medal_delete_1).getVisibility());
        assertEquals(android.view.View.VISIBLE, again.findViewById(R.id.iv_medal_delete_2).getVisibility());
    }
}
