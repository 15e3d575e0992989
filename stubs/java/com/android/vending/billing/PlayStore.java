// Stand-in for the Google Play Store's side of in-app billing: the billing service a client binds
// with "com.android.vending.billing.InAppBillingService.BIND" (an IInAppBillingService.Stub) and
// the buy screen its BUY_INTENT opens. There is no store here: nothing is owned and the buy screen
// answers "user cancelled" (RESULT_CANCELED, unpaid), unless a test's own call sets a purchase with
// setNextPurchase. Bundle keys and response codes are those of In-app Billing v3.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayStore extends IInAppBillingService.Stub {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /** The store of this device (the Play Store is one app, its state its own). */
    private static PlayStore instance;

    private final Context context;
    /** Owned purchases: token -> {itemType, json, signature}. */
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private String nextPurchaseJson;
    private String nextPurchaseSignature;

    private PlayStore(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PlayStore getInstance(Context context) {
        if (instance == null) {
            instance = new PlayStore(context);
        }
        return instance;
    }

    /** Test hook: a store as newly installed, with nothing owned and no purchase set. */
    public static synchronized void reset() {
        instance = null;
    }

    /** Test hook: the next purchase confirmed on the buy screen is paid with this purchase (IAB purchase JSON). */
    public synchronized void setNextPurchase(String purchaseJson, String signature) {
        nextPurchaseJson = purchaseJson;
        nextPurchaseSignature = signature;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 ? BILLING_RESPONSE_RESULT_OK : 3;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent buy = new Intent().setClassName("com.android.vending", BuyScreen.class.getName())
                .putExtra("sku", sku).putExtra("type", type);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        // This always answers 0 with a buy screen, even for an item already owned, where the Play
        // Store answers 7. The developer payload is dropped.
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, buy,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    /** The buy screen's answer: paid only with the purchase a test set. */
    synchronized Intent buy(String type) {
        Intent result = new Intent();
        if (nextPurchaseJson == null) {
            result.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
            return result;
        }
        owned.put(field(nextPurchaseJson, "purchaseToken"), new String[]{type, nextPurchaseJson, nextPurchaseSignature});
        result.putExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        result.putExtra("INAPP_PURCHASE_DATA", nextPurchaseJson);
        result.putExtra("INAPP_DATA_SIGNATURE", nextPurchaseSignature);
        nextPurchaseJson = null;
        nextPurchaseSignature = null;
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> skus = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : owned.values()) {
            if (purchase[0].equals(type)) {
                skus.add(field(purchase[1], "productId"));
                data.add(purchase[1]);
                signatures.add(purchase[2]);
            }
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        // Everything owned of this type comes back in one page, with no INAPP_CONTINUATION_TOKEN.
        // The continuation token passed in is ignored.
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }

    private static String field(String json, String name) {
        try {
            return new org.json.JSONObject(json).optString(name);
        } catch (org.json.JSONException e) {
            return "";
        }
    }

    /** The buy screen: the item and a Buy button; back leaves it unpaid. */
    public static class BuyScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView item = new TextView(this);
            item.setText(getIntent().getStringExtra("sku"));
            Button buy = new Button(this);
            buy.setText("Buy");
            buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent answer = getInstance(BuyScreen.this).buy(getIntent().getStringExtra("type"));
                    setResult(answer.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED)
                            == BILLING_RESPONSE_RESULT_OK ? RESULT_OK : RESULT_CANCELED, answer);
                    finish();
                }
            });
            layout.addView(item);
            layout.addView(buy);
            setContentView(layout);
        }
    }
}
