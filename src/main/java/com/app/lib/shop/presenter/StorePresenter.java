/*
 * Loads store items for a StoreView through the ServerApi taken from ControllerProvider. A single
 * callback created with the presenter handles every loadStores response.
 */
package com.app.lib.shop.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.shop.view.StoreView;
import com.app.model.protocol.StoreP;
import com.app.model.protocol.bean.StoreB;
import com.app.presenter.ProtocolPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 商店Presenter
 */
public class StorePresenter extends ProtocolPresenter {

    private StoreView view = null;
    private ServerApi storeController;
    /**
     * Created empty in the constructor; getStores returns this same list, and nothing here adds to
     * it.
     */
    private List<StoreB> stores;

    public StorePresenter(StoreView storeview) {
        super(storeview);
        this.view = storeview;
        storeController = ControllerProvider.getDataHelper();
        stores = new ArrayList<StoreB>();
    }

    /**
     * This field initializer runs before the constructor body, but view is read only when a
     * response arrives, by which time the constructor has set it.
     */
    private DataCallback<StoreP> storeCallback = new DataCallback<StoreP>() {
        @Override
        public void dataCallback(StoreP object) {
            handleStore(object);
        }

        public void handleStore(StoreP store) {
            // Called before checkCallbackData, so the loading state closes even for rejected data;
            // errors are toasted whether or not the reason is empty.
            view.requestDataFinish();
            if (checkCallbackData(store,false)) {
                if (store.getError() == store.ERROR_NONE) {
                    view.getStoreSuccess(store);
                } else {
                    view.showToast(store.getError_reason());
                }
            }
        }
    };

    public List<StoreB> getStores() {
        return stores;
    }


    /**
     * 获取商品
     */
    public void loadStores() {
        view.startRequestData();
        storeController.fetchStoreItems(storeCallback);
    }
}
