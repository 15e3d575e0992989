/*
 * Plays a raw sound resource once through a new MediaPlayer for each call, so sounds can overlap,
 * and each player frees itself when its playback completes.
 */
package com.app.utils;

import android.media.MediaPlayer;

import com.app.model.RuntimeData;
import com.app.util.LogUtil;

/**
 * Plays a short sound of the app's raw resources (a new message) once.
 */
public class SoundPlayer {

    private static SoundPlayer instance;

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    public void play(int rawRes) {
        MediaPlayer player;
        try {
            // create returns null when the resource cannot be prepared, and a thrown error is
            // logged; in either case nothing plays.
            player = MediaPlayer.create(RuntimeData.getInstance().getContext(), rawRes);
        } catch (RuntimeException e) {
            LogUtil.error("SoundPlayer", e.toString());
            return;
        }
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
