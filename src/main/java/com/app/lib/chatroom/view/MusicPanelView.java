/*
 * Extends BaseView2, not BaseView; HotMusicFragment2 reaches it through MusicListView.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView2;

/**
 * 伴奏主页list的播放面板接口
 */

public interface MusicPanelView extends BaseView2 {

    void refreshOnShow(boolean isScroll);

    void showMusicPanel();

}
