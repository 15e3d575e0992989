/*
 * Tells the game list screen that the mini game list has loaded.
 */
package com.lib.game.contract;

import com.app.view.BaseView;
import com.app.model.protocol.MiniGameP;

public interface GamesMoreView extends BaseView {
    void gameListOk(MiniGameP miniGameP);
}
