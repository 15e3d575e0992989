package com.app.model.protocol;

/**
 * The video of a feed; video_file_url is empty for a feed without video.
 */
public class VideoInfoB {

    /**
     * A null check alone is not enough; see the class comment.
     */
    private String video_file_url;

    public String getVideo_file_url() {
        return video_file_url;
    }

    public void setVideo_file_url(String video_file_url) {
        this.video_file_url = video_file_url;
    }
}
