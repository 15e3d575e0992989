/*
 * Runs a paged music search for a MusicSearchView. resetAndSearch clears the stored page and asks
 * for the first page for the current keyword. loadNextPage hands the last page back to the
 * controller to get the following page. Every response goes through searchCallback, which replaces
 * musicList on a first page or appends to it on later pages, stores the response as lastResult and
 * ends the view's loading state. Both fetch calls read the keyword field, so setKeyword should run
 * first. applyMusic sends a request to add a track by its id.
 */
package com.app.lib.chatroom.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.view.BaseView2;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.MusicSearchView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MusicP;
import com.app.model.protocol.bean.Music;
import com.app.presenter.ProtocolPresenter;

import java.util.ArrayList;
import java.util.List;

public class MusicSearchPresenter extends ProtocolPresenter {
    private MusicSearchView view;
    private ServerApi controller;
    @SuppressLint("HandlerLeak")
    private Handler noMoreHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            view.showToast(R.string.search_no_more);
            view.requestDataFinish();
        }
    };
    /**
     * Null means no page has been loaded yet. It decides whether a response replaces or extends
     * musicList, and it is passed back to the controller as the paging cursor.
     */
    private MusicP lastResult;
    private String keyword;

    public MusicSearchPresenter(MusicSearchView view) {
        super(view);
        this.view = view;
        controller = ControllerProvider.getDataHelper();
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void resetAndSearch() {
        lastResult = null;
        controller.fetchMusicByName(keyword, null, searchCallback);
    }

    public void loadNextPage() {
        // Example: with current_page 3 and total_page 3, no request is sent and only the toast
        // shows. With no stored page, this falls through and fetches with null, just like a fresh
        // search.
        if (lastResult != null && lastResult.getCurrent_page() >= lastResult.getTotal_page()) {
           noMoreHandler.sendEmptyMessage(0);
        } else {
            controller.fetchMusicByName(keyword, lastResult, searchCallback);
        }
    }

    public void applyMusic(int id) {
        controller.addMusic(id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleApplyResult(object);
            }
            public void handleApplyResult(GeneralResultP p) {
                super.dataCallback(p);
            }
        });
    }

    private List<Music> musicList = new ArrayList<>();

    private DataCallback<MusicP> searchCallback = new DataCallback<MusicP>() {
        @Override
        public void dataCallback(MusicP object) {
            super.dataCallback(object);
            handleSearchPage(object);
        }

        public void handleSearchPage(MusicP p) {
            if (checkCallbackData(p, false)) {
                if (p.isErrorNone()) {
                    if (lastResult == null) {
                        // The first page's own list becomes musicList, so later pages are appended
                        // to that object. If that list is null, the guard below skips appending.
                        musicList = p.getMusics();
                        view.searchResult(musicList);
                    } else {
                        if (musicList != null && p.getMusics() != null) {
                            musicList.addAll(p.getMusics());
                           view.searchResult(musicList);
                        }
                    }
                    // Stored only on success, so a failed page leaves the cursor where it was.
                    lastResult = p;
                } else {
                   view.searchEmpty(p.getError_reason());
                }
            }
            // Reached on every path, including a response that checkCallbackData rejects.
            view.requestDataFinish();
        }
    };


    @Override
    public BaseView2 getView() {
        return view;
    }
}
