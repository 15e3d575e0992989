/*
 * Keeps one process-wide MediaPlayer and plays voice message bodies through it one at a time. play
 * stops whatever is playing, picks the local file when it exists and the remote url otherwise,
 * remembers the message id and its listener, then plays through the speaker. stop resets the
 * player and hands the end to that listener, both on natural completion and after an error.
 */
package com.app.hx.chat;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.app.util.LogUtil;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;

/**
 * Plays one voice message at a time (its local file, else its remote url) and knows which one.
 */
public class VoicePlayer {

    private static VoicePlayer instance;

    private final AudioManager audioManager;
    private final MediaPlayer mediaPlayer;
    private String playingMsgId;
    private MediaPlayer.OnCompletionListener completionListener;

    /**
     * Only the audio service of the application context is kept, not the context that is passed
     * in.
     */
    public static synchronized VoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new VoicePlayer(context);
        }
        return instance;
    }

    private VoicePlayer(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public String getPlayingMsgId() {
        return playingMsgId;
    }

    public void play(final EMMessage message, final MediaPlayer.OnCompletionListener listener) {
        if (!(message.getBody() instanceof EMVoiceMessageBody)) {
            return;
        }
        // Stopping first tells the previous message's listener that it has ended before the new
        // message takes over.
        if (mediaPlayer.isPlaying()) {
            stop();
        }
        EMVoiceMessageBody body = (EMVoiceMessageBody) message.getBody();
        String source = body.getLocalUrl();
        // A missing or deleted local file falls back to the remote url; when neither exists
        // nothing plays.
        if (source == null || !new File(source).exists()) {
            source = body.getRemoteUrl();
        }
        if (source == null) {
            return;
        }
        playingMsgId = message.getMsgId();
        completionListener = listener;
        try {
            // The same player is reused for every message, so it must be reset before
            // setDataSource.
            mediaPlayer.reset();
            if (audioManager != null) {
                audioManager.setMode(AudioManager.MODE_NORMAL);
                audioManager.setSpeakerphoneOn(true);
            }
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(source);
            // prepare is synchronous, so with a remote url the calling thread waits until the
            // stream is ready.
            mediaPlayer.prepare();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
            LogUtil.error("VoicePlayer", "play " + source + ": " + e.toString());
            stop();
        }
    }

    /**
     * Stops playing; the listener of the message that was playing is told.
     */
    public void stop() {
        // MediaPlayer.stop throws IllegalStateException in the idle or reset state; the reset that
        // follows brings any state back to idle.
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
            // not playing
        }
        mediaPlayer.reset();
        // The listener is cleared before it is called, so a listener that starts new playback
        // keeps its own freshly set listener.
        MediaPlayer.OnCompletionListener listener = completionListener;
        completionListener = null;
        playingMsgId = null;
        if (listener != null) {
            listener.onCompletion(mediaPlayer);
        }
    }
}
