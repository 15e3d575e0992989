/*
 * Implemented by RankFragment, whose showRank fills the list and whose getPeriod returns the
 * ranking period.
 */
package com.app.lib.chatroom.view;

import com.app.view.BaseView;
import com.app.model.protocol.CoinsP;

public interface RankView extends BaseView {

    void showRank(CoinsP p);

    String getPeriod();
}
