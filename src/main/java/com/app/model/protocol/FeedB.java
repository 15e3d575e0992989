/*
 * Plain data holder for one feed with no logic of its own: each getter returns exactly what its
 * setter stored, and unset fields stay null.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * A feed of a user (text, voice, images or video) shown on the user detail page.
 */
public class FeedB {

    /**
     * Text, images, video and voice sit side by side, and nothing here makes them exclusive, so
     * one feed may carry several at once.
     */
    private String content;
    private List<FeedsImageInfo> feed_images;
    private String id;
    /**
     * The video object itself may be null, and even when present its url may be empty, so a reader
     * checks both before playing.
     */
    private VideoInfoB video;
    private String voice_file_url;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FeedsImageInfo> getFeed_images() {
        return feed_images;
    }

    public void setFeed_images(List<FeedsImageInfo> feed_images) {
        this.feed_images = feed_images;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public VideoInfoB getVideo() {
        return video;
    }

    public void setVideo(VideoInfoB video) {
        this.video = video;
    }

    public String getVoice_file_url() {
        return voice_file_url;
    }

    public void setVoice_file_url(String voice_file_url) {
        this.voice_file_url = voice_file_url;
    }
}
