/*
 * Wraps the Play Store's in-app billing service for buying and consuming items. startSetup binds
 * the service and checks support; until its listener reports success, every other operation throws
 * from checkSetup. queryInventoryAsync and the consume calls make their blocking service calls on
 * a new thread and post results to the main thread. launchPurchaseFlow opens the store screen and
 * remembers requestCode, item type and listener, which handleActivityResult (called from the
 * activity's onActivityResult) reads back and clears. dispose unbinds the service and stops
 * pending results from being delivered.
 */
package com.app.googlepay;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.util.LogUtil;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play in-app billing (v3) for one payment: set up, list what the user owns, buy, consume.
 * A purchase is reported to the order's notifyUrl (the server credits it there) and then handed
 * to the listener. Listeners are called on the main thread.
 */
public class IabHelper {

    /**
     * Non-negative codes come from the billing service itself; the negative IABHELPER codes are
     * produced here for failures the service never reports.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = -1009;
    public static final int IABHELPER_INVALID_CONSUMPTION = -1010;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final String TAG = "IabHelper";
    /**
     * Passed as the API version in every service call.
     */
    private static final int API_VERSION = 3;

    /** Where a purchase is reported, set from the server's order. */
    public String notifyUrl;

    /**
     * The application context, so the service binding does not hold on to an activity.
     */
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ServiceConnection connection;
    /**
     * Null until setup succeeds, and set back to null when support is missing, on a
     * RemoteException, on disconnect and in dispose; checkSetup treats null as not set up.
     */
    private IInAppBillingService service;
    private boolean subscriptionsSupported;
    private boolean debug;
    /**
     * Once true it stays true, and from then on no setup, inventory or consume results are
     * delivered.
     */
    private boolean disposed;

    /**
     * These three fields hold the pending purchase: launchPurchaseFlow writes them just before the
     * store screen starts, and handleActivityResult matches against them.
     */
    private int requestCode;
    private String purchasingItemType;
    private OnIabPurchaseFinishedListener purchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public IabHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public void enableDebugLogging(boolean enable) {
        debug = enable;
    }

