// Stand-in for Twitter Kit 3.x: com.twitter.sdk.android.core.TwitterSession.
package com.twitter.sdk.android.core;

/**
 * Holds no auth token, unlike the kit's session.
 */
public class TwitterSession extends Session {
    private final String userName;

    public TwitterSession(long userId, String userName) {
        super(userId);
        this.userName = userName;
    }

    public long getUserId() {
        return getId();
    }

    public String getUserName() {
        return userName;
    }
}
