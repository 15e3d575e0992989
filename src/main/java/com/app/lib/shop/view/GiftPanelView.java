/*
 * Callbacks GiftPresenter uses for the gift list, a sent gift, and the money dialog when the error
 * value is -2.
 */
package com.app.lib.shop.view;

import com.app.view.BaseView;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;

/**
 * 赠送礼物的 面板 的View
 */
public interface GiftPanelView extends BaseView {
    void dataSuccess(GiftInfoP giftInfo);

    void sendSuccess(GiftBackP giftBackP);

    void showDialogMoneys();

}
