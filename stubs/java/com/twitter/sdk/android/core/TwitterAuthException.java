// Stand-in for Twitter Kit 3.x: com.twitter.sdk.android.core.TwitterAuthException.
package com.twitter.sdk.android.core;

public class TwitterAuthException extends TwitterException {
    public TwitterAuthException(String detailMessage) {
        super(detailMessage);
    }
}
