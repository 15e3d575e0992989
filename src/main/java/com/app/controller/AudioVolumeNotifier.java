/*
 * Relays lists of audio volume levels to at most one listener through a lazily created shared
 * instance; setting a listener replaces the previous one, and volumes reported while none is set
 * are dropped.
 */
package com.app.controller;

import com.app.listener.AudioVolumeListener;

import java.util.List;

public class AudioVolumeNotifier {

    private static AudioVolumeNotifier instance;
    AudioVolumeListener listener = null;

    public static AudioVolumeNotifier getInstance() {
        if (instance == null) {
            instance = new AudioVolumeNotifier();
        }
        return instance;
    }

    public void setListener(AudioVolumeListener listener) {
        this.listener = listener;
    }

    public void notifyVolume(List<Integer> volumes) {
        if (listener != null) {
            listener.onAudioVolumeIndication(volumes);
        }
    }

    public void clearListener() {
        this.listener = null;
    }
}
