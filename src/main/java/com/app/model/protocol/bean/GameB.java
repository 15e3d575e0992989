/*
 * One menu entry that describes either a server game, through url and client_url, or a local one,
 * through local_picture and canPlayMusic; nothing here enforces which set is filled. Each getter
 * returns what its setter stored.
 */
package com.app.model.protocol.bean;

/**
 * An entry of the room games/activities menu: a server game (url, client_url) or a local one
 * (local_picture, canPlayMusic).
 */
public class GameB {

    private String client_url;
    private String icon;
    /**
     * local_picture is an int that defaults to 0 when unset, and the code here never resolves it
     * to an image.
     */
    private int local_picture;
    /**
     * num defaults to 0, and this class never reads or updates it.
     */
    private int num;
    private String title;
    /**
     * unusable_content is text stored beside can_usable, but the class does not link the two, so
     * either can be set without the other.
     */
    private String unusable_content;
    private String url;
    /**
     * Both booleans default to false, so a new entry counts as unusable and unable to play music
     * until they are set.
     */
    private boolean canPlayMusic;
    private boolean can_usable;

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getLocal_picture() {
        return local_picture;
    }

    public void setLocal_picture(int local_picture) {
        this.local_picture = local_picture;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnusable_content() {
        return unusable_content;
    }

    public void setUnusable_content(String unusable_content) {
        this.unusable_content = unusable_content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCanPlayMusic() {
        return canPlayMusic;
    }

    public void setCanPlayMusic(boolean canPlayMusic) {
        this.canPlayMusic = canPlayMusic;
    }

    public boolean isCan_usable() {
        return can_usable;
    }

    public void setCan_usable(boolean can_usable) {
        this.can_usable = can_usable;
    }
}
