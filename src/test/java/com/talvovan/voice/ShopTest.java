/*
 * Exercises the store screens as Ann, logged in through the UI, against a local ApiServer. Each
 * purchase is started by taps and confirmed in a dialog, then checked by polling the server's
 * State for the item and the new gold balance. Each test that checks a balance first sets Ann's
 * gold with gold(), so the expected balance is that amount minus the price, e.g. 5000 - 3000 =
 * 2000 for the car. State persists across tests and JUnit does not promise their order, so each
 * check only looks at what its own test bought or sent.
 */
package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.app.controller.ControllerProvider;
import com.app.form.UserForm;
import com.app.lib.shop.activity.GiftStoreActivity;
import com.app.lib.shop.activity.LockRoomAcitivity;
import com.app.lib.shop.activity.SeatActivity;
import com.app.lib.shop.activity.StoreActivity;
import com.app.lib.shop.activity.ThemeShopActivity;
import com.app.lib.shop.adapter.ThemeAdapter;
import com.app.lib.shop.fragment.ThemeMineFragment;
import com.app.lib.shop.fragment.SeatGiftFragment;
import com.app.utils.AppUtils;
import com.talvovan.voice.activity.MainActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The store: cars bought and equipped, room-lock time, themes, the gift store and its lucky bag,
 * and the not-enough-gold path to recharge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp") // the shop grids sit below fixed-size parts of their screens
public class ShopTest {
    /**
     * Item ids as the server's State stores them, used as keys into owned, themes, received and
     * backpack.
     */
    private static final int CAR = 5, LOCK = 6, ROSE = 1, ROCKET = 4, GARDEN = 2, PALACE = 3;
    private static ApiServer server;
    /**
     * Ann is the buyer; Bob only receives gifts.
     */
    private static int annId;
    private static int bobId;
    private static String ann;
    /**
     * Ann's own room, the one that room-lock time is bought for.
     */
    private static int roomId;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        ann = Backend.signUp(server, "ann@example.com", "secret1");
        annId = Backend.userId(server, ann);
        bobId = Backend.userId(server, Backend.signUp(server, "bob@example.com", "secret2"));
        roomId = Backend.createRoom(server, ann, "Ann's room");
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void permissions() {
        // Grants storage, phone-state and audio permissions before each test, so none of these
        // flows meets them denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
    }

    private static State.User user(int id) {
        return server.state().users.get(id);
    }

    /**
     * Sets a user's gold on the server under the state's lock, giving each price check a known
     * starting balance.
     */
    private static void gold(int id, int gold) {
        synchronized (server.state()) {
            user(id).gold = gold;
        }
    }

    /**
     * Set by openStore and used again by the car test after the seat screen is finished.
     */
    private static Activity store;

    /** Me tab → shop → the store entry named entry. */
    private static Activity openStore(String entry) throws Exception {
        // Logs in as Ann, then goes Me tab, shop.
        MainActivity main = (MainActivity) Backend.logIn("ann@example.com", "secret1");
        main.findViewById(R.id.tv_main_tab_person).performClick();
        Backend.follow(main, 300);
        main.findViewById(R.id.ll_person_shop).performClick();
        store = Backend.follow(main, 500);
        assertEquals(StoreActivity.class, store.getClass());
        // Entries appear after the store opens, so the test waits for the entry's text before
        // tapping it.
        assertTrue(Backend.await(() -> Backend.visibleTexts(store).contains(entry)));
        Backend.tap(store, entry);
        // Returns the screen that tapping the entry opened.
        return Backend.follow(store, 800);
    }

    private static View row(Activity screen, String text) throws Exception {
        // Waits for a row holding the text, failing with the visible texts, then looks it up again
        // for the caller.
        assertTrue(Backend.visibleTexts(screen).toString(),
                Backend.await(() -> Backend.rowWith(screen.getWindow().getDecorView(), text) != null));
        return Backend.rowWith(screen.getWindow().getDecorView(), text);
    }

    private static void confirm() {
        // The latest dialog is the purchase confirmation; null here means the tap opened none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no confirmation", dialog);
        dialog.findViewById(R.id.txt_sure_event).performClick();
    }

