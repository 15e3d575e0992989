// Stand-in for the project's own Facebook-login module (com.example.facebook, not in this tree; it
// wraps the Facebook SDK): com.example.facebook.FacebookLogin.
// No Facebook sign-in can happen here. login() hands back an account only when one is given: the
// system property "signin.facebook.account" as "accessToken|extra" (set by a test or by the start's
// settings); otherwise the sign-in counts as cancelled and nothing is reported.
package com.example.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class FacebookLogin {
    public static final String ACCOUNT_PROPERTY = "signin.facebook.account";
    public static final String PLATFORM = "facebook";
    private static FacebookLogin instance;

    public interface UserInfoCallback {
        void onUserInfo(String platform, String accessToken, String extra);
    }

    private UserInfoCallback userInfoCallback;

    public static synchronized FacebookLogin getInstance() {
        if (instance == null) {
            instance = new FacebookLogin();
        }
        return instance;
    }

    public void setUserInfoCallback(UserInfoCallback callback) {
        this.userInfoCallback = callback;
    }

    public void login(Activity activity) {
        String value = System.getProperty(ACCOUNT_PROPERTY);
        if (value == null || value.trim().length() == 0) {
            Log.i("FacebookLogin", "login cancelled");
            return;
        }
        String[] parts = value.split("\\|", -1);
        final String token = parts[0];
        final String extra = parts.length > 1 ? parts[1] : "";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userInfoCallback != null) {
                    userInfoCallback.onUserInfo(PLATFORM, token, extra);
                }
            }
        });
    }

    /** The result is handed to the callback directly by login. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
