/*
 * Fetches the list of room labels once per call and hands it to RoomLabelsView. Nothing is shown
 * while loading, and a failed or rejected response is silently dropped.
 */
package com.app.lib.chatroom.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.chatroom.view.RoomLabelsView;
import com.app.model.protocol.RoomLabelsP;
import com.app.presenter.ProtocolPresenter;

public class RoomLabelsPresenter extends ProtocolPresenter {

    ServerApi controller;
    RoomLabelsView view;

    public RoomLabelsPresenter(RoomLabelsView view) {
        super(view);
        this.view = view;
        controller = ControllerProvider.getDataHelper();
    }

    public void loadLabels() {
        controller.fetchRoomLabels(new DataCallback<RoomLabelsP>() {
            @Override
            public void dataCallback(RoomLabelsP obj) {
                super.dataCallback(obj);
                if (checkCallbackData(obj, false) && obj.isErrorNone()) {
                    view.roomLabels(obj.getRoom_labels());
                }
            }
        });
    }
}
