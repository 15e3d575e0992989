package com.io.agoralib;

/**
 * Music player events as the room's play bar takes them.
 */
public interface MusicPlayerListener extends AgoraEventListener {
}
