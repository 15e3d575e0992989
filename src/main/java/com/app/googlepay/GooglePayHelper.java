package com.app.googlepay;

import com.app.activity.SimpleCoreActivity;

/**
 * Starts a Google Play payment for a recharge page link (payment_type=google); the link is the
 * order url GooglePayManager asks the server for.
 */
public class GooglePayHelper {

    public boolean pay(SimpleCoreActivity activity, String url) {
        // A new manager per call; returns what its startPay returns.
        return new GooglePayManager().startPay(activity, url);
    }
}
