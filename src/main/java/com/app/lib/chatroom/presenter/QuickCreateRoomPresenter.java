/*
 * Asks the server to create a room in one step from a label and reports the result to
 * QuickCreateRoomView. An error code of -2 opens the insufficient-gold prompt, and any other error
 * shows the server's reason.
 */
package com.app.lib.chatroom.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.chatroom.view.QuickCreateRoomView;
import com.app.model.protocol.LiveSimpleP;
import com.app.presenter.ProtocolPresenter;
import com.app.view.BaseView;

public class QuickCreateRoomPresenter extends ProtocolPresenter {

    public ServerApi controller;
    private QuickCreateRoomView view;

    /**
     * The view is cast to QuickCreateRoomView, so passing any other BaseView throws
     * ClassCastException.
     */
    public QuickCreateRoomPresenter(BaseView view) {
        super(view);
        this.view = (QuickCreateRoomView) view;
        controller = ControllerProvider.getDataHelper();
    }

    public void createQuickRoom(String roomLabel) {
        view.startRequestData();
        controller.quickCreateRoom(roomLabel, new DataCallback<LiveSimpleP>() {

            @Override
            public void dataCallback(LiveSimpleP result) {
                // The loading state ends before the result is checked, so it also ends for
                // rejected responses.
                view.requestDataFinish();
                super.dataCallback(result);
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.quicklyCreateRoom(result);
                    } else {
                        if(result.getError_code() == -2){
                            view.showGoldInSufficient();
                        }else{
                            view.showToast(result.getError_reason());
                        }
                    }
                }
            }
        });
    }
}