    @Test
    public void aCarIsBoughtInTheStoreAndEquipped() throws Exception {
        gold(annId, 5000);
        Activity seats = openStore(RuntimeEnvironment.getApplication().getString(R.string.seats));
        assertEquals(SeatActivity.class, seats.getClass());
        row(seats, "Sports car").findViewById(R.id.btn_gift_shop_purchase).performClick();
        confirm();
        assertTrue("car not bought", Backend.await(() -> {
            synchronized (server.state()) {
                // The car costs 3000: 5000 before, 2000 after.
                return user(annId).owned.containsKey(CAR) && user(annId).gold == 2000;
            }
        }));

        // back in the store, the seats again: the car is among "my seats"
        seats.finish();
        // Taps the entry again on the saved store screen instead of logging in anew.
        Backend.tap(store, RuntimeEnvironment.getApplication().getString(R.string.seats));
        Activity again = Backend.follow(store, 800);
        again.findViewById(R.id.ll_my_seat).performClick();
        Backend.follow(again, 300);
        View mine = null;
        // Keeps the view of the last SeatGiftFragment found; mine stays null if there is none.
        for (android.support.v4.app.Fragment f : ((SeatActivity) again).getSupportFragmentManager().getFragments()) {
            mine = f instanceof SeatGiftFragment ? f.getView() : mine;
        }
        // Copied into a local that is effectively final, so the lambdas below can use it.
        View mySeats = mine;
        assertTrue(Backend.await(() -> Backend.rowWith(mySeats, "Sports car") != null));
        // Putting the car in service sets carInUse on the server.
        Backend.rowWith(mySeats, "Sports car").findViewById(R.id.txt_gift_inservice).performClick();
        assertTrue("car not in use", Backend.await(() -> {
            synchronized (server.state()) {
                return user(annId).carInUse == CAR;
            }
        }));
    }

    @Test
    public void roomLockTimeIsBoughtForTheOwnRoom() throws Exception {
        gold(annId, 1000);
        Backend.logIn("ann@example.com", "secret1");
        // Opens the lock shop through the app's link handler rather than the store menu.
        AppUtils.openUrl("app://shop/room_lock");
        Activity lock = Backend.follow(null, 800);
        assertEquals(LockRoomAcitivity.class, lock.getClass());
        ListView list = lock.findViewById(R.id.list_lock_room);
        assertTrue(Backend.await(() -> list.getChildCount() > 0));
        // The first lock option costs 200 here: gold goes from 1000 to 800.
        list.getChildAt(0).findViewById(R.id.layout_lock).performClick();
        confirm();
        assertTrue("lock not bought", Backend.await(() -> {
            synchronized (server.state()) {
                // lockExpireAt is in seconds, so the current time is divided by 1000 before
                // comparing.
                return server.state().rooms.get(roomId).lockExpireAt > System.currentTimeMillis() / 1000
                        && user(annId).gold == 800;
            }
        }));
        // The screen then shows 30 in the lock-days field.
        assertTrue(Backend.await(() -> "30".equals(((android.widget.TextView) lock.findViewById(R.id.txt_lock_day))
                .getText().toString())));
    }

    @Test
    public void aThemeIsBoughtInTheThemeShop() throws Exception {
        gold(annId, 1000);
        Activity themes = openStore(RuntimeEnvironment.getApplication().getString(R.string.theme));
        assertEquals(ThemeShopActivity.class, themes.getClass());
        // Garden costs 600: 1000 - 600 leaves 400.
        row(themes, "600").findViewById(R.id.tv_theme_buy).performClick(); // Garden: its row shows the price
        confirm();
        assertTrue("theme not bought", Backend.await(() -> {
            synchronized (server.state()) {
                return user(annId).themes.contains(GARDEN) && user(annId).gold == 400;
            }
        }));
    }

    @Test
    public void aThemeIsBoughtAfterTheThemeShopWasRecreated() throws Exception {
        gold(annId, 1000);
        Backend.logIn("ann@example.com", "secret1");
        ActivityController<ThemeShopActivity> shop = Robolectric.buildActivity(ThemeShopActivity.class).setup();
        shop.recreate(); // a configuration change: the pager's pages come back from the saved state
        // After recreate the controller hands back the new activity instance.
        ThemeShopActivity themes = shop.get();
        // Palace costs 900: 1000 - 900 leaves 100.
        row(themes, "900").findViewById(R.id.tv_theme_buy).performClick(); // Palace
        confirm();
        assertTrue("theme not bought", Backend.await(() -> {
            synchronized (server.state()) {
                return user(annId).themes.contains(PALACE) && user(annId).gold == 100;
            }
        }));
        // the "mine" page lists it
        android.widget.GridView grid = null;
        // Keeps the grid of the last ThemeMineFragment; grid stays null if the page did not come
        // back.
        for (android.support.v4.app.Fragment f : themes.getSupportFragmentManager().getFragments()) {
            grid = f instanceof ThemeMineFragment ? f.getView().findViewById(R.id.grid_theme_shop) : grid;
        }
        ThemeAdapter mine = (ThemeAdapter) grid.getAdapter();
        // Polls the adapter, not the views, so themes that are not laid out still count.
        assertTrue("Palace not among my themes", Backend.await(() -> {
            for (int i = 0; i < mine.getCount(); i++) {
                if ("Palace".equals(mine.getThemeAt(i).getName())) {
                    return true;
                }
            }
            return false;
        }));
    }

