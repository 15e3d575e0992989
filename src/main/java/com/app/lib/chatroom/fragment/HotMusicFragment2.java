/*
 * Shows a pull-to-refresh list of music loaded by a MusicListPresenter and keeps its rows in step
 * with download events. The presenter is created lazily in createPresenter and owns the music
 * list. The adapter reads from that list, so every change goes through the presenter and is
 * followed by notifyDataSetChanged. Data loads on each resume and on pull gestures, and
 * requestDataFinish ends the refresh animation. The host activity must implement MusicControlView,
 * which is asked to show the music controls and is told about each deleted track.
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
import com.app.lib.chatroom.activity.LocalMusicActivity;
import com.app.lib.chatroom.activity.SearchMusicActivity;
import com.app.lib.chatroom.adapter.MusicLibAdapter;
import com.app.lib.chatroom.view.MusicControlView;
import com.app.lib.chatroom.view.MusicListView;
import com.app.lib.chatroom.presenter.MusicListPresenter;
import com.app.listener.DownloadListener;
import com.app.model.protocol.bean.Music;
import com.app.player.MusicPlayer;
import com.app.presenter.BasePresenter;
import com.app.utils.EventBus2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class HotMusicFragment2 extends BaseMusicFragment implements View.OnClickListener, MusicListView, DownloadListener {
    private LinearLayout searchLayout;
    private PullToRefreshListView refreshListView;
    private MusicListPresenter presenter;
    private MusicLibAdapter adapter;
    private ListView listView;
    /**
     * The host activity, cast in onAttach; it is asked to show the music controls and is told
     * about each removed track.
     */
    private MusicControlView musicControlHost;
    private View emptyAddView;
    private View emptyView;

    /**
     * Pull down reloads the list from the start, and pull up asks the presenter for more;
     * requestDataFinish stops the spinner for both gestures.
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

    public void requestData() {
        presenter.loadMusic();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_hotmusic, container, false);
        searchLayout = (LinearLayout) view.findViewById(R.id.layout_search);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.ptr_hot_music);
        emptyView = view.findViewById(R.id.layout_empty);
        emptyAddView = view.findViewById(R.id.tv_empty_add);
        // BOTH also enables the pull-up gesture, without which onPullUpToRefresh and loadMoreMusic
        // would never fire.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        listView = refreshListView.getRefreshableView();
        // Needs presenter already set by createPresenter, because the adapter receives it here;
        // this fragment is passed alongside it.
        adapter = new MusicLibAdapter(presenter, this);
        listView.setAdapter(adapter);

        return view;

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement MusicControlView.
        musicControlHost = (MusicControlView) activity;
    }

    @Override
    public void showMusicPanel() {
        musicControlHost.showMusicControl();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so coming back from the search or local music screens fetches
        // the list again.
        showProgress("");
        requestData();
        // Paired with unregister in onPause, so events arrive only while the fragment is resumed.
        EventBus2.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus2.unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The adapter is null until onCreateView runs; redrawing when the fragment is shown picks
        // up presenter changes made while it was hidden.
        if (!hidden && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onHiddenChanged(hidden);
    }


    @Override
    protected void bindListeners() {
        super.bindListeners();
        emptyAddView.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        // Uses the views found in onCreateView, so it must run after them.
        refreshListView.setOnRefreshListener(refreshListener);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_search) {
            goTo(SearchMusicActivity.class);
        } else if (v.getId() == R.id.tv_empty_add) {
            goTo(LocalMusicActivity.class);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull-to-refresh animation started by either gesture.
        refreshListView.onRefreshComplete();
    }

    @Override
    public void refreshOnShow(boolean isClick) {
        refreshData();
        // the empty view is shown only when the loaded list has no music
        if (emptyView != null) {
            // A null presenter counts as having data, so the empty view stays hidden; a loaded
            // list of 0 items shows it.
            if (presenter == null || presenter.getMusics().size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    protected BasePresenter createPresenter() {
        // Reuses one instance, so repeated calls return the same presenter the adapter holds.
        if (presenter == null) {
            presenter = new MusicListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void removeMusic(int position) {
        // With 3 items, position 3 or more is ignored, while 0 to 2 remove that track.
        if (position < presenter.getMusics().size()) {
            Music music = presenter.getMusics().remove(position);
            adapter.notifyDataSetChanged();
            // Runs only after the list and adapter are updated; the player then drops the track
            // and the host activity is told of it.
            MusicPlayer.getInstance().deleteMusic(music);
            musicControlHost.deleteSuccess(music);
        }
    }

    @Override
    public void showEmpty(boolean empty) {
        if (emptyView != null) {
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void refreshData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void startDownload(Music music) {
        // All four download callbacks do the same thing: merge the new Music state into the
        // presenter's list, then redraw the rows.
        presenter.updateMusic(music);
        refreshData();
    }

    @Override
    public void downloadProgress(Music music) {
        presenter.updateMusic(music);
        refreshData();
    }

    @Override
    public void pauseDownload(Music music) {
        presenter.updateMusic(music);
        refreshData();
    }

    @Override
    public void downloadComplete(Music music) {
        presenter.updateMusic(music);
        refreshData();
    }
}
