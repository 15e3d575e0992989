package com.io.agoralib.callback;

/**
 * App-wide receiver of call invitations (the core controller opens the call screen); it also
 * hears when a peer refuses a call.
 */
public interface CallInviteListener {
    /**
     * AgoraBase does not implement this method, so the app's controller must.
     */
    void onInviteReceived(String channelID, String account, int uid, String extra);

    void onCallInviteRefusedByPeer(String channelID, String account, int uid, String extra);
}
