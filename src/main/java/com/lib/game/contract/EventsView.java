/*
 * Lets the events screen receive the banner data loaded for its list.
 */
package com.lib.game.contract;

import com.app.view.BaseView;
import com.app.model.protocol.bean.BannerP;

public interface EventsView extends BaseView {
    void getEventsList(BannerP bannerP);
}
