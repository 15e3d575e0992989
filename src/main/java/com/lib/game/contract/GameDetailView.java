/*
 * Callbacks for the game detail screen: one for loaded details, one before entering a game.
 */
package com.lib.game.contract;

import com.app.view.BaseView;
import com.app.model.protocol.GameDetailsP;

/***
 * 游戏详情
 */

public interface GameDetailView extends BaseView {
    void getDataSuccess(GameDetailsP gameDetailsP);

    void beforeGameEnter(GameDetailsP gameDetailsP);
}