    /** The gift store as a user's page opens it, for bob. */
    private static Activity giftStoreForBob() throws Exception {
        // The receiver given to the gift store is Bob, by nickname and id.
        UserForm form = new UserForm();
        form.nickName = "bob";
        form.user_id = bobId;
        // updateForm on the jump controller opens the gift store for this form, which follow then
        // returns.
        ControllerProvider.getCoreController().getIjumpControllerImpl().updateForm(form);
        Activity store = Backend.follow(null, 800);
        assertEquals(GiftStoreActivity.class, store.getClass());
        return store;
    }

    @Test
    public void giftsAndLuckyBagItemsAreSentFromTheGiftStore() throws Exception {
        gold(annId, 1000);
        // Gives Ann a Rose through the API with renew set, so the lucky bag has an item to send.
        Backend.call(server, "POST", "/api/gifts", ann, "gift_id", String.valueOf(ROSE), "renew", "1");
        Backend.logIn("ann@example.com", "secret1");
        Activity store = giftStoreForBob();
        // Heart is gift id 2 and costs 60: gold goes from 1000 to 940.
        row(store, "Heart").performClick();
        store.findViewById(R.id.txt_filling_diamond).performClick();
        assertTrue("gift not sent", Backend.await(() -> {
            synchronized (server.state()) {
                return user(bobId).received.getOrDefault(2, 0) == 1 && user(annId).gold == 940;
            }
        }));
        // the nobility tab has no gifts here: the grid empties
        store.findViewById(R.id.tv_gift_store_nobility).performClick();
        // With the nobility tab selected, the empty image shows and Heart is gone from view.
        assertTrue(Backend.await(() -> store.findViewById(R.id.iv_gift_store_empty).isShown()
                && !Backend.visibleTexts(store).contains("Heart")));

        store.findViewById(R.id.tv_gift_store_lucky_bag).performClick();
        row(store, "Rose").performClick();
        store.findViewById(R.id.txt_filling_diamond).performClick();
        assertTrue("lucky bag item not sent", Backend.await(() -> {
            synchronized (server.state()) {
                // Sent from the bag, the Rose costs no gold: the balance stays 940 and the bag
                // entry is removed.
                return user(bobId).received.getOrDefault(ROSE, 0) == 1 && !user(annId).backpack.containsKey(ROSE)
                        && user(annId).gold == 940;
            }
        }));
    }

    @Test
    public void tooFewCoinsOpensTheRechargeDialogAndBuysNothing() throws Exception {
        gold(annId, 100);
        // Null, or the expiry left by an earlier car purchase, depending on test order;
        // Objects.equals below compares both cases.
        Long carUntil = user(annId).owned.get(CAR);
        Activity seats = openStore(RuntimeEnvironment.getApplication().getString(R.string.seats));
        row(seats, "Sports car").findViewById(R.id.btn_gift_shop_purchase).performClick();
        confirm();
        String recharge = RuntimeEnvironment.getApplication().getString(R.string.person_recharge);
        // 100 gold is below the car's 3000, so confirming leads to the recharge dialog.
        assertTrue(Backend.await(() -> Backend.visibleTexts(seats).contains(recharge)));
        // Neither the car's expiry nor the gold has changed.
        assertTrue(java.util.Objects.equals(carUntil, user(annId).owned.get(CAR)) && user(annId).gold == 100);
        // closed, so that the gift store's own dialog is the one looked for next
        ShadowDialog.getLatestDialog().dismiss();

        Activity store = giftStoreForBob();
        // Rocket with 100 gold also ends in the recharge dialog, and Bob receives none.
        row(store, "Rocket").performClick();
        store.findViewById(R.id.txt_filling_diamond).performClick();
        assertTrue(Backend.visibleTexts(store).toString(),
                Backend.await(() -> Backend.visibleTexts(store).contains(recharge)));
        assertTrue(!user(bobId).received.containsKey(ROCKET) && user(annId).gold == 100);

        // the dialog's recharge button opens the recharge page
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure_event).performClick();
        Activity page = Backend.follow(store, 800);
        // The recharge page loads the server's products path.
        assertEquals(server.url() + "/m/products", Backend.pageUrl(page));
    }
}
