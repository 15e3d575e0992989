/*
 * Plays a playlist of Music tracks through the RTC engine's audio mixing, as a lazily created
 * singleton. A runnable on the main-looper handler runs every 300 ms. It publishes the mixing
 * position to each registered AgoraEventListener and advances to the next track 2000 ms before the
 * end. playState holds the STATE_* numbers, and the enable flag gates play, resume and playUrl.
 * Only play and playUrl fetch the engine, so pause, resume, seekTo, getDuration and a non-idle
 * stop rely on one of them having run first.
 */
package com.app.player;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.MusicDao;
import com.app.model.protocol.bean.Music;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.app.util.PreferenceUtil;
import com.app.utils.AppUtils;
import com.io.agoralib.AgoraEventListener;
import com.io.agoralib.AgoraHelper;

import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MusicPlayer {
    /**
     * Milliseconds between progress ticks of the update runnable.
     */
    private static final long PROGRESS_INTERVAL = 300;
    /**
     * playState stores these values as raw numbers: 0 none, 1 ready, 2 playing, 3 paused, 4
     * stopped.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_READY = 1;
    private static final int STATE_STOPPED = 4;
    private static MusicPlayer mLottoPlayerHelper;
    /**
     * Bound to the main looper, so the update runnable and its listener callbacks run on the UI
     * thread.
     */
    private Handler handler;
    private List<AgoraEventListener> agoraEventListeners = new ArrayList();
    private boolean enable = true;
    private int playState = 0;
    private List<Music> musicList = new ArrayList();
    private Music currentMusic = null;
    private RtcEngine rtcEngine = null;
    /**
     * Set by playUrl so that stop() still stops mixing even though playState stays idle for URL
     * playback.
     */
    private boolean isUrlPlayer = false;
    // Publishes the mixing position periodically and moves to the next track shortly before the end.
    private Runnable update = new Runnable() {
        @Override
        public void run() {
            // Example: with a 180000 ms track, a position of 178000 or more triggers playNext. The
            // loop reposts itself even when not playing; only pause and release remove it.
            if (MusicPlayer.this.isPlaying()) {
                if (MusicPlayer.this.rtcEngine.getAudioMixingCurrentPosition() >= MusicPlayer.this.rtcEngine.getAudioMixingDuration() - 2000) {
                    MusicPlayer.this.playNext();
                }
                for (AgoraEventListener agoraEventListener : MusicPlayer.this.agoraEventListeners) {
                    agoraEventListener.onPublish(MusicPlayer.this.rtcEngine.getAudioMixingCurrentPosition());
                }
            }
            // Removing pending copies before reposting keeps exactly one tick queued, even if post
            // was called twice.
            MusicPlayer.this.handler.removeCallbacks(this);
            MusicPlayer.this.handler.postDelayed(this, MusicPlayer.PROGRESS_INTERVAL);
        }
    };

    public void onDestroy() {
    }

    public static MusicPlayer getInstance() {
        if (mLottoPlayerHelper == null) {
            mLottoPlayerHelper = new MusicPlayer();
        }
        return mLottoPlayerHelper;
    }

    /**
     * Fetches the engine from AgoraHelper on every call and reapplies the stored volume to it.
     */
    private RtcEngine initEngine() {
        this.rtcEngine = AgoraHelper.getInstance(RuntimeData.getInstance().getContext()).getRtcEngine();
        setVolume(getVolume());
        return this.rtcEngine;
    }

    public MusicPlayer() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Copies the given tracks into the internal list; later changes to the caller's list are not
     * seen. replacePlaylist does the same.
     */
    public void setPlaylist(List<Music> list) {
        this.musicList.clear();
        this.musicList.addAll(list);
    }

    /**
     * Stamps the track with the current user id and download time, then persists it even if it is
     * already in the list.
     */
    public void addMusic(Music music) {
        music.setUser_id(ControllerProvider.getDataHelper().getCurrentUser().getId());
        music.setDown_at(System.currentTimeMillis());
        if (this.musicList == null) {
            this.musicList = new ArrayList();
        }
        if (this.musicList.indexOf(music) < 0) {
            this.musicList.add(music);
        }
        MusicDao.getInstance().insert(music);
    }

    /**
     * Appends the track only when it equals no entry, then plays the object passed in rather than
     * the list's copy.
     */
    public void enqueueAndPlay(Music music) {
        if (!this.enable) {
            return;
        }
        boolean found = false;
        int index = -1;
        for (int i = 0; i < this.musicList.size(); i++) {
            if (music.equals(this.musicList.get(i))) {
                index = i;
                found = true;
            }
        }
        if (!found) {
            this.musicList.add(music);
        }
        play(music);
    }

    public void deleteMusic(Music music) {
        removeMusic(music);
    }

    /**
     * Tracks whose type is 2 keep their files. For the others a local file is deleted if set,
     * otherwise the cached copy of the remote URL. Stopping and list removal both match by id.
     */
    public void removeMusic(Music music) {
        if (music.getType() != 2) {
            if (!TextUtils.isEmpty(music.getFile_local_url())) {
                File file = new File(music.getFile_local_url());
                if (file.exists()) {
                    file.delete();
                }
            } else if (!TextUtils.isEmpty(music.getFile_url())) {
                File cacheFile = new File(AppUtils.buildCachePath(music.getFile_url()));
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
            }
        }
        if (this.currentMusic != null && this.currentMusic.getId() == music.getId()) {
            stop();
        }
        int indexOfMusic = indexOfMusic(music);
        // Removes the entry wherever it sits in the list.
        if (indexOfMusic > -1) {
            this.musicList.remove(indexOfMusic(music));
        }
    }

    /**
     * The engine is refreshed before the null check, so even a null track re-fetches it and
     * reapplies the volume.
     */
    public void play(Music music) {
        if (!this.enable) {
            return;
        }
        ensureEngine();
        if (music == null) {
            return;
        }
        startPlayback(music);
    }

    /**
     * An unavailable file is dropped from the list and playback skips ahead from its old position.
     * The progress loop is reposted on every start, replacing any pending tick.
     */
    public void startPlayback(Music music) {
        if (!isFileAvailable(music)) {
            skipUnavailable(music);
            this.musicList.remove(music);
            return;
        }
        this.handler.removeCallbacks(this.update);
        this.handler.post(this.update);
        // A single track repeats endlessly (-1), otherwise each track plays once.
        if (!TextUtils.isEmpty(music.getFile_local_url())) {
            this.currentMusic = music;
            this.rtcEngine.startAudioMixing(music.getFile_local_url(), false, false, this.musicList.size() == 1 ? -1 : 1);
        } else if (!TextUtils.isEmpty(music.getFile_url())) {
            this.currentMusic = music;
            this.rtcEngine.startAudioMixing(AppUtils.buildCachePath(music.getFile_url()), false, false, this.musicList.size() == 1 ? -1 : 1);
        }
        // A missing duration is filled from the engine right after mixing starts.
        if (music.getDuration() == 0) {
            music.setDuration(getDuration());
        }
        for (AgoraEventListener agoraEventListener : this.agoraEventListeners) {
            agoraEventListener.onChange(music);
            agoraEventListener.onPlayerStart();
        }
        // Listeners hear onChange and then onPlayerStart before the state becomes playing.
        this.playState = 2;
    }

    /**
     * Finds the current track by id and plays the following one, wrapping to the first. With 3
     * tracks and the current at index 2, index 0 plays. A current track no longer in the list
     * stops the advance.
     */
    public void playNext() {
        int indexOfId;
        Music music = this.currentMusic;
        if (music == null || (indexOfId = indexOfId(music.getId())) <= -1) {
            return;
        }
        if (this.musicList.size() == 1) {
            play(this.musicList.get(0));
        } else if (indexOfId == this.musicList.size() - 1) {
            play(this.musicList.get(0));
        } else if (indexOfId < this.musicList.size() - 1) {
            play(this.musicList.get(indexOfId + 1));
        }
    }

    /**
     * The last track stops playback. Otherwise the track is removed and the entry now at its old
     * index plays: with 4 tracks, removing index 1 plays the former index 2.
     */
    public void skipUnavailable(Music music) {
        int indexOfMusic = indexOfMusic(music);
        if (indexOfMusic > -1) {
            if (indexOfMusic == this.musicList.size() - 1) {
                stop();
            } else if (indexOfMusic < this.musicList.size() - 1) {
                removeMusic(music);
                play(this.musicList.get(indexOfMusic));
            }
        }
    }

    /**
     * Both lookups return the first entry with a matching id, or -1 when none matches.
     */
    private int indexOfMusic(Music music) {
        for (int i = 0; i < this.musicList.size(); i++) {
            if (music.getId() == this.musicList.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    private int indexOfId(int id) {
        for (int i = 0; i < this.musicList.size(); i++) {
            if (id == this.musicList.get(i).getId()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A listener already registered is not added twice.
     */
    public void addListener(AgoraEventListener agoraEventListener) {
        if (this.agoraEventListeners.contains(agoraEventListener)) {
            return;
        }
        this.agoraEventListeners.add(agoraEventListener);
    }

    public void removeListener(AgoraEventListener agoraEventListener) {
        if (agoraEventListener != null) {
            this.agoraEventListeners.remove(agoraEventListener);
        }
    }

    /**
     * Listeners get stopPlay on every call, even when idle. The update loop stays queued but
     * publishes nothing once playState is no longer 2.
     */
    public void stop() {
        Iterator<AgoraEventListener> it = this.agoraEventListeners.iterator();
        while (it.hasNext()) {
            it.next().stopPlay();
        }
        if (isIdle() && !this.isUrlPlayer) {
            return;
        }
        this.isUrlPlayer = false;
        this.rtcEngine.stopAudioMixing();
        this.playState = 4;
    }

    public void pause() {
        this.rtcEngine.pauseAudioMixing();
        this.handler.removeCallbacks(this.update);
        this.playState = 3;
        for (AgoraEventListener agoraEventListener : this.agoraEventListeners) {
            agoraEventListener.onPlayerPause();
        }
    }

    /**
     * Posting without removing first is harmless, because each tick removes pending copies of
     * itself before reposting.
     */
    public void resume() {
        if (!this.enable) {
            return;
        }
        this.rtcEngine.resumeAudioMixing();
        this.handler.post(this.update);
        for (AgoraEventListener agoraEventListener : this.agoraEventListeners) {
            agoraEventListener.onPlayerStart();
        }
        this.playState = 2;
    }

    /**
     * Listeners hear the new position only while playing or paused; the engine position, in
     * milliseconds, is always set.
     */
    public void seekTo(int i) {
        if (isPlaying() || isPaused()) {
            for (AgoraEventListener agoraEventListener : this.agoraEventListeners) {
                agoraEventListener.onPublish(i);
            }
        }
        this.rtcEngine.setAudioMixingPosition(i);
    }

    /**
     * From stopped, with a current track, playback restarts from the beginning. An idle or ready
     * player ignores the toggle.
     */
    public void togglePlayPause() {
        if (isPlaying()) {
            pause();
        } else if (isPaused()) {
            resume();
        } else {
            if (!isStopped() || this.currentMusic == null) {
                return;
            }
            play(this.currentMusic);
        }
    }

    /**
     * Reports 0 without an engine or outside the playing and paused states.
     */
    public long getPosition() {
        RtcEngine rtcEngine = this.rtcEngine;
        if (rtcEngine == null) {
            return 0L;
        }
        if (isPlaying() || isPaused()) {
            return rtcEngine.getAudioMixingCurrentPosition();
        }
        return 0L;
    }

    public long getDuration() {
        return this.rtcEngine.getAudioMixingDuration();
    }

    public boolean isPlaying() {
        return this.playState == 2;
    }

    public boolean isPaused() {
        return this.playState == 3;
    }

    public boolean isReady() {
        return this.playState == 1;
    }

    public boolean isStopped() {
        return this.playState == 4;
    }

    public boolean isIdle() {
        return this.playState == 0;
    }

    /**
     * Returns null whenever the playlist is empty, even if a track was played before.
     */
    public Music getCurrentMusic() {
        if (this.musicList == null || this.musicList.size() == 0) {
            return null;
        }
        if (this.currentMusic != null) {
            return this.currentMusic;
        }
        return null;
    }

    public void replacePlaylist(List<Music> list) {
        this.musicList.clear();
        this.musicList.addAll(list);
    }

    public void ensureEngine() {
        this.rtcEngine = initEngine();
    }

    /**
     * A stored value of 0 or below yields 100.
     */
    public int getVolume() {
        int volume = PreferenceUtil.getInstance().getInt("music_volume");
        if (volume <= 0) {
            return 100;
        }
        return volume;
    }

    /**
     * 0 becomes 1, and the engine gets 40 percent of the value, truncated: 100 gives 40, 50 gives
     * 20, 1 gives 0. The value is saved only when an engine exists.
     */
    public void setVolume(int i) {
        if (i == 0) {
            i = 1;
        }
        if (this.rtcEngine != null) {
            this.rtcEngine.adjustAudioMixingVolume((int) (i * 0.4d));
            PreferenceUtil.getInstance().putInt("music_volume", i);
        }
    }

    /**
     * A local path takes priority; otherwise the check uses the cache path built from the remote
     * URL.
     */
    private boolean isFileAvailable(Music music) {
        if (!TextUtils.isEmpty(music.getFile_local_url())) {
            return FileUtil.fileExists(music.getFile_local_url());
        }
        return FileUtil.fileExists(AppUtils.buildCachePath(music.getFile_url()));
    }

    /**
     * Removing the update runnable after stop ends the progress loop.
     */
    public void release() {
        stop();
        this.handler.removeCallbacks(this.update);
    }

    public void setEnabled(boolean enabled) {
        this.enable = enabled;
    }

    public boolean isEnabled() {
        return this.enable;
    }

    /**
     * Starts mixing the URL with both flags true and one cycle, unlike startPlayback's
     * false/false. playState, currentMusic and the progress loop are left unchanged.
     */
    public void playUrl(String url) {
        if (!this.enable) {
            return;
        }
        ensureEngine();
        if (this.rtcEngine == null) {
            return;
        }
        LogUtil.e("XX", "播放" + url);
        this.isUrlPlayer = true;
        this.rtcEngine.startAudioMixing(url, true, true, 1);
    }
}
