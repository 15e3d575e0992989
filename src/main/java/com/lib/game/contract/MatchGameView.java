/*
 * Lets the matching screen receive the response when a match starts.
 */
package com.lib.game.contract;

import com.app.view.BaseView;
import com.app.model.protocol.MatchGameP;

public interface MatchGameView extends BaseView {
    void startMatch(MatchGameP matchGameP);
}
