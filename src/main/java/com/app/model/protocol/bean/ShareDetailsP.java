/*
 * Extends BaseProtocol with six fields describing one share: id, title, description, image url,
 * target url and a share history id, each with a plain getter and setter.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * Reply of POST /api/shares/detail.
 */
public class ShareDetailsP extends BaseProtocol {

    private String description;
    private int id;
    private String image_url;
    /**
     * share_history_id is an int kept separate from id. Both start at 0, so 0 cannot be told apart
     * from a value that was never set.
     */
    private int share_history_id;
    private String title;
    private String url;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getShare_history_id() {
        return share_history_id;
    }

    public void setShare_history_id(int share_history_id) {
        this.share_history_id = share_history_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
