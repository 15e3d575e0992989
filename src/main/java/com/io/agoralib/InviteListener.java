/*
 * Declares every event as an empty default method, so a screen implements only the events it shows
 * and ignores the rest. Invite events carry the channel, the peer's account and uid, and most of
 * them also an extra string from the peer.
 */
package com.io.agoralib;

/**
 * Call invitation and channel events InviteDispatcher hands to the screen in a call. Each screen
 * overrides the events it shows.
 */
public interface InviteListener {
    default void onInviteReceivedByPeer(String channelID, String account, int uid) {
    }

    default void onInviteAccepted(String channelID, String account, int uid, String extra) {
    }

    default void onInviteRefused(String channelID, String account, int uid, String extra) {
    }

    default void onInviteFailed(String channelID, String account, int uid, int errorCode, String extra) {
    }

    default void onInviteEnded(String channelID, String account, int uid, String extra) {
    }

    /**
     * An ending made by this side carries no extra, unlike an ending by the peer.
     */
    default void onInviteEndedByMyself(String channelID, String account, int uid) {
    }

    default void onInviteEndedByPeer(String channelID, String account, int uid, String extra) {
    }

    default void onInviteCancelled(String channelID, String account, int uid) {
    }

    default void onUserLeft(String account) {
    }

    default void onUserStatus(String account, String status) {
    }

    default void onChannelMessage(String channelID, String account, String msg) {
    }
}
