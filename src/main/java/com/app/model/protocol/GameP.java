/*
 * Holds one response's game and activity data: three single GameB slots (game, red_packet,
 * gift_activity), a BoomGift, a list of GameB activities, a PkActionInfoP history and a URL, each
 * behind a plain getter and setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.BoomGift;
import com.app.model.protocol.bean.GameB;

import java.util.List;

/**
 *红包游戏
 */
public class GameP extends BaseListProtocol {

    /**
     * Each GameB slot is separate and can be null on its own; they share a type but are not linked
     * to each other or to the activities list.
     */
    private GameB game;
    private GameB red_packet;
    private BoomGift boom_gift;
    private GameB gift_activity;

    private List<GameB> activities;
    private PkActionInfoP pk_history;
    private String url;

    public GameB getGame() {
        return game;
    }

    public void setGame(GameB game) {
        this.game = game;
    }

    public GameB getRed_packet() {
        return red_packet;
    }

    public void setRed_packet(GameB red_packet) {
        this.red_packet = red_packet;
    }

    public BoomGift getBoom_gift() {
        return boom_gift;
    }

    public void setBoom_gift(BoomGift boom_gift) {
        this.boom_gift = boom_gift;
    }

    public GameB getGift_activity() {
        return gift_activity;
    }

    public void setGift_activity(GameB gift_activity) {
        this.gift_activity = gift_activity;
    }

    public List<GameB> getActivities() {
        return activities;
    }

    public void setActivities(List<GameB> activities) {
        this.activities = activities;
    }

    public PkActionInfoP getPk_history() {
        return pk_history;
    }

    public void setPk_history(PkActionInfoP pk_history) {
        this.pk_history = pk_history;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
