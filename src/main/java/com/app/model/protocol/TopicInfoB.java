/*
 * Holds a topic's id, name, counts of feeds, browsing users and participants, an avatar URL and an
 * image URL. It implements Serializable directly instead of extending a protocol base class. No
 * serialVersionUID is declared, so the runtime derives one from the class structure, and adding or
 * removing members changes it.
 */
package com.app.model.protocol;

import java.io.Serializable;

public class TopicInfoB implements Serializable {
    private String id;
    private String name;
    private int feed_num;//动态数
    private int browse_users_num;//浏览人数
    /**
     * browse_num and browse_users_num are separate counters with similar names. Setting one does
     * not update the other, so be careful not to swap them.
     */
    private int browse_num;//参与人数
    private String avatar_small_url;//头像
    private String image_url;
    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setBrowse_num(int browse_num) {
        this.browse_num = browse_num;
    }

    public int getBrowse_num() {
        return browse_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFeed_num() {
        return feed_num;
    }

    public void setFeed_num(int feed_num) {
        this.feed_num = feed_num;
    }

    public int getBrowse_users_num() {
        return browse_users_num;
    }

    public void setBrowse_users_num(int browse_users_num) {
        this.browse_users_num = browse_users_num;
    }

    public String getAvatar_small_url() {
        return avatar_small_url;
    }

    public void setAvatar_small_url(String avatar_small_url) {
        this.avatar_small_url = avatar_small_url;
    }
}
