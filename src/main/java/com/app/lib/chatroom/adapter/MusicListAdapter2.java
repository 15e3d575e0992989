/*
 * Lists music tracks in a ListView. For cloud tracks a row shows download progress, and for local
 * or finished tracks it shows a play/pause button; taps on those buttons become player commands or
 * download-service requests. Both getView and onClick prefer the MusicDao copy of a track over the
 * list entry, which gives them the stored download state. The row position is stored as the tag of
 * both buttons so the shared onClick can find the track, and every click ends with a full redraw.
 * currentMusic is scratch state written by both methods.
 */
package com.app.lib.chatroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.lib.chatroom.R;
import com.app.lib.chatroom.presenter.MusicSearchPresenter;
import com.app.model.RuntimeData;
import com.app.model.dao.MusicDao;
import com.app.model.protocol.bean.Music;
import com.app.player.MusicPlayer;
import com.app.views.CircleProgressBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter2 extends BaseAdapter implements View.OnClickListener {

    /**
     * getCount and getItem need this to be non-null.
     */
    private List<Music> musics;

    private Music currentMusic;

    private MusicSearchPresenter downloadCallback;

    private Context context;

    public MusicListAdapter2(List<Music> musics, MusicSearchPresenter downloadCallback, Context context) {
        this.musics = musics;
        this.downloadCallback = downloadCallback;
        this.context = context;
        List<Music> musicList = new ArrayList<Music>();
    }

    public MusicListAdapter2(List<Music> musics, MusicSearchPresenter downloadCallback) {
        this.musics = musics;
        this.downloadCallback = downloadCallback;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Object getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        // When MusicDao has a copy of this id, that copy replaces the list entry for this row.
        currentMusic = musics.get(position);
        if(MusicDao.getInstance().getMusic(currentMusic.getId()) != null) {
            currentMusic =  MusicDao.getInstance().getMusic(currentMusic.getId());
        }
        final MusicViewHolder musicViewHolder;
        // Rows are reused through the MusicViewHolder kept in the view's tag; a view is inflated
        // only when none is passed in.
        if (contentView == null) {
            contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_music_lib, parent, false);
            musicViewHolder = new MusicViewHolder(contentView);
            contentView.setTag(musicViewHolder);
        }else {
            musicViewHolder = (MusicViewHolder) contentView.getTag();
        }
        musicViewHolder.nameView.setText(currentMusic.getName()+" - "+currentMusic.getSinger_name());
        // Uploader label, user name and file size are joined with no separators.
        musicViewHolder.authorView.setText(parent.getContext().getString(R.string.string_music_uploader)+currentMusic.getUser_name()+currentMusic.getFile_size());
        // For type 1, the download state picks the progress bar status: idle 0, paused 1,
        // downloading 2. A completed track hides the bar and shows the play button, and any other
        // state leaves both views as the reused row had them.
        if(currentMusic.getType() == 1){ //云音乐
            if(currentMusic.getState() == currentMusic.STATE_DOWNLOAD_IDLE){
                musicViewHolder.progressBar.setStatue(0);
                // Progress comes from MusicDao's percent map, or 0 when the track has no entry.
                if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())){
                    musicViewHolder.progressBar.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
                }else musicViewHolder.progressBar.setProgress(0);
                musicViewHolder.controlView.setVisibility(View.GONE);
                musicViewHolder.progressBar.setVisibility(View.VISIBLE);
            }else if(currentMusic.getState() == currentMusic.STATE_DOWNLOAD_PAUSE){ // 暂停
                musicViewHolder.progressBar.setStatue(1);
                if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())){
                    musicViewHolder.progressBar.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
                }else musicViewHolder.progressBar.setProgress(0);
                musicViewHolder.controlView.setVisibility(View.GONE);
                musicViewHolder.progressBar.setVisibility(View.VISIBLE);
            }else if(currentMusic.getState() == currentMusic.STATE_DOWNLOAD_PROGRESS){ //加载中
                musicViewHolder.progressBar.setStatue(2);
                if (MusicDao.getInstance().getMusicPercent().containsKey(currentMusic.getId())){
                    musicViewHolder.progressBar.setProgress(MusicDao.getInstance().getPercent(currentMusic.getId()));
                }else musicViewHolder.progressBar.setProgress(0);
                musicViewHolder.controlView.setVisibility(View.GONE);
                musicViewHolder.progressBar.setVisibility(View.VISIBLE);
            }else if(currentMusic.getState() == currentMusic.STATE_DOWNLOAD_COMPLETE){
                musicViewHolder.progressBar.setVisibility(View.GONE);
                musicViewHolder.controlView.setVisibility(View.VISIBLE);
                musicViewHolder.controlView.setImageResource(R.drawable.icon_music_play);
            }
        }else{//本地音乐
            musicViewHolder.progressBar.setVisibility(View.GONE);
            musicViewHolder.controlView.setVisibility(View.VISIBLE);
            // The pause icon shows only while the player is playing a track with this same id;
            // otherwise the play icon shows.
            if(MusicPlayer.getInstance().isPlaying()){
                if (MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()){
                    musicViewHolder.controlView.setImageResource(R.drawable.ic_play_bar_btn_pause);
                }else musicViewHolder.controlView.setImageResource(R.drawable.icon_music_play);
            }else{
                musicViewHolder.controlView.setImageResource(R.drawable.icon_music_play);
            }
        }
        // Positions are stored in the tags on every bind because a reused row may now show a
        // different position.
        musicViewHolder.controlView.setTag(position);
        musicViewHolder.progressBar.setTag(position);
        musicViewHolder.controlView.setOnClickListener(this);
        musicViewHolder.progressBar.setOnClickListener(this);
        return contentView;
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_music_control) {
            currentMusic = musics.get((Integer)v.getTag());
            // If this track is playing, it is paused, and if another is playing, this one is
            // queued and played. When nothing plays, a track that is already the player's current
            // one is toggled, and any other track is queued and played.
            if (MusicPlayer.getInstance().isPlaying()) {
                if(MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()) {
                    MusicPlayer.getInstance().pause();
                } else {
                    MusicPlayer.getInstance().enqueueAndPlay(currentMusic);
                }
            } else if (MusicPlayer.getInstance().getCurrentMusic() != null && MusicPlayer.getInstance().getCurrentMusic().getId() == currentMusic.getId()) {
                MusicPlayer.getInstance().togglePlayPause();
            } else {
                MusicPlayer.getInstance().enqueueAndPlay(currentMusic);
            }
        } else if (id == R.id.cpb_download_status) {
            currentMusic = musics.get((Integer)v.getTag());
            if(MusicDao.getInstance().getMusic(currentMusic.getId()) != null) {
                currentMusic = MusicDao.getInstance().getMusic(currentMusic.getId());
            }
            // The service class comes from the app config. The type extra is 110 for idle (which
            // also calls applyMusic with the id), 112 for paused and 111 for downloading; a
            // completed track is sent with no type extra.
            Intent intent = new Intent(RuntimeData.getInstance().getCurrentActivity(),RuntimeData.getInstance().getAppConfig().service);
            if (currentMusic.getState() == currentMusic.STATE_DOWNLOAD_IDLE){
                intent.putExtra("type", 110);
                downloadCallback.applyMusic(currentMusic.getId());
            }
            else if(currentMusic.getState() == currentMusic.STATE_DOWNLOAD_PAUSE){
                intent.putExtra("type", 112);
            }
            else if(currentMusic.getState() == currentMusic.STATE_DOWNLOAD_PROGRESS){
                intent.putExtra("type",111);
            }
            // The track goes to the service as Gson JSON.
            intent.putExtra("music",new Gson().toJson(currentMusic));
            RuntimeData.getInstance().getCurrentActivity().startService(intent);
        }
        // Runs after every click, whichever view was tapped, to redraw icons and progress.
        notifyDataSetChanged();
    }
    class MusicViewHolder{
        private TextView nameView, authorView;
        private ImageView controlView;
        private CircleProgressBar progressBar;

        public MusicViewHolder(View view){
            nameView = (TextView)view.findViewById(R.id.tv_music_name);
            authorView = (TextView)view.findViewById(R.id.tv_music_author);
            controlView = (ImageView)view.findViewById(R.id.img_music_control);
            progressBar = (CircleProgressBar)view.findViewById(R.id.cpb_download_status);
        }
    }
}
