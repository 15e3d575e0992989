/*
 * Searches music by keyword and shows the results in a pull-to-refresh list, switching between
 * that list and an empty view. MusicSearchPresenter holds the keyword: resetAndSearch runs a
 * search and loadNextPage is called on pull-up. Answers arrive through searchResult and
 * searchEmpty. Rows are drawn by MusicListAdapter2, which is built over musicList and the
 * presenter. Download, player and Agora callbacks either redraw the list or do nothing. The screen
 * stays registered with EventBus2 from creation until onDestroy.
 */
package com.app.lib.chatroom.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.adapter.MusicListAdapter2;
import com.app.lib.chatroom.presenter.MusicSearchPresenter;
import com.app.lib.chatroom.view.MusicSearchView;
import com.app.listener.DownloadListener;
import com.app.model.protocol.bean.Music;
import com.app.presenter.BasePresenter;
import com.app.utils.EventBus2;
import com.app.utils.TextUtilsHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.io.agoralib.AgoraEventListener;

import java.util.ArrayList;
import java.util.List;

public class SearchMusicActivity extends BaseActivity implements View.OnClickListener, MusicSearchView, DownloadListener, AgoraEventListener {
    private TextView searchButton;
    private ImageView backButton, clearButton;
    private EditText searchInput;
    private View emptyView;
    private PullToRefreshListView resultList;
    private List<Music> musicList = new ArrayList<>();
    private MusicListAdapter2 musicAdapter;
    private MusicSearchPresenter presenter;
    /**
     * Shows the clear button only while the input holds text. Clearing the text from code also
     * fires this, so the button hides again.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            if (!TextUtils.isEmpty(searchInput.getText().toString())) {
                clearButton.setVisibility(View.VISIBLE);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };
    /**
     * The list is set to pull from the end only, so pulling up runs loadNextPage.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.resetAndSearch();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            presenter.loadNextPage();
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_usermusic);
        // The presenter must exist before initViews, which hands it to the adapter.
        getPresenter();
        initViews();
        super.onCreateContent(savedInstanceState);
        // Registered after the views are set up and unregistered in onDestroy.
        EventBus2.register(this);
    }

    private void initViews() {
        searchButton = (TextView) findViewById(R.id.tv_search);
        searchInput = (EditText) findViewById(R.id.edt_music_search);
        emptyView = findViewById(R.id.view_no_music);
        backButton = (ImageView) findViewById(R.id.img_search_back);
        clearButton = (ImageView) findViewById(R.id.img_search_cancel);
        resultList = (PullToRefreshListView) findViewById(R.id.prl_search_music);
        musicAdapter = new MusicListAdapter2(musicList, presenter, this);
        resultList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        resultList.setAdapter(musicAdapter);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Neither the list nor the empty view appears until the first search answers.
        emptyView.setVisibility(View.GONE);
        resultList.setVisibility(View.GONE);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        searchButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        searchInput.addTextChangedListener(searchTextWatcher);
        resultList.setOnRefreshListener(refreshListener);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search) {
            // A blank or whitespace-only keyword shows a hint and empties the field. Otherwise the
            // untrimmed text becomes the keyword. Example: "  " gives the hint, while " jazz" is
            // sent as typed, leading space included.
            if (TextUtils.isEmpty(TextUtilsHelper.trim(searchInput
                    .getText().toString()))) {
                showToast(R.string.search_music_hint);
                searchInput.setText("");
            } else {
                presenter.setKeyword(searchInput.getText().toString());
                presenter.resetAndSearch();
            }
            // Runs after either branch and redraws the rows already in the adapter.
            musicAdapter.notifyDataSetChanged();
        } else if (id == R.id.img_search_cancel) {
            searchInput.setText("");
        } else if (id == R.id.img_search_back) {
            finish();
        }
    }


    /**
     * Shows one of the two result areas and hides the other. Any other view is only made visible.
     */
    private void showView(View v) {
        if (v == resultList) {
            emptyView.setVisibility(View.GONE);
        } else if (v == emptyView) {
            resultList.setVisibility(View.GONE);
        }
        v.setVisibility(View.VISIBLE);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MusicSearchPresenter(this);
        }
        return presenter;
    }

    @Override
    public void searchEmpty(String msg) {
        showView(emptyView);
        showToast(msg);
    }

    @Override
    public void searchResult(List<Music> music) {
        // Stops the refresh indicator before the early return, so a pull that gets an empty page
        // still ends.
        resultList.onRefreshComplete();
        if (music == null || music.size() == 0) {
            showView(emptyView);
            return;
        }
        showView(resultList);
        for (Music currentMusic : music) {
            // Each result is tagged with type 1 before the adapter receives the list.
            currentMusic.setType(1);
        }
        musicAdapter.setMusics(music);

    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        resultList.onRefreshComplete();
    }

    /**
     * Fills the input and searches in one step. Unlike onClick, it does not check for blank text.
     */
    @Override
    public void startSearch(String name) {
        searchInput.setText(name);
        presenter.setKeyword(name);
        presenter.resetAndSearch();
    }

    @Override
    public void onPlayerStart() {
    }

    @Override
    public void onPlayerPause() {
    }

    @Override
    public void startDownload(Music music) {
    }

    @Override
    public void downloadProgress(Music music) {
    }

    @Override
    public void downloadComplete(Music music) {
    }

    @Override
    public void pauseDownload(Music music) {
    }

    @Override
    public void refreshList() {
        // Redraws the rows from the adapter's current data. refreshData and onChange both end up
        // here.
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void removeHistory(int mid) {
    }

    @Override
    public void onPublish(int errorCode) {

    }

    @Override
    public void onChange(Object object) {
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshData() {
        refreshList();
    }

    @Override
    public void stopPlay() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus2.unregister(this);
    }

}