    private void log(String msg) {
        if (debug) {
            LogUtil.debug(TAG, msg);
        }
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The listener hears back either from onServiceConnected or, when the bind fails,
        // synchronously below; after dispose it hears nothing.
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (disposed) {
                    return;
                }
                service = IInAppBillingService.Stub.asInterface(binder);
                IabResult result;
                try {
                    String packageName = context.getPackageName();
                    // A null service interface counts as billing unavailable (3).
                    int response = service == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_INAPP);
                    // Only in-app support decides success; subscription support is just recorded
                    // for launchPurchaseFlow and the inventory query.
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        service = null;
                        result = new IabResult(response, "Error checking for billing v3 support.");
                    } else {
                        subscriptionsSupported = service.isBillingSupported(API_VERSION, packageName, ITEM_TYPE_SUBS)
                                == BILLING_RESPONSE_RESULT_OK;
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.");
                    }
                } catch (RemoteException e) {
                    service = null;
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
                }
                log("startSetup: " + result);
                if (listener != null) {
                    listener.onIabSetupFinished(result);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // No listener is told; operations throw from checkSetup until onServiceConnected
                // sets the service again.
                service = null;
            }
        };
        // The Play Store package is named explicitly because Android 5.0 and later reject binding
        // a service through an implicit intent.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        if (!context.bindService(bind, connection, Context.BIND_AUTO_CREATE)) {
            // Cleared so dispose does not unbind a connection that was never bound.
            connection = null;
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        }
    }

    private void checkSetup(String operation) {
        if (disposed || service == null) {
            // Callers must wait for a successful setup result; a call before setup or after
            // dispose throws instead of returning an IabResult.
            throw new IllegalStateException("IabHelper is not set up. Can't perform operation: " + operation);
        }
    }

    private void post(Runnable runnable) {
        // On the main thread the runnable runs at once; otherwise it is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The user's owned items (in-app items and, where supported, subscriptions). querySkuDetails
     * is not needed by the app: listing details come from the server's order.
     */
    public void queryInventoryAsync(boolean querySkuDetails, final QueryInventoryFinishedListener listener) {
        // Checked on the caller's thread, so a missing setup throws there rather than on the
        // worker.
        checkSetup("queryInventory");
        // getPurchases is a blocking IPC call, so the query runs on its own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                int response = queryPurchases(inventory, ITEM_TYPE_INAPP);
                // Subscriptions are queried only after the in-app query succeeded; the first
                // failing code becomes the result.
                if (response == BILLING_RESPONSE_RESULT_OK && subscriptionsSupported) {
                    response = queryPurchases(inventory, ITEM_TYPE_SUBS);
                }
                final IabResult result = new IabResult(response,
                        response == BILLING_RESPONSE_RESULT_OK ? "Inventory refresh successful." : "Error refreshing inventory.");
                // The listener receives the inventory even on failure, holding whatever purchases
                // were added before the error.
                if (listener != null && !disposed) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onQueryInventoryFinished(result, inventory);
                        }
                    });
                }
            }
        }, "iab-inventory").start();
    }

    private int queryPurchases(Inventory inventory, String itemType) {
        Bundle owned;
        try {
            owned = service.getPurchases(API_VERSION, context.getPackageName(), itemType, null);
        } catch (RemoteException e) {
            return IABHELPER_REMOTE_EXCEPTION;
        }
        // A bundle without RESPONSE_CODE is treated as a bad response.
        int response = owned.getInt("RESPONSE_CODE", IABHELPER_BAD_RESPONSE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // Both lists are required; the data and signature at the same index make one Purchase.
        if (data == null || signatures == null) {
            return IABHELPER_BAD_RESPONSE;
        }
        for (int i = 0; i < data.size(); i++) {
            try {
                inventory.addPurchase(new Purchase(itemType, data.get(i), signatures.get(i)));
            } catch (JSONException e) {
                LogUtil.error(TAG, "bad purchase data: " + data.get(i));
                // One unparsable entry fails the whole query, but purchases already added stay in
                // the inventory.
                return IABHELPER_BAD_RESPONSE;
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData) {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetup("launchPurchaseFlow");
        // Unsupported subscriptions are reported at once on the calling thread, without contacting
        // the store.
        if (ITEM_TYPE_SUBS.equals(itemType) && !subscriptionsSupported) {
            if (listener != null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE,
                        "Subscriptions are not available."), null);
            }
            return;
        }
        log("Constructing buy intent for " + sku + ", item type: " + itemType);
        IabResult failure;
        try {
            // extraData is the developer payload the store keeps with the purchase.
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, itemType, extraData);
            int response = buy.getInt("RESPONSE_CODE", IABHELPER_BAD_RESPONSE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                failure = new IabResult(response, "Unable to buy item");
            } else {
                PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                // Recorded before the store screen opens so handleActivityResult can recognise its
                // result; a later launch overwrites them.
                this.requestCode = requestCode;
                this.purchasingItemType = itemType;
                this.purchaseListener = listener;
                // the store's buy screen answers through the activity's result (handleActivityResult)
                activity.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // On this path the listener is answered later, by handleActivityResult, not here.
                return;
            }
        } catch (IntentSender.SendIntentException e) {
            // Without this, a later activity result with the same request code would still reach
            // the listener after it was told of the failure.
            purchaseListener = null;
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // Failures are reported synchronously on the calling thread.
        if (listener != null) {
            listener.onIabPurchaseFinished(failure, null);
        }
    }

    /**
     * The result of the store's purchase screen. True when it belonged to the purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or arriving with no purchase pending, are left to the
        // activity's own handling.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before any callback, so the same result cannot be delivered twice.
        purchaseListener = null;
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as OK, so success then depends on resultCode and the
        // purchase data.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        // There are three outcomes. RESULT_OK with an OK response is a purchase; RESULT_CANCELED
        // is a user cancel whatever the response code; anything else, such as RESULT_OK with a
        // store error, is an unknown response.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            if (TextUtils.isEmpty(purchaseData)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                        "IAB returned null purchaseData"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(purchasingItemType, purchaseData, signature);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE,
                        "Failed to parse purchase data."), null);
                return true;
            }
            // The listener is told of success right after the report call; a skipped or failed
            // report does not change that result.
            reportPurchase(purchaseData, signature);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
        }
        return true;
    }

    /**
     * The server credits the purchase when it gets the purchase data and signature at the
     * order's notify url (retried by the app controller while there is no answer).
     */
    private void reportPurchase(String purchaseData, String signature) {
        // Without a notify url the purchase still reaches the listener as a success.
        if (TextUtils.isEmpty(notifyUrl)) {
            LogUtil.warn(TAG, "no notify url: the purchase is not reported");
            return;
        }
        ControllerProvider.getCoreController().googleVerifyPurchase(notifyUrl, purchaseData, signature,
                new DataCallback<GeneralResultP>());
    }

    private IabResult consume(Purchase purchase) {
        // Only in-app items can be consumed; a subscription gives INVALID_CONSUMPTION without
        // calling the service.
        if (!ITEM_TYPE_INAPP.equals(purchase.itemType)) {
            return new IabResult(IABHELPER_INVALID_CONSUMPTION,
                    "Items of type '" + purchase.itemType + "' can't be consumed.");
        }
        if (TextUtils.isEmpty(purchase.token)) {
            return new IabResult(IABHELPER_INVALID_CONSUMPTION, "PurchaseInfo is missing token for sku: " + purchase.sku);
        }
        int response;
        try {
            // Blocking IPC call; only reached from the consume worker thread.
            response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
        } catch (RemoteException e) {
            response = IABHELPER_REMOTE_EXCEPTION;
        }
        return new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                ? "Successful consume of sku " + purchase.sku : "Error consuming sku " + purchase.sku);
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        // Wraps the single purchase in a list so both entry points share one code path; no multi
        // listener is involved.
        consumeAsyncInternal(purchases, listener, null);
    }

    public void consumeMultiAsync(List<Purchase> purchases, OnConsumeFinishedListener singleListener,
                                  OnConsumeMultiFinishedListener multiListener) {
        consumeAsyncInternal(purchases, singleListener, multiListener);
    }

    private void consumeAsyncInternal(final List<Purchase> purchases, final OnConsumeFinishedListener singleListener,
                                      final OnConsumeMultiFinishedListener multiListener) {
        checkSetup("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<IabResult> results = new ArrayList<IabResult>();
                for (Purchase purchase : purchases) {
                    // Purchases are consumed one by one in order, and a failure does not stop the
                    // rest, so results[i] belongs to purchases[i].
                    results.add(consume(purchase));
                }
                // If disposed meanwhile, the consumes already happened but no listener is told.
                if (disposed) {
                    return;
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // The single listener only ever hears the first purchase: with three
                        // purchases it gets index 0, while the multi listener gets all three.
                        if (singleListener != null && !purchases.isEmpty()) {
                            singleListener.onConsumeFinished(purchases.get(0), results.get(0));
                        }
                        if (multiListener != null) {
                            multiListener.onConsumeMultiFinished(purchases, results);
                        }
                    }
                });
            }
        }, "iab-consume").start();
    }

    public void dispose() {
        // Set first so worker threads that are still running skip their callbacks.
        disposed = true;
        if (connection != null) {
            // Unbinds only a connection that was actually bound.
            context.unbindService(connection);
            connection = null;
        }
        service = null;
        // A store result arriving after dispose makes handleActivityResult return false.
        purchaseListener = null;
    }
}
