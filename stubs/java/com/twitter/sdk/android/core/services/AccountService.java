// Stand-in for Twitter Kit 3.x: com.twitter.sdk.android.core.services.AccountService.
// The SDK returns a retrofit2.Call; Retrofit is not on this build's path, so the nested Call
// carries the member callers use (enqueue). The account is the one the sign-in gave
// (identity.TwitterAuthClient); without a session the call fails.
package com.twitter.sdk.android.core.services;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.twitter.sdk.android.core.models.User;

public class AccountService {

    public abstract static class Call<T> {
        public abstract void enqueue(Callback<T> callback);
    }

    /**
     * includeEntities and skipStatus are ignored; the kit sends all three as query parameters of
     * the request.
     */
    public Call<User> verifyCredentials(Boolean includeEntities, Boolean skipStatus, Boolean includeEmail) {
        final boolean withEmail = includeEmail != null && includeEmail;
        return new Call<User>() {
            @Override
            public void enqueue(final Callback<User> callback) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                        User user = session == null ? null : TwitterAuthClient.userOf(session, withEmail);
                        if (user == null) {
                            callback.failure(new TwitterException("no active session"));
                        } else {
                            callback.success(new Result<>(user, new Result.Response(200)));
                        }
                    }
                });
            }
        };
    }
}
