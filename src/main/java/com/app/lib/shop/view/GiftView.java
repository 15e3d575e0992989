/*
 * Callbacks GiftListPresenter uses for list pages, purchase results, the -2 shortage case, and a
 * GiftB updated after a type-0 purchase.
 */
package com.app.lib.shop.view;

import com.app.view.BaseView;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GiftB;

public interface GiftView extends BaseView{

    void dataChange(GiftInfoP giftInfo);

    void sendsuccess(GiftBackP backP);

    void showNotEnoughPay();

    void sendDateChange(GiftB gift);

}
