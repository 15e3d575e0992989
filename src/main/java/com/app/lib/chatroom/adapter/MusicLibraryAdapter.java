/*
 * Backs the hot-music list in HotMusicFragment. The list of songs is read from the MusicPresenter,
 * not copied into the adapter. getView shows each song's title, uploader and size. For
 * downloadable songs (type 1) it shows either a download progress ring or a play/pause icon,
 * chosen by the song's state and by the MusicPlayer singleton. Clicks on either control go to
 * handleClick, which either controls playback or starts the app's configured service with a JSON
 * copy of the song, and then asks the presenter to stop its loading indicator. The currentMusic
 * field is shared by getView and handleClick, and each of them overwrites it.
 */
package com.app.lib.chatroom.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.lib.chatroom.activity.MusicLibraryActivity;
import com.app.lib.chatroom.fragment.HotMusicFragment;
import com.app.lib.chatroom.presenter.MusicPresenter;
import com.app.model.RuntimeData;
import com.app.model.dao.MusicDao;
import com.app.model.protocol.bean.Music;
import com.app.player.MusicPlayer;
import com.app.views.CircleProgressBar;
import com.google.gson.Gson;

/**
 * 音乐库列表适配器
 *
 */
public class MusicLibraryAdapter extends BaseAdapter {

    /**
     * Gives access to string resources, and handleClick uses its activity for download requests.
     */
    private HotMusicFragment fragment;

    /**
     * 布局加载
     */
    private LayoutInflater inflater;

    /**
     * 音乐列表 presenter
     */
    private MusicPresenter presenter;

    /**
     * Holds the song that getView or handleClick most recently handled. It is not a record of the
     * user's selection.
     */
    private Music currentMusic;

