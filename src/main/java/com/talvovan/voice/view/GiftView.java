/*
 * Callbacks that show one gift, show gift info, or show an empty state.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;

public interface GiftView extends BaseView {
    void showGift(GiftB giftB);
    void showGiftInfo(GiftInfoP giftInfoP);
    void showEmpty();
}
