/*
 * Listener for player changes: the current track, start, pause, and a role-change toast.
 */
package com.app.lib.chatroom.view;

import com.app.model.protocol.bean.Music;

public interface PlayerStateListener {
    void onChange(Music music);
    void onPlayerStart();
    void onPlayerPause();
    void userRoleChangeToast( int role );
}
