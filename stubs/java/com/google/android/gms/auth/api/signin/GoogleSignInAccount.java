// Stand-in for Google Play services auth 16.0.1: com.google.android.gms.auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String id;
    private final String idToken;
    private final String displayName;
    private final Uri photoUrl;
    private final String email;

    GoogleSignInAccount(String id, String idToken, String displayName, Uri photoUrl, String email) {
        this.id = id;
        this.idToken = idToken;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public String getEmail() {
        return email;
    }

    @Override
    public String toString() {
        return "{\"id\":\"" + id + "\",\"displayName\":\"" + displayName + "\",\"email\":\"" + email + "\"}";
    }
}
