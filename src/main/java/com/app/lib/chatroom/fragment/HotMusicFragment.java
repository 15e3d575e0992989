/*
 * Lists online music in a pull-to-refresh list backed by a MusicPresenter and a
 * MusicLibraryAdapter. Pulling down reloads the list, pulling up asks for more, and
 * requestDataFinish stops the refresh indicator. The download callbacks write each track's new
 * state through the presenter and redraw the adapter; a finished download is also handed to the
 * shared MusicPlayer. The host activity must implement MusicControlView, which showMusicPanel uses
 * to show the playback controls.
 */
package com.app.lib.chatroom.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.fragment.BaseMusicFragment;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.activity.SearchMusicActivity;
import com.app.lib.chatroom.adapter.MusicLibraryAdapter;
import com.app.lib.chatroom.presenter.MusicPresenter;
import com.app.lib.chatroom.view.MusicControlView;
import com.app.lib.chatroom.view.MusicPanelView;
import com.app.listener.DownloadListener;
import com.app.model.protocol.bean.Music;
import com.app.player.MusicPlayer;
import com.app.presenter.BasePresenter;
import com.app.utils.EventBus2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HotMusicFragment extends BaseMusicFragment implements View.OnClickListener, MusicPanelView, DownloadListener {

    private MusicPresenter presenter;
    private MusicLibraryAdapter adapter;
    private PullToRefreshListView refreshList;
    private LinearLayout searchLayout;
    private ListView musicListView;
    private MusicControlView hostActivity;


    /**
     * Pull-down calls loadMusic and pull-up calls loadMoreMusic. The indicator is cleared only in
     * requestDataFinish.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMusic();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadMoreMusic();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hotmusic, container, false);
        initViews(view);
        // Paired with the unregister in onDestroy.
        EventBus2.register(this);

        searchLayout = (LinearLayout) view.findViewById(R.id.layout_search);
        refreshList = (PullToRefreshListView) view.findViewById(R.id.ptr_hot_music);
        // BOTH enables pull-down and pull-up, which matches the two callbacks of refreshListener.
        refreshList.setMode(PullToRefreshBase.Mode.BOTH);
        musicListView = refreshList.getRefreshableView();

        // presenter is used here and in loadMusic below, so createPresenter must already have run.
        adapter = new MusicLibraryAdapter(presenter, this);
        musicListView.setAdapter(adapter);

        presenter.loadMusic();

        return view;

    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        // refreshList and searchLayout must already be bound when this runs.
        refreshList.setOnRefreshListener(refreshListener);
        searchLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_search) {
            openActivity(SearchMusicActivity.class);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement MusicControlView.
        hostActivity = (MusicControlView) activity;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshList.onRefreshComplete();
    }

    @Override
    public void refreshOnShow(boolean showing) {
        // The showing flag is ignored. Once the adapter exists, presenter.getMusics is called and
        // the rows are redrawn; before onCreateView nothing happens.
        if (adapter != null) {
            presenter.getMusics();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Rows are redrawn only when the fragment becomes visible again.
        if (!hidden) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        super.onHiddenChanged(hidden);
    }


    @Override
    public void showMusicPanel() {
        hostActivity.showMusicControl();
    }

    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new MusicPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus2.unregister(this);
    }

    public void saveMusic(Music music) {
        // Resets the track to the idle download state, with no local file and type 1, then saves
        // it through the presenter and redraws.
        music.setFile_local_url(null);
        music.setType(1);
        music.setState(Music.STATE_DOWNLOAD_IDLE);
        music.setFile_url(music.getFile_url());
        presenter.updateMusic(music);
        refreshAdapter();
    }


    @Override
    public void refreshData() {
        refreshOnShow(false);
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startDownload(Music music) {
        // Each download callback follows one pattern: save the track through the presenter, then
        // redraw the rows.
        presenter.updateMusic(music);
        refreshAdapter();
    }

    @Override
    public void downloadProgress(Music music) {
        presenter.updateMusic(music);
        refreshAdapter();
    }

    @Override
    public void pauseDownload(Music music) {
        presenter.updateMusic(music);
        refreshAdapter();
    }

    @Override
    public void downloadComplete(Music music) {
        // Only completion hands the track to the MusicPlayer singleton, before it is saved.
        MusicPlayer.getInstance().addMusic(music);
        presenter.updateMusic(music);
        refreshAdapter();
    }
}
