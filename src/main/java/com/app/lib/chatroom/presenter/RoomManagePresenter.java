/*
 * Runs the room settings screen's server actions and reports each result to RoomInfoView. Each
 * action sends one request with its own callback and keeps no state between calls. Actions that
 * start a loading indicator end it as soon as the response arrives, before checking it;
 * getRoomBonus and showRoomDialog show no indicator and report only success.
 */
package com.app.lib.chatroom.presenter;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.chatroom.view.RoomInfoView;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.RoomUpdateP;
import com.app.model.protocol.bean.RoomBasicInfoB;
import com.app.presenter.ProtocolPresenter;

import java.util.List;

public class RoomManagePresenter extends ProtocolPresenter{

    private ServerApi controller;
    private RoomInfoView view;

    public RoomManagePresenter(RoomInfoView view){
        super(view);
        this.view = view;
        controller = ControllerProvider.getDataHelper();
    }

    public void loadRoomInfo(int id){
        view.startRequestData();
        controller.fetchRoomBasicInfo(id, new DataCallback<RoomBasicInfoB>() {
            @Override
            public void dataCallback(RoomBasicInfoB obj) {
                view.requestDataFinish();
                if (checkCallbackData(obj, false)){
                    if(obj.isErrorNone()){
                        view.dataSuccess(obj);
                    }else{
                        view.showToast(obj.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * The server's reason text is shown after both success and failure.
     */
    public void followRoom(int id){
        view.startRequestData();
        controller.followRoom(id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                super.dataCallback(obj);
                view.requestDataFinish();
                if (checkCallbackData(obj, false)){
                    if(obj.isErrorNone()){
                        view.followSuccess();
                    }
                    view.showToast(obj.getError_reason());
                }
            }
        });
    }

    public void joinFamily(int id){
        view.startRequestData();
        // Joining a family goes through applyFamily with the same id.
        controller.applyFamily(id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                super.dataCallback(obj);
                view.requestDataFinish();
                // Only success and error code -2 give feedback; any other error shows nothing.
                if (checkCallbackData(obj, false)){
                    if(obj.isErrorNone()){
                        view.joinFamily();
                        view.showToast(obj.getError_reason());
                    }else if(obj.getError_code() == -2){
                        view.showGoldInsufficient();
                    }
                }
            }
        });
    }

    public void quitFamily(int id){
        view.startRequestData();
        // Leaves the family with a fixed second argument of 0.
        controller.exitFamily(id, 0, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                super.dataCallback(obj);
                view.requestDataFinish();
                if (checkCallbackData(obj, false)){
                    if(obj.isErrorNone()){
                        view.unJoinFamily();
                    }else{
                        view.showToast(obj.getError_reason());
                    }
                }
            }
        });
    }

    public void updateRoom(List<NameValuePair> params){
        view.startRequestData();
        controller.updateRoom(params, new DataCallback<RoomUpdateP>() {
            @Override
            public void dataCallback(RoomUpdateP obj) {
                view.requestDataFinish();
                super.dataCallback(obj);
                // A failed update gives the view no message; only the loading state ends.
                if (checkCallbackData(obj, false) && obj.isErrorNone()){
                    view.updateRoomInfo(obj);
                }
            }
        });
    }

    public void getRoomBonus(int id){
        controller.receiveRoomBonus(id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                super.dataCallback(obj);
                if(checkCallbackData(obj, false) && obj.isErrorNone()){
                    view.getRoomBonus();
                }
            }
        });
    }

    public void showRoomDialog(int id){
        // On success, the dialog text is taken from the response's error_reason field.
        controller.confirmApplyFamily(id, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP obj) {
                super.dataCallback(obj);
                if(checkCallbackData(obj, false) && obj.isErrorNone()){
                    view.showDialog(obj.getError_reason());
                }
            }
        });
    }

}
