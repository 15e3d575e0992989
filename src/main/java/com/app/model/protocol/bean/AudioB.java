package com.app.model.protocol.bean;

/**
 * An audio chapter played in a room (AudioP.audio_chapters).
 */
public class AudioB {

    /**
     * The only field, null until set.
     */
    private String file_url;

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }
}
