/*
 * Callback that receives the GamesB chosen from the paged game grid.
 */
package com.app.lib.hxchat.games;

import com.app.model.protocol.GamesB;

/**
 * 选中游戏回调
 *
 */
public interface GameSelectListener {
    void onGameSelected(GamesB gamesB);
}
