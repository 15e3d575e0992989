/*
 * Receives StorePresenter's successful store response; errors go to BaseView's toast.
 */
package com.app.lib.shop.view;

import com.app.view.BaseView;
import com.app.model.protocol.StoreP;

public interface StoreView extends BaseView {
    void getStoreSuccess(StoreP storeP);
}
