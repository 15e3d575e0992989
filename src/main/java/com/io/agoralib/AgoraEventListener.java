package com.io.agoralib;

/**
 * Music playback events of MusicPlayer (audio mixing over the voice channel). Listeners override
 * the events they show.
 */
public interface AgoraEventListener {
    /**
     * The current mixing position, reported while playing.
     */
    default void onPublish(int position) {
    }

    /**
     * Another track (the Music) started.
     */
    default void onChange(Object music) {
    }

    /**
     * Play, pause and stop are separate events. A listener that shows play state needs all three.
     */
    default void onPlayerStart() {
    }

    default void onPlayerPause() {
    }

    default void stopPlay() {
    }
}