    public MusicLibraryAdapter(MusicPresenter presenter, HotMusicFragment fragment) {
        inflater = LayoutInflater.from(fragment.getContext());
        this.presenter = presenter;
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        // The count is read from the presenter on each call, so changes to the presenter's list
        // appear after notifyDataSetChanged.
        return presenter.getMusics().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getMusic(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        currentMusic = presenter.getMusic(position);

        // Uses the standard convertView/tag pattern so each recycled row looks up its views only
        // once.
        MusicViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hot_music_lib, parent, false);
            holder = new MusicViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MusicViewHolder) convertView.getTag();
        }

        // Builds "name - singer", leaving out empty parts while always keeping the separator; e.g.
        // name "A" with no singer gives "A - ".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(currentMusic.getName())) {
            builder.append(currentMusic.getName());
        }
        builder.append(" - ");
        if (!TextUtils.isEmpty(currentMusic.getSinger_name())) {
            builder.append(currentMusic.getSinger_name());
        }
        holder.nameText.setText(builder.toString());

        StringBuilder builder2 = new StringBuilder();
        builder2.append(fragment.getString(R.string.string_music_uploader));
        if (!TextUtils.isEmpty(currentMusic.getUser_name())) {
            builder2.append(currentMusic.getUser_name());
        }
        holder.authorText.setText(builder2.toString());

        StringBuilder builder4 = new StringBuilder();
        builder4.append(fragment.getString(R.string.string_music_size));
        if (!TextUtils.isEmpty(currentMusic.getFile_size())) {
            builder4.append(currentMusic.getFile_size());
        }
        holder.sizeText.setText(builder4.toString());

        // Handle the download status of current music
        if (currentMusic.getType() == 1) {
            if (currentMusic.getState() == Music.STATE_DOWNLOAD_IDLE) {
                // IDLE status
                holder.progressBar.setStatue(0);
                // The progress comes from MusicDao's per-id percent map, and 0 is used when the
                // song has no entry. The same lookup is repeated for the pause and downloading
                // states.
                if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())) {
                    holder.progressBar.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
                } else {
                    holder.progressBar.setProgress(0);
                }
                holder.controlIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PAUSE) {
                // Pause status
                holder.progressBar.setStatue(1);
                if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())) {
                    holder.progressBar.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
                } else {
                    holder.progressBar.setProgress(0);
                }
                holder.controlIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PROGRESS) {
                // Downloading status
                holder.progressBar.setStatue(2);
                if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())) {
                    holder.progressBar.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
                } else {
                    holder.progressBar.setProgress(0);
                }
                holder.controlIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.VISIBLE);
            } else if (currentMusic.getState() == Music.STATE_DOWNLOAD_COMPLETE) {
                // Download completed
                holder.progressBar.setVisibility(View.GONE);
                holder.controlIcon.setVisibility(View.VISIBLE);

                // A downloaded song shows the pause icon only while the player is playing this
                // song's id; otherwise it shows the play icon.
                if (MusicPlayer.getInstance().isPlaying()) {
                    if (MusicPlayer.getInstance().getCurrentMusic() != null) {
                        if (MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()) {
                            holder.controlIcon.setImageResource(R.drawable.ic_play_bar_btn_pause);
                        } else {
                            holder.controlIcon.setImageResource(R.drawable.icon_music_play);
                        }
                    }
                } else {
                    holder.controlIcon.setImageResource(R.drawable.icon_music_play);
                }
            }

        } else {
            // Songs of any type other than 1 skip the download UI and always show the playback
            // control.
            holder.progressBar.setVisibility(View.GONE);
            holder.controlIcon.setVisibility(View.VISIBLE);
            if (MusicPlayer.getInstance().isPlaying()) {
                if (MusicPlayer.getInstance().getCurrentMusic() != null && MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()) {
                    holder.controlIcon.setImageResource(R.drawable.ic_play_bar_btn_pause);
                } else {
                    holder.controlIcon.setImageResource(R.drawable.icon_music_play);
                }
            } else {
                holder.controlIcon.setImageResource(R.drawable.icon_music_play);
            }
        }

        // Both controls are tagged with the play icon, so handleClick can change that icon
        // whichever control was tapped.
        holder.controlIcon.setTag(holder.controlIcon);
        holder.progressBar.setTag(holder.controlIcon);

        holder.controlIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v, position);
            }
        });

        holder.progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(v, position);
            }
        });

        return convertView;
    }

    /**
     * Handle a click on the play control or the download progress view of an item
     *
     * @param view The view element
     * @param position The position of the item
     */
    public void handleClick(View view, int position) {
        // The view's id tells the two controls apart; the tag is always the row's play icon, set
        // in getView.
        int id = view.getId();
        ImageView icon = (ImageView) view.getTag();
        if (id == R.id.img_music_control) {
            // Player control
            if (!MusicPlayer.getInstance().isEnabled()) {
                // Returns before stopLoading when the player is disabled.
                return;
            }
            // Reloads the song from the presenter by position, because currentMusic may still hold
            // the last row that getView bound.
            currentMusic = presenter.getMusic(position);
            // View current music is playing or not
            if (MusicPlayer.getInstance().isPlaying()) {
                // The player is playing music
                // Current music is playing? pause then : replace current music to the playing queue and play it
                if (MusicPlayer.getInstance().getCurrentMusic() == null) {
                    // Playing with no current song: the tapped song is queued and started.
                    MusicPlayer.getInstance().enqueueAndPlay(currentMusic);
                    presenter.hideLoading();
                    icon.setImageResource(R.drawable.ic_play_bar_btn_pause);
                } else if (MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()) {
                    // Tapping the song that is already playing pauses it and changes the icon back
                    // to play.
                    MusicPlayer.getInstance().pause();
                    icon.setImageResource(R.drawable.icon_music_play);
                } else {
                    MusicPlayer.getInstance().enqueueAndPlay(currentMusic);
                    presenter.hideLoading();
                    icon.setImageResource(R.drawable.ic_play_bar_btn_pause);
                }
            } else {
                // The player is not playing music
                if (MusicPlayer.getInstance().getCurrentMusic() == null) {
                    // Stopped with no current song: the player is stopped before the tapped song
                    // is queued, so it starts clean.
                    MusicPlayer.getInstance().stop();
                    MusicPlayer.getInstance().enqueueAndPlay(currentMusic);
                    presenter.hideLoading();
                    icon.setImageResource(R.drawable.ic_play_bar_btn_pause);
                } else if (MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()) {
                    // Tapping the paused current song resumes it with togglePlayPause instead of
                    // queueing it again.
                    MusicPlayer.getInstance().togglePlayPause();
                    icon.setImageResource(R.drawable.ic_play_bar_btn_pause);
                } else {
                    // A different song replaces the current one: stop, then queue and play.
                    MusicPlayer.getInstance().stop();
                    MusicPlayer.getInstance().enqueueAndPlay(currentMusic);
                    presenter.hideLoading();
                    icon.setImageResource(R.drawable.ic_play_bar_btn_pause);
                }
            }
        } else if (id == R.id.cpb_download_status) {
            currentMusic = presenter.getMusic(position);
            // The service class comes from the app config, and the current activity is used to
            // start it.
            Intent intent = new Intent(RuntimeData.getInstance().getCurrentActivity(), RuntimeData.getInstance().getAppConfig().service);
            if (currentMusic.getState() == Music.STATE_DOWNLOAD_IDLE) {
                // Each download state puts a different "type" extra; a completed song gets no type
                // extra but still starts the service. Only the idle state also asks the presenter
                // for a download, which requires the fragment to be hosted by
                // MusicLibraryActivity.
                intent.putExtra("type", 110);

                presenter.requestDownload(currentMusic.getId(), (MusicLibraryActivity) fragment.getActivity());
            } else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PAUSE) {
                intent.putExtra("type", 112);
            } else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PROGRESS) {
                intent.putExtra("type", 111);
            }
            // The song is sent to the service as Gson JSON under "music".
            intent.putExtra("music", new Gson().toJson(currentMusic));
            RuntimeData.getInstance().getCurrentActivity().startService(intent);
        }
        // Runs after either branch, and also when the view id matches neither control.
        presenter.stopLoading();
    }

    /**
     * Holds the row's views; getView stores it in convertView's tag.
     */
    class MusicViewHolder {

        private TextView nameText;

        private TextView authorText;

        private TextView sizeText;

        private ImageView controlIcon;

        private CircleProgressBar progressBar;

        public MusicViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_music_name);
            sizeText = (TextView) view.findViewById(R.id.tv_music_size);
            authorText = (TextView) view.findViewById(R.id.tv_music_author);
            controlIcon = (ImageView) view.findViewById(R.id.img_music_control);
            progressBar = (CircleProgressBar) view.findViewById(R.id.cpb_download_status);
        }
    }
}
