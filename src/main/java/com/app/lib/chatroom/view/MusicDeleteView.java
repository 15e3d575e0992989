/*
 * Declares the same removeMusic(int) that MusicListView declares, but on BaseView.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;

public interface MusicDeleteView extends BaseView {
    void removeMusic(int position);


}
