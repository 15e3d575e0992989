/*
 * Shows the user's music library in a ListView of swipe-menu rows, reading the items from
 * MusicListPresenter on every call. For each row, getView shows either a circular
 * download-progress bar or a play/pause control. The choice depends on the track's type, its
 * download state and the track the MusicPlayer singleton currently holds. The control, the
 * progress bar and the delete button all share this adapter's onClick, which tells them apart by
 * view id and finds the row through tags set in getView. A click starts the app's configured
 * service with a numeric "type" extra and the track as Gson JSON, drives the MusicPlayer, or
 * deletes the track. Each click branch that acts then calls notifyDataSetChanged so the icons
 * follow the new state.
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
import android.widget.Toast;

import com.app.fragment.BaseMusicFragment;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.presenter.MusicListPresenter;
import com.app.model.RuntimeData;
import com.app.model.dao.MusicDao;
import com.app.model.protocol.bean.Music;
import com.app.player.MusicPlayer;
import com.app.views.CircleProgressBar;
import com.google.gson.Gson;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

/**
 * 我的音乐库
 */
public class MusicLibAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater;

    private MusicListPresenter presenter;

    private BaseMusicFragment host;

    /**
     * Overwritten at the start of every getView call and read only within that call, so it holds
     * the most recently bound row's track.
     */
    private Music currentMusic;

    public MusicLibAdapter(MusicListPresenter presenter, BaseMusicFragment host) {
        inflater = LayoutInflater.from(host.getContext());
        this.presenter = presenter;
        this.host = host;
    }

    @Override
    public int getCount() {
        // The count, the items and the click lookups all go through the presenter's list, so this
        // adapter and the presenter must agree on one list.
        return presenter.getMusics().size();
    }

    @Override
    public Object getItem(int position) {
        return presenter.getMusic(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentMusic = presenter.getMusic(position);
        MusicViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_my_music_lib, parent, false);
            viewHolder = new MusicViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MusicViewHolder) convertView.getTag();
        }
        // A recycled row may still show its swiped-open menu, so it is closed on every bind
        // before any field is filled in.
        viewHolder.swipeLayout.quickClose();

        // Builds the title as "name - singer". A missing part is left blank but the separator
        // stays, so a track named "Song" with no singer shows "Song - ".
        StringBuilder nameSizer = new StringBuilder();
        if (!TextUtils.isEmpty(currentMusic.getName())) {
            nameSizer.append(currentMusic.getName());
        }
        nameSizer.append(" - ");
        if (!TextUtils.isEmpty(currentMusic.getSinger_name())) {
            nameSizer.append(currentMusic.getSinger_name());
        }
        viewHolder.nameText.setText(nameSizer.toString());

        StringBuilder uploaderSizer = new StringBuilder();
        // Prefixes the uploader name with a string resource label. The size line below follows the
        // same pattern.
        uploaderSizer.append(host.getString(R.string.string_music_uploader));
        if (!TextUtils.isEmpty(currentMusic.getUser_name())) {
            uploaderSizer.append(currentMusic.getUser_name());
        }
        viewHolder.uploaderText.setText(uploaderSizer.toString());

        StringBuilder sizeSizer = new StringBuilder();
        sizeSizer.append(host.getString(R.string.string_music_size));
        if (!TextUtils.isEmpty(currentMusic.getFile_size())) {
            sizeSizer.append(currentMusic.getFile_size());
        }
        viewHolder.sizeText.setText(sizeSizer.toString());

        // Type 1 tracks go through download states: the three unfinished states show the progress
        // bar, and the complete state shows the play/pause control. Every other type always shows
        // the control. Of those, only type 2 also shows typeText.
        if (currentMusic.getType() == 1) {//未下载完时显示下载进度
            // Each unfinished state passes its own code to setStatue: idle 0, paused 1,
            // downloading 2. The percentage comes from MusicDao's map, or is 0 when the map has no
            // entry for this track id.
            if (currentMusic.getState() == Music.STATE_DOWNLOAD_IDLE){
                viewHolder.progressBar.setStatue(0);
                if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())) {
                    viewHolder.progressBar.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
                } else {
                    viewHolder.progressBar.setProgress(0);
                }
                viewHolder.controlView.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            } else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PAUSE) {
                viewHolder.progressBar.setStatue(1);
                if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())) {
                    viewHolder.progressBar.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
                } else {
                    viewHolder.progressBar.setProgress(0);
                }
                viewHolder.controlView.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);
            } else if (currentMusic.getState() == Music.STATE_DOWNLOAD_PROGRESS) {
                viewHolder.progressBar.setStatue(2);
                if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())) {
                    viewHolder.progressBar.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
                } else {
                    viewHolder.progressBar.setProgress(0);
                }
                viewHolder.controlView.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.VISIBLE);

            } else if (currentMusic.getState() == Music.STATE_DOWNLOAD_COMPLETE){

                // The pause icon appears only while the player is playing and its current track
                // has this row's id. In every other case the row shows the play icon.
                if (MusicPlayer.getInstance().isPlaying()){
                    if (MusicPlayer.getInstance().getCurrentMusic() != null){
                        if (MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()){
                            viewHolder.controlView.setImageResource(R.drawable.ic_play_bar_btn_pause);
                        }
                        else{
                            viewHolder.controlView.setImageResource(R.drawable.icon_music_play);
                        }
                    }
                    else{
                        viewHolder.controlView.setImageResource(R.drawable.icon_music_play);
                    }
                }
                else{
                    viewHolder.controlView.setImageResource(R.drawable.icon_music_play);
                }

                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.controlView.setVisibility(View.VISIBLE);
            }
            // typeText is hidden for every type 1 row, whatever its download state.
            viewHolder.typeText.setVisibility(View.GONE);
        } else {
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.controlView.setVisibility(View.VISIBLE);

            if (MusicPlayer.getInstance().isPlaying()){
                if (MusicPlayer.getInstance().getCurrentMusic() != null && MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()){
                    viewHolder.controlView.setImageResource(R.drawable.ic_play_bar_btn_pause);
                }
                else{
                    viewHolder.controlView.setImageResource(R.drawable.icon_music_play);
                }
            }
            else{
                viewHolder.controlView.setImageResource(R.drawable.icon_music_play);
            }

            if (currentMusic.getType() == 2) {
                viewHolder.typeText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.typeText.setVisibility(View.GONE);
            }
        }

        // Stores the row position on the control and the progress bar so onClick can fetch the
        // track back from the presenter.
        viewHolder.controlView.setTag(position);
        viewHolder.progressBar.setTag(position);
        viewHolder.controlView.setOnClickListener(this);
        viewHolder.progressBar.setOnClickListener(this);

        // The delete view carries two tags: the Music object as the default tag, and the position
        // under the key R.id.txt_delete, because the default tag holds only one value.
        viewHolder.deleteText.setTag(currentMusic);
        viewHolder.deleteText.setTag(R.id.txt_delete, position);
        viewHolder.deleteText.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. The ids match the three views that getView wires to
        // this listener.
        int id=v.getId();
        if ( id == R.id.txt_delete ) {
            Music music = (Music) v.getTag();
            if (music != null) {
                int position = (int) v.getTag(R.id.txt_delete);
                // A non-type-2 track shows a progress indicator and is deleted through the
                // presenter by id and position. If it is still downloading, the service is first
                // sent type 113 with the track JSON. A type 2 track is removed locally from the
                // presenter's list, MusicDao and the player.
                if (music.getType() != 2) {
                    host.showProgress("");
                    if (music.getState() == Music.STATE_DOWNLOAD_PROGRESS) {
                        Intent intent = new Intent(RuntimeData.getInstance().getCurrentActivity(),
                                RuntimeData.getInstance().getAppConfig().service);
                        intent.putExtra("type", 113);
                        intent.putExtra("music", new Gson().toJson(music));
                        RuntimeData.getInstance().getCurrentActivity().startService(intent);
                    }
                    presenter.deleteMusic(music.getId(), position);
                }
                else{
                    // Checks the position stored at bind time against the current list size, so a
                    // stale tag cannot remove past the end.
                    if (position < presenter.getMusics().size()) {
                        presenter.getMusics().remove(position);
                        MusicDao.getInstance().delete(music);
                        MusicPlayer.getInstance().deleteMusic(music);
                        notifyDataSetChanged();
                    }
                }
            }
        } else if ( id == R.id.img_music_control ) {
            int position = (int) v.getTag();
            Music music = presenter.getMusic(position);
            if (music != null) {
                // When the player reports it is not enabled, a toast is shown and nothing else
                // changes. There is no redraw in that case.
                if (!MusicPlayer.getInstance().isEnabled()) {//无权限播放音乐
                    Toast.makeText(host.getContext(), "您无权播放音乐", Toast.LENGTH_LONG).show();
                    return;
                }

                // While playing, tapping the current track pauses it, and tapping any other track
                // enqueues and plays that track.
                if (MusicPlayer.getInstance().isPlaying()){

                    if (MusicPlayer.getInstance().getCurrentMusic().getId() == music.getId()){
                        MusicPlayer.getInstance().pause();
                    } else {
                        MusicPlayer.getInstance().enqueueAndPlay(music);
                        presenter.hideLoading();
                    }
                } else {
                    // While not playing, tapping the track the player already holds toggles it
                    // back on. Any other track first stops the player and is then enqueued and
                    // played.
                    if (MusicPlayer.getInstance().getCurrentMusic() != null &&
                            MusicPlayer.getInstance().getCurrentMusic().getId() == music.getId()){
                        MusicPlayer.getInstance().togglePlayPause();
                    } else {

                        MusicPlayer.getInstance().stop();
                        MusicPlayer.getInstance().enqueueAndPlay(music);
                        presenter.hideLoading();
                    }
                }
                notifyDataSetChanged();
            }
        } else if ( id == R.id.cpb_download_status ) {
            int position = (int) v.getTag();
            Music music = presenter.getMusic(position);
            if (music != null) {
                Intent intent = new Intent(RuntimeData.getInstance().getCurrentActivity(),
                        RuntimeData.getInstance().getAppConfig().service);
                // Maps the download state to the service's "type" extra: idle sends 110, paused
                // 112, downloading 111. A track in any other state gets no "type" extra but the
                // service is still started.
                if (music.getState() == Music.STATE_DOWNLOAD_IDLE) {
                    intent.putExtra("type", 110);
                } else if (music.getState() == Music.STATE_DOWNLOAD_PAUSE) {
                    intent.putExtra("type", 112);
                } else if (music.getState() == Music.STATE_DOWNLOAD_PROGRESS) {
                    intent.putExtra("type", 111);
                }
                intent.putExtra("music", new Gson().toJson(music));
                RuntimeData.getInstance().getCurrentActivity().startService(intent);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Created once per inflated row and stored as that row's tag, so recycled convertViews reuse
     * the looked-up views.
     */
    class MusicViewHolder {

        private TextView nameText;

        private TextView sizeText;

        private TextView uploaderText;

        private TextView coverText;

        private TextView deleteText;

        private TextView typeText;

        private ImageView controlView;

        private CircleProgressBar progressBar;

        private SwipeMenuLayout swipeLayout;

        public MusicViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.tv_music_name);
            sizeText = (TextView) view.findViewById(R.id.tv_music_size);
            uploaderText = (TextView) view.findViewById(R.id.tv_music_author);
            controlView = (ImageView) view.findViewById(R.id.img_music_control);
            progressBar = (CircleProgressBar) view.findViewById(R.id.cpb_download_status);
            deleteText = (TextView) view.findViewById(R.id.txt_delete);
            coverText = (TextView) view.findViewById(R.id.txt_cover);
            typeText = (TextView) view.findViewById(R.id.txt_type);
            swipeLayout = (SwipeMenuLayout) view.findViewById(R.id.swipeMenuLayout);
        }
    }
}
