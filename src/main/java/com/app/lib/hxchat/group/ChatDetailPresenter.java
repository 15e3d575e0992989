/*
 * Sends two requests for a FriendChatView through the ServerApi from ControllerProvider: one loads
 * a chat's detail by id, and one sends a friend message with a common id. Each request gets an
 * anonymous DataCallback that casts the reply to CommomsResultP and checks it with
 * checkCallbackData. On success the callback passes the reply to the matching view method, and
 * otherwise it passes the server's error reason to requestDataFail. It then calls
 * requestDataFinish so the view can end its loading state.
 */
package com.app.lib.hxchat.group;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.hxchat.callback.FriendChatView;
import com.app.model.protocol.CommomsResultP;
import com.app.presenter.ProtocolPresenter;

public class ChatDetailPresenter extends ProtocolPresenter {
    private FriendChatView view;
    private ServerApi controller;

    public ChatDetailPresenter(FriendChatView view) {
        super(view);
        this.view = view;
        controller = ControllerProvider.getDataHelper();
    }

    public void loadChatDetail(int id) {
        controller.fetchChatDetail(id, new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                // The base callback's handling runs first, and then the reply is cast. An object
                // that is not a CommomsResultP throws ClassCastException here.
                super.dataCallback(object);
                handleChatDetail((CommomsResultP) object);
            }

            public void handleChatDetail(CommomsResultP commomsResultP) {
                if (checkCallbackData(commomsResultP, false)) {
                    if (commomsResultP.isErrorNone()) {
                        view.chatsDetail(commomsResultP);
                    } else {
                        view.requestDataFail(commomsResultP.getError_reason());
                    }
                }
                // This call sits outside the check, so the loading state ends even when
                // checkCallbackData rejects the reply.
                view.requestDataFinish();
            }

        });
    }

    public void sendFriendMessage(String user_id, String content, String common_id){
        // user_id must be a decimal integer string. Integer.parseInt throws NumberFormatException
        // on null, empty or non-numeric input, and then no request is sent and no callback runs.
        controller.updateChatSettings(Integer.parseInt(user_id), content, common_id, new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                super.dataCallback(object);
                handleFriendMessage((CommomsResultP) object);
            }

            public void handleFriendMessage(CommomsResultP commomsResultP){
                if (checkCallbackData(commomsResultP, false)) {
                    if (commomsResultP.isErrorNone()) {
                        view.friendMessage(commomsResultP);
                    } else {
                        view.requestDataFail(commomsResultP.getError_reason());
                    }
                }
                // As in loadChatDetail, loading ends whether the reply passed or failed the check.
                view.requestDataFinish();
            }
        });
    }
}
