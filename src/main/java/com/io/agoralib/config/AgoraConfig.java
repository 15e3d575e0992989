package com.io.agoralib.config;

/**
 * Settings of the voice engine.
 */
public class AgoraConfig {
    /**
     * Music-quality audio profile instead of the speech profile.
     */
    public static boolean highQualityAudio = false;
}
