/*
 * Screen for the turntable game. Extending TurntableWidgetView adds sendTurntableWidget to the
 * four game callbacks below: game info, spin start, spin end, and the win result.
 */
package com.app.lib.chatroom.view;

import com.app.model.protocol.TurntableGame;
import com.app.model.protocol.WinP;

public interface TurntableGameView extends TurntableWidgetView {
    /**
     * 转盘游戏信息返回成功
     *
     * @param turntableGame
     */
    void showTurntableGame(TurntableGame turntableGame);

    /**
     * 转盘开始旋转
     */
    void onTurntableStart();

    /**
     * 转盘结束旋转
     */
    void onTurntableEnd();

    /**
     * 显示中奖结果
     * @param winP
     */
    void showWinResult(WinP winP);
}
