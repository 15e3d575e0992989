/*
 * Implemented by the activity hosting HotMusicFragment2, which casts it in onAttach.
 */
package com.app.lib.chatroom.view;

import com.app.model.protocol.bean.Music;

public interface MusicControlView {
    void showMusicControl();

    void deleteSuccess(Music music);
}
