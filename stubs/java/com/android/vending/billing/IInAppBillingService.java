// Stand-in for the Google Play Store's in-app billing service (In-app Billing v3,
// "com.android.vending.billing.InAppBillingService.BIND"), which com.app.googlepay.IabHelper talks to.
// There is no store here: nothing is owned and every buy request answers "user cancelled" (unpaid),
// unless a test's own call sets a purchase with setNextPurchase. Bundle keys and response
// codes are those of In-app Billing v3.
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class IInAppBillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private static IInAppBillingService instance;

    /** Owned purchases: token -> {itemType, json, signature}. */
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private String nextPurchaseJson;
    private String nextPurchaseSignature;

    public static synchronized IInAppBillingService getInstance() {
        if (instance == null) {
            instance = new IInAppBillingService();
        }
        return instance;
    }

    /** Test hook: drops every purchase and the prepared answer. */
    public static synchronized void reset() {
        instance = null;
    }

    /** Test hook: the next buy request is paid with this purchase (IAB purchase JSON with "purchaseToken"). */
    public synchronized void setNextPurchase(String purchaseJson, String signature) {
        nextPurchaseJson = purchaseJson;
        nextPurchaseSignature = signature;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 ? BILLING_RESPONSE_RESULT_OK : 3;
    }

    /**
     * No store screen to show: a paid answer carries the purchase itself
     * (INAPP_PURCHASE_DATA / INAPP_DATA_SIGNATURE).
     */
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle bundle = new Bundle();
        if (nextPurchaseJson == null) {
            bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
            return bundle;
        }
        String token = tokenOf(nextPurchaseJson);
        owned.put(token, new String[]{type, nextPurchaseJson, nextPurchaseSignature});
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        bundle.putString("INAPP_PURCHASE_DATA", nextPurchaseJson);
        bundle.putString("INAPP_DATA_SIGNATURE", nextPurchaseSignature);
        nextPurchaseJson = null;
        nextPurchaseSignature = null;
        return bundle;
    }

    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : owned.values()) {
            if (purchase[0].equals(type)) {
                skus.add(skuOf(purchase[1]));
                data.add(purchase[1]);
                signatures.add(purchase[2]);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }

    private static String tokenOf(String json) {
        return field(json, "purchaseToken");
    }

    private static String skuOf(String json) {
        return field(json, "productId");
    }

    private static String field(String json, String name) {
        try {
            return new org.json.JSONObject(json).optString(name);
        } catch (org.json.JSONException e) {
            return "";
        }
    }
}
