/*
 * Pages through the call history. refresh starts over by passing null. loadMore passes the last
 * received page so the API can continue from it. Only successful pages are stored in lastResult
 * and pushed to the view through dataChange.
 */
package com.talvovan.voice.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.view.BaseView2;
import com.app.model.protocol.CallHistoriesP;
import com.app.presenter.BasePresenter;
import com.talvovan.voice.view.CallHistoryView;

public class CallHistoryCallback extends BasePresenter {
    CallHistoryView view;
    ApiController api;
    CallHistoriesP lastResult;
    /**
     * Used only on loadMore's last-page path, where it just ends the loading state through a
     * posted message.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            view.requestDataFinish();
        }
    };

    public CallHistoryCallback(CallHistoryView view) {
        this.view = view;
        api = ApiController.getInstance();
    }

    @Override
    public BaseView2 getView() {
        return getCallHistoryView();
    }

    public CallHistoryView getCallHistoryView() {
        return view;
    }

    /**
     * 刷新数据源
     */
    public void refresh() {
        loadCallHistories(null);
    }

    /**
     * 加载更多
     */
    public void loadMore() {
        // Example: with current_page 3 and total_page 3, no request is sent. A null lastResult
        // means nothing has loaded yet, so the call falls through to loadCallHistories(null), the
        // same as refresh.
        if (lastResult != null && lastResult.getCurrent_page() >= lastResult.getTotal_page()) {
            handler.sendEmptyMessage(0);
        } else
            loadCallHistories(lastResult);
    }

    private void loadCallHistories(CallHistoriesP p) {
        api.fetchCallHistories(p, new DataCallback() {
            @Override
            public void dataCallback(Object response) {
                onResult((CallHistoriesP) response);
            }

            public void onResult(CallHistoriesP obj) {
                // Runs before the check, so the loading state ends whether or not the answer is
                // accepted.
                view.requestDataFinish();
                if (checkCallbackData(obj, false)) {
                    if (obj.isErrorNone()) {
                        lastResult = obj;
                        view.dataChange(obj);
                    }
                }
            }
        });
    }
}
