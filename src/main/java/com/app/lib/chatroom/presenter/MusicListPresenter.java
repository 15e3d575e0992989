/*
 * Keeps the room's music list. Pages are fetched from the server API, and the first page is
 * preceded by the current user's locally stored tracks. Each server track is marked as downloaded
 * or idle by checking whether its file exists in the cache, and after every page the whole list is
 * sent to the MusicPlayer singleton as its playlist. musicP carries the paging state between
 * requests, and a null track list in it signals a fresh first page. Deletions report back through
 * a shared callback, which uses pendingPosition to remove a single row or otherwise reload the
 * list.
 */
package com.app.lib.chatroom.presenter;

import android.os.Handler;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.MusicListView;
import com.app.model.dao.MusicDao;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MusicP;
import com.app.model.protocol.bean.Music;
import com.app.player.MusicPlayer;
import com.app.util.FileUtil;
import com.app.utils.AppUtils;
import com.app.view.BaseView2;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the room music list; keeps loadedMusics as the merged list of local and server tracks
 * and pushes it to the shared player playlist.
 */
public class MusicListPresenter extends MusicPresenter {

    private ServerApi controller;
    private MusicListView view;
    private List<Music> musics;
    /**
     * Only list the view reads from. getMusics and getMusic index into it, so positions match the
     * playlist order set by saveMusics.
     */
    private List<Music> loadedMusics;//从控制器返回的musics
    public DataCallback<MusicP> musicCallback;
    /**
     * Paging state sent with each fetch. It is replaced by every successful response.
     */
    private MusicP musicP;
    private Music music;
    /**
     * Shared by every delete request. On success it removes the row at pendingPosition, or reloads
     * the whole list when no position was given. The server's reason text is shown either way.
     */
    private DataCallback<GeneralResultP> generalCallback = new DataCallback<GeneralResultP>() {
        @Override
        public void dataCallback(GeneralResultP obj) {
            view.requestDataFinish();
            if (checkCallbackData(obj, true)) {
                if (obj.getError() == obj.ERROR_NONE) {
                    if (pendingPosition >= 0) {
                        view.removeMusic(pendingPosition);
                    } else {
                        loadMusic();
                    }
                    view.showToast(obj.getError_reason());

                } else {
                    view.showToast(obj.getError_reason());
                }
            }

            // Reset after every response, success or not, so a later delete does not reuse an old
            // position.
            pendingPosition = -1;
        }
    };

    /**
     * Row to remove after the current delete; -1 means none.
     */
    private int pendingPosition = -1;

    public MusicListPresenter(MusicListView view) {
        super(view);
        this.view = view;
        musicP = new MusicP();
        loadedMusics = new ArrayList<>();
        controller = ControllerProvider.getDataHelper();
        musicCallback = new DataCallback<MusicP>() {
            @Override
            public void dataCallback(MusicP obj) {
                super.dataCallback(obj);
                view.requestDataFinish();
                if(checkCallbackData(obj, true)){
                    if (obj.getError_code() == obj.ERROR_NONE) {
                        // loadMusic sets the track list to null and loadMoreMusic sets it to
                        // loadedMusics, so null here means the request was a first page.
                        boolean firstPage = musicP.getMusics() == null;
                        if (firstPage) {
                            loadedMusics.clear();
                        }
                        musicP = obj;
                        // Local tracks for the current user are appended only with the first page.
                        if (firstPage) {
                            List<Music> localMusics = MusicDao.getInstance().findLocalMusicsByUserId(ControllerProvider.getDataHelper().getCurrentUser().getId());
                            if (localMusics != null) {
                                loadedMusics.addAll(localMusics);
                            }
                        }
                        if (obj.getMusics() != null) {
                            loadedMusics.addAll(markDownloaded(obj.getMusics()));
                        }
                        // The player playlist is rebuilt after every page so it matches loadedMusics.
                        saveMusics();
                        view.showEmpty(loadedMusics.isEmpty());
                    } else {
                        // The server answered with an error; its reason goes to the view.
                        view.requestDataFail(obj.getError_reason());
                    }
                }else {
                    // checkCallbackData rejected the response, so the view shows its
                    // network-unavailable state.
                    view.netUnable();
                }

            }
        };
    }

    /**
     * 保存本地音乐 做播放器
     */
    public void saveMusics() {
        // Both branches add the track, so the playlist gets every entry of loadedMusics in the same
        // order.
        List<Music> musics = new ArrayList<>();
        for (int i = 0; i < loadedMusics.size(); i++) {
            Music music = loadedMusics.get(i);
            if (music.getType() == 1 && music.getState() == Music.STATE_DOWNLOAD_COMPLETE) {
                musics.add(music);
            } else {
                musics.add(music);
            }
        }
        MusicPlayer.getInstance().setPlaylist(musics);
    }

    @Override
    public void loadMusic() {
        // Null marks a first-page request; the callback clears loadedMusics when it sees it.
        musicP.setMusics(null);
        controller.fetchMusic(musicP, musicCallback);
    }

    /**
     * Sends no request once the server reports the last page; the loading state ends after the
     * short delay in finishRefresh. Otherwise the current list is attached, so the callback
     * appends the next page instead of clearing.
     */
    @Override
    public void loadMoreMusic() {
        if (musicP != null) {
            if (musicP.isLastPaged()) {
                view.showToast(R.string.txt_data);
                finishRefresh();
            } else {
                musicP.setMusics(loadedMusics);
                controller.fetchMusic(musicP, musicCallback);
            }
        }
    }

    @Override
    public void finishRefresh() {
        // Ends the loading state after 200 ms rather than right away. The Handler binds to the
        // calling thread's looper, so the caller needs one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    @Override
    public List<Music> markDownloaded(List<Music> musics) {
        for (int i = 0; i < musics.size(); i++) {
            Music tmpM = musics.get(i);
            if (FileUtil.fileExists(AppUtils.buildCachePath(tmpM.getFile_url()))) {
                tmpM.setFile_local_url(AppUtils.buildCachePath(tmpM.getFile_url()));
                tmpM.setState(Music.STATE_DOWNLOAD_COMPLETE);
                tmpM.setType(1);
            } else {
                tmpM.setState(Music.STATE_DOWNLOAD_IDLE);
                tmpM.setType(1);
            }
        }
        return musics;
    }

    @Override
    public List<Music> getMusics() {
        return loadedMusics;
    }

    /**
     * Stores the row position first, so the shared callback knows which row to remove when the
     * server answers.
     */
    public void deleteMusic(int id, int position) {
        this.pendingPosition = position;
        controller.deleteMusic(id, generalCallback);
    }

    @Override
    public void updateMusic(Music music) {
        boolean isFind = false;
        for (int i = 0; i < loadedMusics.size(); i++) {
            Music m = loadedMusics.get(i);
            if (music.getId() == m.getId()) {
                m.setFile_local_url(music.getFile_local_url());
                m.setFile_url(music.getFile_url());
                m.setState(music.getState());
                m.setType(music.getType());
                isFind = true;
                break;
            }
        }

        if (!isFind) {
            addMusic(music);
        }
    }

    /**
     * Null is ignored, so loadedMusics never holds a null entry.
     */
    public void addMusic(Music music) {
        if (music != null)
            loadedMusics.add(music);
    }

    @Override
    public void stopLoading() {
        // Clears the empty state without changing the list.
        view.showEmpty(false);
    }

    @Override
    public Music getMusic(int index) {
        return loadedMusics.get(index);
    }

    @Override
    public BaseView2 getView() {
        return view;
    }

}
