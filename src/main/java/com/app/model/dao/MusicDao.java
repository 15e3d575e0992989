/*
 * Stores Music rows through the cached DAO and tracks download state in memory. Two maps are keyed
 * by music id: one holds the percent done and the other the bytes written. startDown,
 * pauseDownload and downloadFinish set the music's state and post the matching EventBus2 event.
 * updateProgress fills both maps and posts a progress event only when asked. None of the download
 * methods write to the database, so a changed Music is stored only when passed to insert.
 */
package com.app.model.dao;

import com.app.model.protocol.bean.Music;
import com.app.utils.AppUtils;
import com.app.utils.EventBus2;
import com.j256.ormlite.dao.Dao;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MusicDao {

    private static MusicDao instance;
    //musicid-已下载字节数
    private HashMap<Integer, Long> allMusicPercent = null;
    //musicid-音乐下载进度
    private HashMap<Integer, Integer> musicPercent = null;
    private Dao<Music, Integer> dao = null;

    /**
     * The maps are always null while the constructor runs, so each MusicDao starts with two new
     * empty maps.
     */
    public MusicDao() {
        dao = DaoManager.Instance().getMusicDao();
        if (null == musicPercent)
            musicPercent = new HashMap<Integer, Integer>();
        else musicPercent.clear();
        if (null == allMusicPercent)
            allMusicPercent = new HashMap<Integer, Long>();
        else allMusicPercent.clear();
    }

    public static MusicDao getInstance() {
        if (instance == null) {
            instance = new MusicDao();
        }
        return instance;
    }

    public void insert(Music music) {
        try {
            dao.createOrUpdate(music);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public void delete(Music music) {
        try {
            dao.delete(music);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
    }

    public List<Music> findAll() {
        List<Music> list = null;
        try {
            list = dao.queryForAll();
            Collections.sort(list);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<Music> findById(String id) {
        List<Music> list = null;
        try {
            // Matches the music_name column, not the id column, against the given string.
            list = dao.queryBuilder().where().eq("music_name", id).query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public List<Music> findLocalMusicsByUserId(int userid) {
        List<Music> list = null;
        try {
            // Returns rows for this user whose type is 2; getLocalMusics below filters on type 0
            // instead.
            list = dao.queryBuilder().where().eq("user_id", userid).and().eq("type", 2).query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    public Music getMusic(int id) {
        Music music = null;
        try {
            music = dao.queryForId(id);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return music;
    }

    public List<Music> getLocalMusics(int userid) {
        List<Music> list = null;
        try {
            list = dao.queryBuilder().where().eq("type", 0).and().eq("user_id", userid).query();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 开始下载
     */
    public void startDown(Music music) {
        music.setState(Music.STATE_DOWNLOAD_PROGRESS);
        EventBus2.notifyDownloadStarted(music);
    }

    /**
     * 下载进度
     */
    public void updateProgress(Music music, long totalBytesWritten, float progress, boolean isRefresh) {
        // Takes progress as a fraction, and the cast truncates, for example 0.456 gives 100 *
        // 0.456 = 45.6, stored as 45.
        musicPercent.put(music.getId(), (int) (100 * progress));
        addToProgressMap(music, totalBytesWritten);
        // The maps are updated on every call, but the music's refresh value and the event are
        // changed only when isRefresh is true.
        if (isRefresh) {
            music.setNeedRefreshProgress(totalBytesWritten);
            EventBus2.notifyDownloadProgress(music);
        }
    }

    public long getRefreshProgress(Music music) {
        return music != null ? music.getNeedRefreshProgress() : 0;
    }

    public void pauseDownload(Music music) {
        music.setState(Music.STATE_DOWNLOAD_PAUSE);
        EventBus2.notifyDownloadPaused(music);
    }

    /**
     * Missing entries give 0 rather than a null unboxing error.
     */
    public int getPercent(int musicid) {
        // A music with no recorded progress reports 0.
        Integer percent = musicPercent.get(musicid);
        return percent != null ? percent : 0;
    }

    public HashMap<Integer, Integer> getMusicPercent() {
        return musicPercent;
    }

    /**
     * 获取当前进度
     */
    public String getProgress(Music music) {
        // Returns the bytes written as a decimal string, or null if none are recorded.
        if (allMusicPercent.containsKey(music.getId())) {
            return String.valueOf(allMusicPercent.get(music.getId()));
        }
        return null;
    }

    public void addToProgressMap(Music music, long totalBytesWritten) {
        allMusicPercent.put(music.getId(), totalBytesWritten);
    }

    /**
     * Sets type 0, the value getLocalMusics filters on, and drops the byte count; the percent
     * entry in musicPercent is left as it was, so getPercent keeps returning the last value.
     */
    public void downloadFinish(Music music) {
        music.setType(0);
        allMusicPercent.remove(music.getId());
        music.setState(Music.STATE_DOWNLOAD_COMPLETE);
        music.setFile_local_url(AppUtils.buildCachePath(music.getFile_url()));
        EventBus2.notifyDownloadFinished(music);
    }
}
