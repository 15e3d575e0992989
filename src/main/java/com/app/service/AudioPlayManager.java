/*
 * Keeps a single MediaPlayer and plays remote URLs asynchronously, local files synchronously, or a
 * queue of remote URLs one after another. instance(Context) must be called first; instance()
 * returns null until then. Remote playback runs play, then playNewUrl and prepareAsync; onPrepared
 * then starts the player and notifies listeners. onCompletion notifies listeners and pops the next
 * queued URL. isPlaying and isPaused are kept by hand rather than read from the player, and
 * stopPlay resets the player before each new source.
 */
package com.app.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import com.app.activity.BaseActivity;
import com.app.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 音频播放类
 */

@SuppressWarnings("deprecation")
public class AudioPlayManager implements
        MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener {
    private final String TAG = "XX";
    /**
     * Created lazily with no locking; the Context passed on the first call is used for every later
     * setDataSource.
     */
    private static AudioPlayManager _instance;
    private MediaPlayer mMediaPlayer;
    /**
     * The URL last passed to play; playing the same URL again resumes instead of reloading, and
     * stop resets it to "" so the next play reloads.
     */
    private String audioUrl = "";
    private boolean isPlaying = false;
    private boolean isPaused = false;
    private Context context;
    private BaseActivity currentActivity = null;
    private Set<AudioLinstener> linsteners = null;
    /**
     * Queue of pending remote URLs, consumed from the front by play(List) and by onCompletion.
     */
    private List<String> urls = new ArrayList<String>();

    /**
     * onError gets type 1 from an IllegalStateException in playNewUrl and type 2 from any failure
     * in playLocal.
     */
    public interface AudioLinstener {
        /**
         * type:1播放过程错误,2文件读取出错
         */
        void onError(int type);

        void onCompletion();

        void onStartPlay(String url);
    }

    public static AudioPlayManager instance(Context context) {
        if (_instance == null) {
            _instance = new AudioPlayManager(context);
        }
        return _instance;
    }
    public static AudioPlayManager instance() {
        return _instance;
    }

    /**
     * A HashSet holds at most one equal element, so registering again swaps in the new instance.
     * The set has no order, so listeners are called in no fixed order.
     */
    public void regLinstener(AudioLinstener linstener) {
        if (linsteners == null) {
            linsteners = new HashSet<AudioLinstener>();
        }
        if (!linsteners.contains(linstener)) {
            linsteners.add(linstener);
        } else {
            linsteners.remove(linstener);
            linsteners.add(linstener);
        }
    }

    public void unRegLinstener(AudioLinstener linstener) {
        if (linsteners != null) {
            linsteners.remove(linstener);
        }
    }

    private AudioPlayManager(Context context) {
        this.context = context;
        initMediaPlayer();
    }

    /**
     * Callbacks are registered only here, so onPrepared, onError and onCompletion reach this
     * object only for players built by this method.
     */
    public void initMediaPlayer() {

        mMediaPlayer = new MediaPlayer();
        // 设置声音
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(this);
    }

    public List<String> getUrls() {
        return urls;
    }

    /**
     * Stores the caller's list itself, so later remove and clear calls change that same list.
     */
    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public String getPlayUrl() {
        return audioUrl;
    }

    /**
     * Position in milliseconds, or -1 when there is no player or the call throws.
     */
    public int getCurrentPosition() {
        if (mMediaPlayer == null) {
            return -1;
        }
        int seconds = -1;
        try {
            seconds = mMediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            LogUtil.d(TAG, "AudioPlayManager:MediaPlayer:getCurrentPosition:" + e.toString());
        }
        return seconds;
    }

    /**
     * Returns -1 until onPrepared has set isPlaying. Pausing leaves isPlaying set, so the duration
     * is still reported while paused.
     */
    public int getDuration() {
        if (mMediaPlayer == null || !isPlaying) {
            return -1;
        }
        int seconds = -1;
        try {
            seconds = mMediaPlayer.getDuration();
        } catch (Exception e) {
            LogUtil.d(TAG, "AudioPlayManager:MediaPlayer:getDuration:" + e.toString());
        }
        return seconds;
    }

    /**
     * 播放服务器音频
     */
    public void play(List<String> list) {
        // The caller's list becomes the queue and loses its first element. For example, [a, b, c]
        // plays a and leaves [b, c] queued, while a null or empty list changes nothing.
        if (list != null && list.size() > 0) {
            this.urls = list;
            play(list.remove(0));
        }
    }

    /**
     * 播放服务器音频
     */
    public void play(String url) {

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (mMediaPlayer == null) {//防止某些异常，导致播放此时为空指针
            initMediaPlayer();
        }
        // A repeat of the current URL only calls start, continuing from the present position; e.g.
        // play("x") twice loads x once.
        if (url.equals(audioUrl)) {
            resume();
        } else {
            playNewUrl(url);
        }

        // Assigned even when playNewUrl only logged a failure, so a repeat call with this URL
        // takes the resume branch rather than loading again.
        audioUrl = url;
    }

    /**
     * 停止播放
     */
    public void stop() {
        // Clears the queue and the remembered URL, so nothing advances afterwards and the next
        // play of any URL loads it fresh.
        urls.clear();
        audioUrl = "";
        stopPlay();
    }

    /**
     * 播放网络资源
     */
    public void playNewUrl(String url) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            // 播放前先停止并重置
            stopPlay();

            mMediaPlayer.setDataSource(context, Uri.parse(url));
            // 准备好后会走到 onPrepared()方法那边去。进行播放啊。
            mMediaPlayer.prepareAsync();//异步
        } catch (IllegalArgumentException e) {
            LogUtil.d(TAG, "AudioPlayManager:MediaPlayer IllegalArgumentException:" + e.toString());
        } catch (IllegalStateException e) {
            LogUtil.d(TAG, "AudioPlayManager:MediaPlayer IllegalStateException:" + e.toString());

            // Only this failure is reported to listeners; IllegalArgumentException and IOException
            // are only logged.
            if (linsteners != null) {
                Iterator<AudioLinstener> it = linsteners.iterator();
                while (it.hasNext()) {
                    AudioLinstener l = it.next();
                    l.onError(1);
                }
            }
        } catch (IOException e) {
            LogUtil.d(TAG, "AudioPlayManager:MediaPlayer IOException:" + e.toString());
        }

    }

    /**
     * 恢复播放
     */
    public void resume() {

        // Exceptions from start are logged, and isPaused is cleared whether or not start
        // succeeded; isPlaying is left as it was.
        if (mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.start();
        } catch (Exception e) {
            LogUtil.d(TAG, "AudioPlayManager:MediaPlayer resume:" + e.toString());
        }
        isPaused = false;
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.pause();
        // isPlaying stays true while paused, so getDuration keeps answering and a completion after
        // resume still notifies listeners.
        isPaused = true;
    }

    /**
     * 释放播放器
     */
    public void release() {
        if (mMediaPlayer == null) {
            return;
        }
        // Resetting first, then releasing and nulling the field, lets the next play or
        // getLocalDuration build a fresh player through initMediaPlayer.
        stopPlay();
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    /**
     * 根据本地录音文件获取播放长度
     */
    public int getLocalDuration(String path) {
        // The player is created again here if release() has already run.
        if (mMediaPlayer == null) {
            initMediaPlayer();
        }
        // Measuring uses the shared player, so any current playback is stopped first.
        stopPlay();
        try {
            // 设置播放音频数据文件
            mMediaPlayer.setDataSource(path);
            // 准备播放(缓冲)
            mMediaPlayer.prepare();
        } catch (IOException e) {
            LogUtil.d(TAG, "AudioPlayManager:getLocalDuration:" + e.toString());
        }
        // MediaPlayer获取声音文件时长
        int duration = mMediaPlayer.getDuration();
        // 停止播放
        stopPlay();
        // Duration in milliseconds; the second stopPlay has already left the player idle for its
        // next source.
        return duration;
    }

    /**
     * 播放本地音频
     */
    public void playLocal(String path) {
        // Preparation is synchronous here and blocks the calling thread until the file is ready.
        // isPlaying is set directly because onPrepared is not involved, and audioUrl is left
        // unchanged.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            stopPlay();

            // 设置播放音频数据文件
            mMediaPlayer.setDataSource(path);
            // 准备播放(缓冲)
            mMediaPlayer.prepare();
            // 开始播放
            mMediaPlayer.start();
            isPlaying = true;
            isPaused = false;
        } catch (Exception e) {
            LogUtil.d(TAG, "AudioPlayManager:playLocal:" + e.toString());
            if (linsteners != null) {
                Iterator<AudioLinstener> it = linsteners.iterator();
                while (it.hasNext()) {
                    AudioLinstener l = it.next();
                    l.onError(2);
                }
            }
        }

    }

    // 停止播放
    private void stopPlay() {
        // isPlaying is cleared before the check, so whether stop is called depends on the player's
        // own isPlaying. reset then returns the player to idle.
        if (mMediaPlayer != null) {
            isPlaying = false;

            if (mMediaPlayer.isPlaying() || isPlaying) {
                mMediaPlayer.stop();
            }
            mMediaPlayer.reset();
        }
    }

    /**
     * 跳转到具体的位置
     *
     * @param msec 毫秒数
     */
    public void seekTo(int msec) {
        // Position in milliseconds; exceptions from an unprepared or released player are logged.
        if (mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.seekTo(msec);
        } catch (Exception e) {
            LogUtil.d(TAG, "AudioPlayManager:seekTo:" + e.toString());
        }

    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * 是否暂停
     */
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Reached after prepareAsync finishes; listeners receive audioUrl, which names the URL
        // play last accepted.
        isPlaying = true;
        isPaused = false;
        mp.start();

        if (linsteners != null) {
            Iterator<AudioLinstener> it = linsteners.iterator();
            while (it.hasNext()) {
                AudioLinstener l = it.next();
                l.onStartPlay(audioUrl);
            }
        }
        if (currentActivity != null) {
            currentActivity.hideProgress();
        }
        LogUtil.e(TAG, "mediaPlayer:onPrepared");
        LogUtil.e(TAG, "mediaPlayer总时长:" + mp.getDuration());//getDuration 可在prepared 以后获取
    }


    /**
     * 播放错误
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        // Codes are turned into names for the log only. Returning false makes MediaPlayer call
        // onCompletion next, so an error also notifies listeners and advances the queue when
        // isPlaying was set.
        String whatdes = "" + what;
        switch (what) {
            case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                whatdes = "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK";
                break;
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                whatdes = "MEDIA_ERROR_SERVER_DIED";
                break;
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                whatdes = "MEDIA_ERROR_UNKNOWN";
                break;
            case MediaPlayer.MEDIA_ERROR_TIMED_OUT:
                whatdes = "MEDIA_ERROR_TIMED_OUT";
                break;
            case MediaPlayer.MEDIA_ERROR_IO:
                whatdes = "MEDIA_ERROR_IO";
                break;
            case MediaPlayer.MEDIA_ERROR_MALFORMED:
                whatdes = "MEDIA_ERROR_MALFORMED";
                break;
            case MediaPlayer.MEDIA_ERROR_UNSUPPORTED:
                whatdes = "MEDIA_ERROR_UNSUPPORTED";
                break;
        }
        String extrades = "" + extra;
        switch (extra) {
            case MediaPlayer.MEDIA_INFO_UNKNOWN:
                extrades = "MEDIA_INFO_UNKNOWN";
                break;
            case MediaPlayer.MEDIA_INFO_BAD_INTERLEAVING:
                extrades = "MEDIA_INFO_BAD_INTERLEAVING";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                extrades = "MEDIA_INFO_METADATA_UPDATE";
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                extrades = "MEDIA_INFO_BUFFERING_END";
                break;
            case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                extrades = "MEDIA_INFO_METADATA_UPDATE";
                break;
            case MediaPlayer.MEDIA_INFO_NOT_SEEKABLE:
                extrades = "MEDIA_INFO_NOT_SEEKABLE";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                extrades = "MEDIA_INFO_VIDEO_RENDERING_START";
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                extrades = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                break;

        }
        LogUtil.w(TAG, "AudioPlayManager:MediaPlayer错误:" + whatdes + "," + extrades);
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer arg0) {
        // Only a player that reached onPrepared or playLocal reports completion. For example, with
        // [b] queued after a finishes, listeners get onCompletion and b is removed and loaded,
        // leaving the queue empty.
        if (isPlaying) {
            if (linsteners != null) {
                Iterator<AudioLinstener> it = linsteners.iterator();
                while (it.hasNext()) {
                    AudioLinstener l = it.next();
                    l.onCompletion();
                }
            }
            if (urls.size() > 0) {
                play(urls.remove(0));
            }
            // Cleared after the next URL is queued for loading; onPrepared sets it again once that
            // URL is ready.
            isPlaying = false;
        }
    }


}
