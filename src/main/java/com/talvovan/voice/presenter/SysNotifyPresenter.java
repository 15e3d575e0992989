/*
 * Loads system notification messages page by page. loadMessages(true) reloads from the first page.
 * loadMessages(false) asks for the page after lastPage; if that page is the last, it only ends
 * loading and shows a no-more-data toast. Every successful page is stored in lastPage, which also
 * decides isFirstPage. The MessageListener methods are implemented empty.
 */
package com.talvovan.voice.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.SysnotifyChatP;
import com.app.msg.MessageListener;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.view.SystemMsgView;

public class SysNotifyPresenter extends ProtocolPresenter implements MessageListener {
    private SystemMsgView view;
    private boolean showing;
    private ServerApi serverApi;
    private SysnotifyChatP lastPage;
    /**
     * Posted to only from loadMessages when no further page exists, and only ends the loading
     * state.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            view.requestDataFinish();
        }
    };

    public SysNotifyPresenter(SystemMsgView mView) {
        super(mView);
        this.view = mView;
        serverApi = ControllerProvider.getDataHelper();
    }

    /**
     * Holds the last value passed to loadMessages and nothing else.
     */
    public boolean isShowing() {
        return showing;
    }

    /**
     * True until a page after the first has been loaded.
     */
    public boolean isFirstPage() {
        return lastPage == null || lastPage.getCurrent_page() <= 1;
    }

    /*
     * 主动刷新
     */
    public void loadSystemMsg(SysnotifyChatP p) {
        view.startRequestData();
        // The second argument is always 1. p is null for a reload and lastPage when paging
        // forward.
        serverApi.fetchSysNotify(p, 1, new DataCallback() {
            @Override
            public void dataCallback(Object response) {
                onResult((SysnotifyChatP) response);
            }

            public void onResult(SysnotifyChatP obj) {
                super.dataCallback(obj);
                view.requestDataFinish();
                if (checkCallbackData(obj, true)) {
                    if (obj.getError() == obj.ERROR_NONE) {
                        lastPage = obj;
                        view.getSystemMsg(obj);
                    } else
                        view.showToast(obj.getError_reason());
                }
            }
        });
    }

    /**
     * 切换状态
     */
    public void loadMessages(boolean show) {
        this.showing = show;
        if (show)
            loadSystemMsg(null);
        else {
            // With show false and nothing loaded yet, no request is sent and the loading state is
            // left unchanged.
            if (this.lastPage != null) {
                if (this.lastPage.isLastPaged()) {
                    handler.sendEmptyMessage(1);
                    view.showToast(R.string.txt_data);
                } else
                    loadSystemMsg(this.lastPage);
            }
        }
    }

    @Override
    public void message(Object obj) {

    }

    @Override
    public void cid(String value, String extra) {

    }


}
