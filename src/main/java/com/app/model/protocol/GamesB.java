/*
 * Plain holder of one game's id, name and two icon urls; each getter returns what its setter
 * stored.
 */
package com.app.model.protocol;

/**
 * A game that can be sent in a chat as an invitation.
 */
public class GamesB {

    /**
     * The small icon and icon_url are independent, and nothing here falls back from one to the
     * other when one is null.
     */
    private String icon_small_url;
    private String icon_url;
    /**
     * id is an int, so it defaults to 0 when unset.
     */
    private int id;
    private String name;

    public String getIcon_small_url() {
        return icon_small_url;
    }

    public void setIcon_small_url(String icon_small_url) {
        this.icon_small_url = icon_small_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
