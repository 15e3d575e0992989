package com.app.lib.chatroom.view;

/**
 * A music panel that also supports removing an item by position.
 */
public interface MusicListView extends MusicPanelView {
    void removeMusic(int position);

    /**
     * Shows the empty view when the loaded list holds no music.
     */
    void showEmpty(boolean empty);
}
