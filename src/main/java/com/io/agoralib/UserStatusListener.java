package com.io.agoralib;

/**
 * Receives the signalling events StatusDispatcher hands out: user status query results and
 * instant (peer-to-peer) messages.
 */
public interface UserStatusListener {
    /**
     * Both methods are abstract. A listener that ignores one still implements it, empty.
     */
    void onMessageInstantReceive(String account, String msg);

    void onQueryUserStatusResult(String account, String status);
}
