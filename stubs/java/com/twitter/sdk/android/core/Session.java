// Stand-in for Twitter Kit 3.x: com.twitter.sdk.android.core.Session.
package com.twitter.sdk.android.core;

public class Session {
    private final long id;

    public Session(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
