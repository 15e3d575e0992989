/*
 * Scans the device for music files and lets the user pick tracks to add to the shared MusicPlayer.
 * loadLocalMusic asks for storage permissions. Once they are granted, it scans in a background
 * AsyncTask and fills the list on the main thread, or shows an empty view if nothing was found.
 * Selection state lives on each Music object in musicList, and the select-all toggle and
 * removeMusic flip those flags. The add button stamps each selected track with an id, type, owner
 * and time, gives it to the player and closes the activity.
 */
package com.app.lib.chatroom.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.fragment.BaseMusicFragment;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.adapter.MusicListAdapter;
import com.app.lib.chatroom.presenter.SeatPresenter;
import com.app.lib.chatroom.view.MusicDeleteView;
import com.app.model.protocol.bean.Music;
import com.app.player.MusicPlayer;
import com.app.presenter.BasePresenter;
import com.app.utils.MusicScanner;
import com.app.utils.PermissionRequest;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends BaseMusicFragment implements View.OnClickListener, MusicDeleteView {

    private SeatPresenter presenter;
    private ImageView backButton;//返回按钮
    private TextView addToPlayListButton;//添加到播放列表
    private TextView totalText;//音乐的数量文字
    private RecyclerView recyclerView;
    private LinearLayout selectAllLayout;//选择全部
    private TextView noContentView;
    private LinearLayout contentLayout;//内容
    private ImageView selectAllIcon;
    /**
     * Changed only by the select-all control itself, not by single-row taps through removeMusic.
     */
    private boolean allSelected = false;
    private MusicListAdapter adapter;

    /**
     * Selection is read from this list, and the same list object is passed to the adapter.
     */
    private List<Music> musicList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_local_music, container, false);
        selectAllLayout = (LinearLayout) view.findViewById(R.id.layout_select_all);
        noContentView = (TextView) view.findViewById(R.id.layout_no_content);
        addToPlayListButton = (TextView) view.findViewById(R.id.tv_add_play_list);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_local_music);
        contentLayout = (LinearLayout) view.findViewById(R.id.layout_content);
        selectAllIcon = (ImageView) view.findViewById(R.id.img_select_all);
        totalText = (TextView) view.findViewById(R.id.tv_total_music);
        backButton = (ImageView) view.findViewById(R.id.img_title_back);

        // presenter is passed in here, so createPresenter must already have run.
        adapter = new MusicListAdapter(presenter, musicList, getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells RecyclerView that item changes never resize the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        initViews(view);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here, after onCreateView has bound the views that the results fill.
        loadLocalMusic();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
        backButton.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
        addToPlayListButton.setOnClickListener(this);
    }

    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new SeatPresenter(this);
        }
        return presenter;
    }

    public void loadLocalMusic() {
        // Read and write storage permissions are requested together, and the scan runs only if
        // they are granted.
        PermissionRequest.with(this)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .callback(new PermissionRequest.PermissionCallback() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onGranted() {
                        new AsyncTask<Void, Integer, List<Music>>() {
                            @Override
                            protected List<Music> doInBackground(Void... voids) {
                                // Runs off the main thread; MusicScanner does the file scan with
                                // the fragment's context.
                                return loadMusicInBackground(voids);
                            }

                            @Override
                            protected void onPostExecute(List<Music> musics) {
                                // Runs back on the main thread, where the views may be updated.
                                onMusicLoaded(musics);
                            }

                            protected List<Music> loadMusicInBackground(Void... voids) {
                                return MusicScanner.scanLocalMusic(getContext());
                            }

                            protected void onMusicLoaded(List<Music> musics) {
                                // Example: if 12 tracks are found, they are appended to musicList
                                // and passed to the adapter, the list is shown, and the total text
                                // is formatted with 12. An empty result shows only the no-content
                                // view.
                                if (musics.size() > 0) {
                                    musicList.addAll(musics);
                                    adapter.setMusics(musics);
                                    noContentView.setVisibility(View.GONE);
                                    contentLayout.setVisibility(View.VISIBLE);
                                    totalText.setVisibility(View.VISIBLE);
                                    String msg = getResString(R.string.str_total_music);
                                    totalText.setText(String.format(msg, musics.size()));
                                } else {
                                    noContentView.setVisibility(View.VISIBLE);
                                    contentLayout.setVisibility(View.GONE);
                                    totalText.setVisibility(View.GONE);
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void onDenied() {

                    }
                })
                .request();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_title_back) {
            getActivity().finish();
        } else if (id == R.id.tv_add_play_list) {
            // Set once any track is selected; it decides between closing the screen and prompting
            // the user.
            boolean selected = false;
            for (int i = 0; i < musicList.size(); i++) {
                if (musicList.get(i).isSelect()) {
                    // add to play list
                    selected = true;
                    // The id is epoch seconds plus the index, e.g. 1000 s and i=3 give 1003, so
                    // tracks added in one tap get distinct ids.
                    musicList.get(i).setId((int) (System.currentTimeMillis() / 1000) + i);
                    // Each chosen track is marked type 2, owned by the current user and stamped
                    // with the current epoch second as its download time before it goes to the
                    // player.
                    musicList.get(i).setType(2);
                    musicList.get(i).setUser_id(ControllerProvider.getDataHelper().getCurrentUser().getId());
                    musicList.get(i).setDown_at((int) (System.currentTimeMillis() / 1000));
                    MusicPlayer.getInstance().addMusic(musicList.get(i));
                }
            }
            // The activity closes only when something was added; otherwise the screen stays open
            // with a toast asking for a selection.
            if (selected) {
                getActivity().finish();
            } else {
                showToast(getResString(R.string.str_please_select_music));
            }
        } else if (id == R.id.layout_select_all) {
            // Sets every row at once. The icon and the flag change together, so the next tap
            // reverses the selection.
            if (allSelected) {
                selectAllIcon.setImageResource(R.drawable.icon_local_music_unselected);
                for (int i = 0; i < musicList.size(); i++) {
                    musicList.get(i).setSelect(false);
                }
                adapter.notifyDataSetChanged();
                allSelected = false;
            } else {
                selectAllIcon.setImageResource(R.drawable.icon_local_music_selected);
                for (int i = 0; i < musicList.size(); i++) {
                    musicList.get(i).setSelect(true);
                }
                adapter.notifyDataSetChanged();
                allSelected = true;
            }
        }

    }

    @Override
    public void removeMusic(int position) {
        // Flips the selection flag of the row at position, which must be a valid index into
        // musicList, then redraws.
        musicList.get(position).setSelect(!musicList.get(position).isSelect());
        adapter.notifyDataSetChanged();
    }

}
