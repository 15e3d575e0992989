package com.app.lib.chatroom.view;

/**
 * A music panel that also supports removing an item by position.
 */
public interface MusicListView extends MusicPanelView {
    void removeMusic(int position);
}
