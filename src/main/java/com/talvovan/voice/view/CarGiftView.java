/*
 * Callbacks that toggle a loading indicator, show one car gift or gift info, and clear the car
 * gifts already shown.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.UserCarGift;

public interface CarGiftView extends BaseView {
    void showLoading();
    void hideLoading();

    void showCarGift(UserCarGift userCarGift);

    void showGiftInfo(GiftInfoP giftInfoP);

    void clearCarGifts();
}
