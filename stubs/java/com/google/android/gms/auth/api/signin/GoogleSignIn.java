// Stand-in for Google Play services auth 16.0.1 (needs Google Play services on a device): com.google.android.gms.auth.api.signin.GoogleSignIn.
// No Google sign-in can happen here. The sign-in result hands back an account only when one is
// given: the system property "signin.google.account" as "id|idToken|displayName|photoUrl|email"
// (set by a test or by the start's settings); otherwise it reports the sign-in as cancelled
// (status 12501).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String ACCOUNT_PROPERTY = "signin.google.account";
    private static final int SIGN_IN_CANCELLED = 12501;
    private static GoogleSignInAccount lastSignedIn;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    static synchronized void signedOut() {
        lastSignedIn = null;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        // data is ignored here; the real method reads the result from the intent, this stub from
        // the property.
        String value = System.getProperty(ACCOUNT_PROPERTY);
        if (value == null || value.trim().length() == 0) {
            return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_CANCELLED, "sign in cancelled")) {
            };
        }
        String[] parts = value.split("\\|", -1);
        String[] f = new String[5];
        for (int i = 0; i < f.length; i++) {
            f[i] = i < parts.length && parts[i].length() > 0 ? parts[i] : null;
        }
        GoogleSignInAccount account = new GoogleSignInAccount(f[0], f[1], f[2], f[3] == null ? null : Uri.parse(f[3]), f[4]);
        synchronized (GoogleSignIn.class) {
            lastSignedIn = account;
        }
        return new Task<GoogleSignInAccount>(account, null) {
        };
    }
}
