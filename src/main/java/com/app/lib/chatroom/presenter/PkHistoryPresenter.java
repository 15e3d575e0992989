/*
 * Loads a room's PK history one page at a time through ApiController and passes each successful
 * page to PkHistoryView. pkHistory holds the last good response and acts as the paging cursor for
 * loadMore. Every request rebuilds the callback, and every response ends the view's loading state.
 */
package com.app.lib.chatroom.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.view.PkHistoryView;
import com.app.model.FRuntimeData;
import com.app.model.protocol.PkHistoryP;
import com.app.presenter.ProtocolPresenter;
import com.app.view.BaseView2;

public class PkHistoryPresenter extends ProtocolPresenter {

    private ApiController controller;
    PkHistoryView view;
    private DataCallback<PkHistoryP> pkHistoryCallback;
    private PkHistoryP pkHistory;

    /**
     * Used when no page is left; it ends the loading state without sending a request.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.requestDataFinish();
        }
    };

    public PkHistoryPresenter(PkHistoryView view) {
        super(view);
        this.view = view;
        controller = ApiController.getInstance();
    }

    @Override
    public BaseView2 getView() {
        return view;
    }

    /**
     * Requests with no previous page, which starts the history over for the current room.
     */
    public void loadHistory() {
        requestHistory(null);
    }

    private void requestHistory(PkHistoryP history) {
        initCallback();
        controller.fetchPkHistory(FRuntimeData.getInstance().getCurrentRoomId(), history, pkHistoryCallback);
    }

    private void initCallback() {
        pkHistoryCallback = new DataCallback<PkHistoryP>() {
            @Override
            public void dataCallback(PkHistoryP obj) {
                // pkHistory changes only on a successful response, so a failed request leaves the
                // cursor on the last good page.
                if (checkCallbackData(obj, false)) {
                    if (obj != null && obj.isErrorNone()) {
                        pkHistory = obj;
                        view.successData(obj);
                    }
                }
                view.requestDataFinish();
            }
        };
    }

    /**
     * 加载更多 下一页
     */
    public void loadMore() {
        // Also requests when no page has arrived yet, which then works like loadHistory. For
        // example, current page 2 of 3 fetches again, while 3 of 3 shows the "no more" toast.
        if (pkHistory == null || (pkHistory != null && pkHistory.getCurrent_page() < pkHistory.getTotal_page())) {
            requestHistory(pkHistory);
        } else if (pkHistory.getCurrent_page() >= pkHistory.getTotal_page()) {
            handler.sendEmptyMessage(0);
            view.showToast(R.string.search_no_more);
        }
    }

}
