/*
 * Handles the nobility hidden status through the ServerApi. checkStatus calls setNobilityHidden
 * with a user id and passes a successful answer to getHide. submit calls fetchNobilityHidden and
 * passes a successful answer to getIsHide.
 */
package com.talvovan.voice.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.NobilityP;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.NobilityHideView;

public class StealthPresenter extends ProtocolPresenter {
    private NobilityHideView view;
    //数据获取
    private ServerApi serverApi;

    public StealthPresenter(NobilityHideView view) {
        super(view);
        this.view = view;
        this.serverApi = ControllerProvider.getDataHelper();
    }

    /**
     * 状态查询
     */
    public void checkStatus(int userId) {
        // No loading state is started or ended here, unlike submit. Once checkCallbackData accepts
        // the answer, its error reason is shown as a toast on success as well as on failure.
        serverApi.setNobilityHidden(userId, new DataCallback() {

            @Override
            public void dataCallback(Object response) {
                onResult((NobilityP) response);
            }

            public void onResult(NobilityP obj) {
                super.dataCallback(obj);
                if (checkCallbackData(obj, false)) {
                    if (obj.getError() == obj.ERROR_NONE)
                        view.getHide(obj);
                    view.showToast(obj.getError_reason());
                }
            }
        });
    }

    /**
     * 提交隐身查询
     */
    public void submit() {
        // startRequestData pairs with the requestDataFinish in the callback. That call runs before
        // the response check, so loading ends on any answer.
        view.startRequestData();
        serverApi.fetchNobilityHidden(new DataCallback() {

            @Override
            public void dataCallback(Object response) {
                onResult((NobilityP) response);
            }

            public void onResult(NobilityP obj) {
                super.dataCallback(obj);
                view.requestDataFinish();
                if (checkCallbackData(obj, false)) {
                    if (obj.getError() == obj.ERROR_NONE)
                        view.getIsHide(obj);
                    else
                        view.showToast(obj.getError_reason());
                }
            }

        });
    }

}
