// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:tweet-composer, not served): com.twitter.sdk.android.tweetcomposer.TweetComposer.
// The Builder makes the intent the kit makes: a share to the Twitter app when it is installed,
// else the web intent page.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class TweetComposer {
    private static final String TWITTER_PACKAGE = "com.twitter.android";
    private static final String WEB_INTENT = "https://twitter.com/intent/tweet?text=";

    public static class Builder {
        private final Context context;
        private String text;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.context = context;
        }

        public Builder text(String text) {
            if (text == null) {
                throw new IllegalArgumentException("text must not be null.");
            }
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            String body = text == null ? "" : text;
            try {
                // Only checks that the Twitter package is installed; the kit instead looks for an
                // activity of that package that takes the share and targets it by class name.
                context.getPackageManager().getPackageInfo(TWITTER_PACKAGE, 0);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.setPackage(TWITTER_PACKAGE);
                intent.putExtra(Intent.EXTRA_TEXT, body);
                return intent;
            } catch (PackageManager.NameNotFoundException e) {
                return new Intent(Intent.ACTION_VIEW, Uri.parse(WEB_INTENT + Uri.encode(body)));
            }
        }
    }
}
