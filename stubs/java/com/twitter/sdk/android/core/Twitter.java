// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:twitter-core, not served): com.twitter.sdk.android.core.Twitter.
package com.twitter.sdk.android.core;

import android.content.Context;

public class Twitter {
    private static Context context;

    public static void initialize(Context context) {
        Twitter.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TwitterCore.getInstance();
    }
}
