/*
 * Response for the match page, holding a matched user's details, a stable version number, a server
 * time value and a list of game entries nested in MatchGameB.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.MatchGameB;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 匹配页获取游戏人数,可以匹配到已经在线的用户
 */
public class MatchGameP extends BaseProtocol {

    private UserDetailP match_user;
    private int apple_stable_version;
    /**
     * The payload key is now_at, but Gson fills the field now_atX through this annotation, so the
     * accessors carry the X while the wire name does not; renaming the field leaves decoding
     * intact, changing the annotation value does not.
     */
    @SerializedName("now_at")
    private int now_atX;
    private List<MatchGameB.GamesBean> games;

    public int getNow_atX() {
        return now_atX;
    }

    public void setNow_atX(int now_atX) {
        this.now_atX = now_atX;
    }

    public UserDetailP getMatch_user() {
        return match_user;
    }

    public void setMatch_user(UserDetailP match_user) {
        this.match_user = match_user;
    }

    public int getApple_stable_version() {
        return apple_stable_version;
    }

    public void setApple_stable_version(int apple_stable_version) {
        this.apple_stable_version = apple_stable_version;
    }

    public List<MatchGameB.GamesBean> getGames() {
        return games;
    }

    public void setGames(List<MatchGameB.GamesBean> games) {
        this.games = games;
    }
}
