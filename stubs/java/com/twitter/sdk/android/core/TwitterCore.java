// Stand-in for Twitter Kit 3.x (com.twitter.sdk.android:twitter-core, not served): com.twitter.sdk.android.core.TwitterCore.
// Holds the active session in memory; there is no Twitter service here (see identity.TwitterAuthClient
// for how a session can come about).
package com.twitter.sdk.android.core;

public class TwitterCore {
    public static final String TAG = "Twitter";
    private static TwitterCore instance;

    /**
     * The session lives only in memory; the kit persists it in preferences.
     */
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<TwitterSession>() {
        private TwitterSession active;

        @Override
        public synchronized TwitterSession getActiveSession() {
            return active;
        }

        @Override
        public synchronized void setActiveSession(TwitterSession session) {
            this.active = session;
        }

        @Override
        public synchronized void clearActiveSession() {
            this.active = null;
        }
    };
    private final TwitterApiClient apiClient = new TwitterApiClient();

    public static synchronized TwitterCore getInstance() {
        if (instance == null) {
            instance = new TwitterCore();
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    public TwitterApiClient getApiClient() {
        return apiClient;
    }
}
