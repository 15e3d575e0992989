/*
 * Callbacks LuckyBagPresenter uses for typed gift pages, the gift dialog, send results, the -2
 * shortage case, the backpack list and lucky-bag sends.
 */
package com.app.lib.shop.view;

import com.app.view.BaseView;
import com.app.model.protocol.BackpacksP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;

public interface LuckyBagView extends BaseView {
    void DataSuccess(GiftInfoP giftInfo);
    void showGiftDialog(GiftB gift);
    void sendSuccess(GiftBackP backP);
    void showNotEnoughPay();
    void getLuckyBagList(BackpacksP backpacksP);
    void sendLuckBag(GiftBackP gift);
}
