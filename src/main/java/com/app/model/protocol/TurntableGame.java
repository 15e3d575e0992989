/*
 * Response carrying a turntable game's status code and countdown. Both ints default to 0 when
 * absent, and this class does not interpret the status codes.
 */
package com.app.model.protocol;

public class TurntableGame extends BaseProtocol{

    /**
     * game_status : 2
     * time: 3
     */

    private int game_status; // 游戏状态
    private int time;//游戏倒计时

    public int getGame_status() {
        return game_status;
    }

    public void setGame_status(int game_status) {
        this.game_status = game_status;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
