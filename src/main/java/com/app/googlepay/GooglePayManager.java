/*
 * Runs a Google Play billing purchase for an order created by the app's server, and reports
 * progress to the user and to AppsFlyer. startPay shows a progress dialog and starts the billing
 * helper. The callbacks then chain: query the inventory, consume every owned purchase, request the
 * order with the stored payload, and launch the in-app or subscription flow. On the purchase
 * result the item is either consumed or the purchase finishes. Activity results must be passed
 * through onActivityResult2 for the flow to complete. Fields carry the activity, payload, order
 * reply and result URL between these asynchronous steps.
 */
package com.app.googlepay;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.activity.SimpleCoreActivity;
import com.app.controller.ControllerProvider;
import com.app.core.R;
import com.app.controller.DataCallback;
import com.app.controller.ManagerLocator;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.PaymentsGoogleP;
import com.app.util.LogUtil;
import com.app.view.ActivityResultListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GooglePayManager implements ActivityResultListener {
    private SimpleCoreActivity activity = null;
    private IabHelper billingHelper = null;

    /**
     * Request code handed to both purchase flows; the matching activity result comes back through
     * onActivityResult2.
     */
    private static final int requestCode = 101;
    /**
     * Order string stored by startPay and sent unchanged to the server in requestOrder.
     */
    private String payload = "";
    /**
     * Latest order reply, stored in requestOrder; onPurchaseSuccess reads its amount and id, and
     * omits those event keys while it is still null.
     */
    private PaymentsGoogleP payment;
    /**
     * Result URL from the order reply, passed to playSuccer once the purchase completes.
     */
    private String resultUrl;
    private final String paymentType = "google";

    public GooglePayManager() {
        // Created once per manager; onDismiss disposes it and nothing recreates it, so a later
        // startPay throws inside its try and reports failure.
        billingHelper = new IabHelper(RuntimeData.getInstance().getContext());
        billingHelper.enableDebugLogging(LogUtil.debug);
    }

    /**
     * Last step of each successful path, reached after consumption whether or not it succeeded,
     * and directly for items that are not consumed.
     */
    private void onPurchaseSuccess() {
        Map<String, Object> map = new HashMap<String, Object>();
        if (payment != null) {
            map.put("af_revenue", payment.amount);
            map.put("af_content_id", payment.payment_id);
        }
        map.put("af_content_type", paymentType);
        map.put("af_currency", "USD");

        com.appsflyer.AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "90100", map);
        ControllerProvider.getCoreController().playSuccer(resultUrl);
        hideLoading();
    }

    /**
     * Always returns true; failures reach the user only as toasts. It must run first, because
     * every later toast and progress call reads the activity field it sets.
     */
    public boolean startPay(SimpleCoreActivity activity, String payload) {
        this.activity = activity;
        // Registers this manager for activity results so the Play purchase result reaches
        // onActivityResult2.
        this.activity.setActivityResult(this);
        this.payload = payload;
        showLoading();
        try {
            billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        LogUtil.d("hdp",
                                "Problem setting up in-app billing: " + result);
                        showPayFailure();
                        return;
                    }
                    // Setup finishes asynchronously, so onDismiss may have disposed the helper in
                    // the meantime.
                    if (billingHelper == null)
                        return;
                    LogUtil.e("hdp", "Setup successful. Querying inventory.");
                    // Owned items are queried first so they can be consumed before a new order is
                    // requested.
                    billingHelper.queryInventoryAsync(false, queryInventoryListener);
                }
            });
        } catch (Exception e) {
            showPayFailure();
            if (LogUtil.debug)
                LogUtil.d("XX", "pay:" + e.toString());
        }
        return true;
    }

    /**
     * Consumes every purchase the inventory reports; a failed query ends the flow with the generic
     * failure toast.
     */
    IabHelper.QueryInventoryFinishedListener queryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtil.e("hdp", "Query inventory finished.");
            if (result.isFailure()) {
                showPayFailure();
                LogUtil.d("hdp", "Failed to query inventory: " + result);
                return;
            }
            // No single-consume listener is given; only the multi listener continues the flow.
            billingHelper.consumeMultiAsync(inventory.getAllPurchases(), null, consumeMultiListener);

        }
    };
    /**
     * Handles the result of the launched flow. A failure ends with a toast; otherwise the itemType
     * check picks between consuming the purchase and finishing at once.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (billingHelper == null)
                return;

            if (result.isFailure()) {
                LogUtil.d("hdp", "Error purchasing: " + result);
                LogUtil.error("XX", "商品支付失败");
                showPayFailure();
                return;
            }

            LogUtil.e("XX", "商品支付中");
            LogUtil.e("hdp", "Purchase is gas. Starting gas consumption.");
            if (purchase.itemType == "inapp") {
                billingHelper.consumeAsync(purchase, consumeListener);
            } else {
                onPurchaseSuccess();
            }
        }
    };
    /**
     * Per-purchase results are ignored; the order is requested whether consumption succeeded or
     * failed, and also when there was nothing to consume.
     */
    IabHelper.OnConsumeMultiFinishedListener consumeMultiListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            requestOrder();
        }
    };
    /**
     * Consumption success and failure are only logged; both continue to onPurchaseSuccess unless
     * the helper was disposed.
     */
    IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            LogUtil.e("XX", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (billingHelper == null)
                return;

            if (result.isSuccess()) {
                LogUtil.e("XX", "不受管理的商品购买完成");
            } else {
                LogUtil.error("XX", "不受管理的商品购买失败");
            }
            onPurchaseSuccess();

        }
    };

    /**
     * Sends the payload to the server and, on an error-free reply, launches the Play purchase flow
     * for the returned product.
     */
    private void requestOrder() {
        ControllerProvider.getDataHelper().requestGooglePay(payload, new DataCallback() {
            @Override
            public void dataCallback(Object pager) {
                onPaymentResult((PaymentsGoogleP) pager);
            }

            public void onPaymentResult(PaymentsGoogleP pay) {
                super.dataCallback(pay);
                payment = pay;
                // A null reply takes neither branch, so the progress indicator stays shown.
                if (pay != null) {
                    if (pay.isErrorNone()) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("af_revenue", pay.amount);
                        map.put("af_content_type", paymentType);
                        map.put("af_content_id", pay.payment_id);
                        map.put("af_currency", "USD");
                        com.appsflyer.AppsFlyerLib.getInstance().trackEvent(activity.getApplicationContext(), "90010", map);

                        if (billingHelper != null)
                            billingHelper.notifyUrl = pay.notify_url;
                        resultUrl = pay.result_url;
                        if (billingHelper != null)
                            try {
                                // is_subscribe equal to 1 selects the subscription flow; any other
                                // value buys a one-time product. Both flows pass an empty
                                // developer payload.
                                if (pay.is_subscribe == 1) {
                                    billingHelper.launchSubscriptionPurchaseFlow(activity, pay.google_product_no, requestCode, purchaseListener,
                                            "");
                                } else {

                                    billingHelper.launchPurchaseFlow(activity, pay.google_product_no, requestCode, purchaseListener,
                                            "");
                                }
                            } catch (IllegalStateException e) {
                                Toast.makeText(activity, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
                            }
                    } else {
                        // The server's error reason is shown when present, otherwise the generic
                        // pay_fail text.
                        if (!TextUtils.isEmpty(pay.getError_reason())) {
                            showPayError(pay.getError_reason());
                        } else {
                            showPayFailure();
                        }
                    }

                }
            }

        });
    }

    /**
     * The helper learns the purchase outcome only through this forwarding; once the helper is
     * disposed, results are just logged.
     */
    @Override
    public void onActivityResult2(int requestCode, int resultCode,
                                  Intent data) {
        LogUtil.e("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (billingHelper != null)
            billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Disposes the billing helper and clears the field, which the null checks in the listeners
     * test.
     */
    @Override
    public void onDismiss() {
        if (billingHelper != null) {
            LogUtil.d("hdp", "onDestroy()");
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    /**
     * Both toast helpers hide the progress indicator first and rely on startPay having set the
     * activity.
     */
    private void showPayFailure() {
        hideLoading();
        Toast.makeText(activity,
                activity.getString(R.string.pay_fail), Toast.LENGTH_SHORT)
                .show();
    }

    private void showPayError(String msg) {
        hideLoading();
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    private void showLoading() {
        if (activity != null) {
            activity.showProgress(
                    activity.getString(R.string.pay_process));
        }
    }

    private void hideLoading() {
        if (activity != null) {
            activity.hideProgress();
        }
    }
}
