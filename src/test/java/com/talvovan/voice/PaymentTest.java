/*
 * Robolectric tests go from the Me tab to the recharge web page, have its WebViewClient take a
 * Google Play link, and let PlayStore answer the billing service bind. buyFromTheRechargePage gets
 * as far as the store's buy screen. buyOnTheStoreScreen taps Buy and hands that screen's result
 * back to the page by hand. The tests compare the account's gold on the server before and after.
 * The paid test queues a purchase with setNextPurchase before the flow and the unpaid one does
 * not.
 */
package com.talvovan.voice;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.vending.billing.PlayStore;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.server.ApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharge through Google Play from the recharge page: a paid purchase is reported and
 * credited, an unpaid one grants nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private static ApiServer server;
    private static int annId;

    @BeforeClass
    public static void startBackend() throws Exception {
        server = Backend.start();
        annId = Backend.userId(server, Backend.signUp(server, "ann@example.com", "secret1"));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @Before
    public void permissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        // the Play Store is installed: binding its billing service reaches it
        PlayStore.reset();
        // Robolectric answers bindService for this intent with the given component and PlayStore's
        // service, so the app's billing binding connects as if the store app were installed.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
                PlayStore.getInstance(RuntimeEnvironment.getApplication()));
    }

    /**
     * Read under the state lock, from the user entry keyed by ann's id.
     */
    private static int gold() {
        synchronized (server.state()) {
            return server.state().users.get(annId).gold;
        }
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree
     * holds none.
     */
    private static WebView webViewOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewOf(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Me tab → recharge: the recharge page; then the user taps its Google Play link for product 1. */
    private static Activity buyFromTheRechargePage() throws Exception {
        MainActivity main = (MainActivity) Backend.logIn("ann@example.com", "secret1");
        main.findViewById(R.id.tv_main_tab_person).performClick();
        Backend.follow(main, 300);
        main.findViewById(R.id.ll_person_money).performClick();
        Activity page = Backend.follow(main, 800);
        WebView web = webViewOf(page.getWindow().getDecorView());
        assertNotNull("no web page: " + page, web);
        // The query string is stripped so that only the base recharge page address is compared.
        assertEquals(server.url() + "/m/products", shadowOf(web).getLastLoadedUrl().replaceAll("\\?.*", ""));
        String link = server.url() + "/api/payments/google?product_id=1&payment_type=google";
        // A true return means the app's client takes the link itself instead of letting the
        // WebView load it; that is what starts the purchase flow for product 1.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        return page;
    }

    /**
     * The store's buy screen opens over the page; the user taps Buy and Android hands the screen's
     * answer back to the page that started it for result.
     */
    private static void buyOnTheStoreScreen(Activity page) throws Exception {
        Activity store = Backend.follow(page, 800);
        // The page must have started the store's buy screen, which names the product it sells.
        assertEquals(PlayStore.BuyScreen.class, store.getClass());
        assertTrue(Backend.visibleTexts(store).contains("gold_600"));
        Backend.tap(store, "Buy");
        // Tapping Buy must finish the store screen, setting its result code and data.
        assertTrue(store.isFinishing());
        // Robolectric does not route the result back by itself, so it is delivered here with the
        // request code of the page's last intent-sender request and the store screen's result code
        // and data.
        shadowOf(page).callOnActivityResult(shadowOf(page).getLastIntentSenderRequest().requestCode,
                shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }

    @Test
    public void aPaidGooglePlayPurchaseIsCreditedAndShowsTheResult() throws Exception {
        int before = gold();
        // Queues a paid purchase of gold_600 with a purchase token, an order id and a signature
        // for the next buy.
        PlayStore.getInstance(RuntimeEnvironment.getApplication()).setNextPurchase(
                "{\"productId\":\"gold_600\",\"purchaseToken\":\"token-1\",\"orderId\":\"GPA.1\"}", "c2lnbmVk");
        Activity page = buyFromTheRechargePage();
        buyOnTheStoreScreen(page);
        // A paid gold_600 purchase must raise gold by exactly 600; the latest toast goes into the
        // failure message to show why credit failed.
        assertTrue("not credited: " + ShadowToast.getTextOfLatestToast(), Backend.await(() -> gold() == before + 600));
        // the order's result page opens
        Activity result = Backend.follow(page, 800);
        // String.valueOf turns a null URL into "null", so a missing page fails the assert instead
        // of throwing.
        assertTrue(Backend.pageUrl(result), String.valueOf(Backend.pageUrl(result)).startsWith(server.url() + "/m/payments/result"));
    }

    @Test
    public void anUnpaidPurchaseGrantsNoCoins() throws Exception {
        int before = gold();
        // No purchase was queued for this buy, so the store screen returns an unpaid answer.
        buyOnTheStoreScreen(buyFromTheRechargePage());
        String failed = RuntimeEnvironment.getApplication().getString(R.string.pay_fail);
        assertTrue(Backend.await(() -> failed.equals(ShadowToast.getTextOfLatestToast())));
        Backend.follow(null, 500);
        // Gold must be unchanged after the failure toast.
        assertEquals(before, gold());
    }
}
