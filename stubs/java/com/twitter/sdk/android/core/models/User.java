// Stand-in for Twitter Kit 3.x: com.twitter.sdk.android.core.models.User (the fields callers read).
package com.twitter.sdk.android.core.models;

public class User {
    public final long id;
    public final String name;
    public final String screenName;
    public final String email;
    public final String location;
    public final String profileImageUrl;

    public User(long id, String name, String screenName, String email, String location, String profileImageUrl) {
        this.id = id;
        this.name = name;
        this.screenName = screenName;
        this.email = email;
        this.location = location;
        this.profileImageUrl = profileImageUrl;
    }

    public long getId() {
        return id;
    }
}
