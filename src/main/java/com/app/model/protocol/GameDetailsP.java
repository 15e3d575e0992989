/*
 * Game detail fields come on top of the BaseProtocol error fields, so callers check isErrorNone
 * before reading them.
 */
package com.app.model.protocol;

/**
 * Reply of GET /api/games/detail, GET /api/games/enter.
 */
public class GameDetailsP extends BaseProtocol {

    private String icon_url;
    /**
     * rank and win_num are ints that default to 0 when the reply leaves them out, so a real 0
     * cannot be told apart from a missing value.
     */
    private int rank;
    private String rule_text;
    private String url;
    private int win_num;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getRule_text() {
        return rule_text;
    }

    public void setRule_text(String rule_text) {
        this.rule_text = rule_text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWin_num() {
        return win_num;
    }

    public void setWin_num(int win_num) {
        this.win_num = win_num;
    }
}
