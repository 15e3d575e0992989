package com.io.agoralib;

/**
 * Signalling events SignalDispatcher hands to its one listener.
 */
public interface SignalListener {
    /**
     * Every method is abstract, so the one listener must implement all the events.
     */
    void onUserStatus(String userId, String status);

    void onMessageSendSuccess(String messageID);

    void onInstantMessage(String account, String msg);

    void onMessageSendError(String messageID, int ecode);

    void onLoginSuccess(int uid, int sid);

    void onLogout(int ecode);
}
