/*
 * Callbacks for a home view to show banners, mini games and store data, or to show an empty state
 * instead.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.MiniGameP;
import com.app.model.protocol.StoreP;
import com.app.model.protocol.bean.BannerP;

public interface HomeBannerView extends BaseView {
    void showBanner(BannerP bannerP);
    void showMiniGame(MiniGameP miniGameP);
    void showStore(StoreP storeP);
    void showEmpty();
}
