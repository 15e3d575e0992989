// Stand-in for Twitter Kit 3.x: com.twitter.sdk.android.core.SessionManager.
package com.twitter.sdk.android.core;

public interface SessionManager<T extends Session> {
    T getActiveSession();

    void setActiveSession(T session);

    void clearActiveSession();
}
