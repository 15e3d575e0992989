/*
 * Holds one search term and its hot count; search_name stays null and hot 0 until their setters
 * run.
 */
package com.app.model.protocol.bean;

public class MusicSearchB {


    /**
     * search_name : 月亮代表我的心
     * hot : 4
     */
    private String search_name;
    private int hot;

    public String getSearch_name() {
        return search_name;
    }

    public void setSearch_name(String search_name) {
        this.search_name = search_name;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }
}
