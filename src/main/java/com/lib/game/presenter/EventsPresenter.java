/*
 * Pages banner data from the server into a growing list for an events screen. response holds the
 * last successful page and is passed to fetchBanner with each request. refresh sets it to null and
 * empties the list so paging starts over, while loadMore stops with a toast once the current page
 * has reached the total. Each good page is appended to banners and handed to the view, with the
 * loading state started before each request and finished in its callback.
 */
package com.lib.game.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.BannerP;
import com.app.presenter.ProtocolPresenter;
import com.lib.game.R;
import com.lib.game.contract.EventsView;

import java.util.ArrayList;
import java.util.List;

public class EventsPresenter extends ProtocolPresenter {
    private EventsView view;
    private List<BannerB> banners;
    private BannerP response;
    private ServerApi controller;

    public EventsPresenter(EventsView v) {
        super(v);
        this.view = v;
        banners = new ArrayList<>();
        // Starts as an empty BannerP rather than null, so the first loadMore checks that object's
        // page counters instead of skipping the check.
        response = new BannerP();
        controller = ControllerProvider.getDataHelper();
    }

    public void loadMore() {
        // Example: after a page reporting current 3 of total 3, loadMore toasts and ends the
        // loading state without a request. A null response, as after refresh, always requests.
        if (response != null && response.getCurrent_page() >= response.getTotal_page()) {
            showToastRes(R.string.txt_data);
            view.requestDataFinish();
            return;
        }
        requestData();
    }

    public void refresh() {
        response = null;
        banners.clear();
        requestData();
    }

    public void requestData() {
        view.startRequestData();
        controller.fetchBanner("10", response, new DataCallback<BannerP>() {
            @Override
            public void dataCallback(BannerP p) {
                super.dataCallback(p);
                // Loading is finished before the result is checked, so the indicator stops on a
                // failed answer too.
                view.requestDataFinish();
                if (checkCallbackData(p, false)) {
                    if (p.getError() == p.ERROR_NONE) {
                        // Only a successful answer replaces response, so a failed request leaves
                        // paging at the last good page.
                        response = p;
                        if (p.getBanners() != null) {
                            banners.addAll(p.getBanners());
                        }
                        view.getEventsList(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }

            }
        });
    }

    public List<BannerB> getBanners(){
        return banners;
    }
}
