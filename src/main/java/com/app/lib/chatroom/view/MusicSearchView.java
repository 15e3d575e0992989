/*
 * Callbacks for music search: search start and empty result with the query, the result list, a
 * list redraw, and history removal by position.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.bean.Music;

import java.util.List;

public interface MusicSearchView extends BaseView {

    void startSearch(String content);

    void searchEmpty(String content);

    void searchResult(List<Music> musics);

    void refreshList();

    void removeHistory(int position);


}
