/*
 * Sends call status updates through the shared data helper. updateCallStatus passes the name and
 * index straight to updateVoiceCall. When the answer arrives it only runs checkCallbackData and
 * touches no view method.
 */
package com.talvovan.voice.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.view.BaseView2;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.BaseEmptyView;

/**
 * Presenter of the call screen with a single request (the call status update) whose result is
 * checked but not shown.
 */
public class CallPresenter extends ProtocolPresenter {
    private BaseEmptyView view;

    @Override
    public BaseView2 getView() {
        return getEmptyView();
    }

    /**
     * The view goes to ProtocolPresenter and is also kept here, so getView can return it through
     * getEmptyView.
     */
    public CallPresenter(BaseEmptyView v) {
        super(v);
        this.view = v;
    }

    public BaseEmptyView getEmptyView() {
        return view;
    }

    public void updateCallStatus(String name, int index){
        ControllerProvider.getDataHelper().updateVoiceCall(name, index, new DataCallback() {
            @Override
            public void dataCallback(Object response) {
                onResult((GeneralResultP)response);
            }

            public void onResult(GeneralResultP data) {
                if (checkCallbackData(data, false)) {
                    data.isErrorNone();
                }

            }
        });
    }



}
