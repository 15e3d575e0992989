// Stand-in for Twitter Kit 3.x: com.twitter.sdk.android.core.identity.TwitterAuthClient.
// No Twitter sign-in can happen here. authorize() hands back an account only when one is given:
// the system property "signin.twitter.account" as "id|name|email|location|profileImageUrl" (set by a
// test or by the start's settings); otherwise it reports the sign-in as cancelled.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.models.User;

public class TwitterAuthClient {
    public static final String ACCOUNT_PROPERTY = "signin.twitter.account";
    private static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    public TwitterAuthClient() {
    }

    public int getRequestCode() {
        return DEFAULT_AUTH_REQUEST_CODE;
    }

    private static String[] account() {
        String value = System.getProperty(ACCOUNT_PROPERTY);
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String[] parts = value.split("\\|", -1);
        String[] fields = new String[5];
        for (int i = 0; i < fields.length; i++) {
            fields[i] = i < parts.length && parts[i].length() > 0 ? parts[i] : null;
        }
        return fields;
    }

    /** The profile of the given account, if the session is that account's. */
    public static User userOf(TwitterSession session, boolean withEmail) {
        String[] a = account();
        if (a == null || !String.valueOf(session.getUserId()).equals(a[0])) {
            return null;
        }
        return new User(session.getUserId(), a[1], a[1], withEmail ? a[2] : null, a[3], a[4]);
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        final String[] a = account();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                long id;
                try {
                    id = a == null ? -1 : Long.parseLong(a[0]);
                } catch (NumberFormatException e) {
                    id = -1;
                }
                // Missing, non-numeric or negative ids end in a cancel failure; the kit opens a
                // sign-in screen instead.
                if (id < 0) {
                    callback.failure(new TwitterAuthException("Authorization failed, request was canceled."));
                    return;
                }
                TwitterSession session = new TwitterSession(id, a[1]);
                TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                callback.success(new Result<>(session, null));
            }
        });
    }

    /** The result is handed to the callback directly by authorize. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
