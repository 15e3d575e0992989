/*
 * Lists, page by page, the users whose feeds are blocked for a UserRemoveView, and unblocks single
 * users. requestUser starts from a null page and loadMoreUser sends back the stored user page.
 * Both share userCallback, which keeps each error-free page and always ends with
 * requestDataFinish. removeUser calls unblockUserFeeds and, on success, reports the list position
 * to the view.
 */
package com.talvovan.voice.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.controller.ControllerProvider;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserP;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.view.UserRemoveView;

public class UserPresenter extends ProtocolPresenter {

    UserRemoveView view;
    UserP user;
    ServerApi controller;

    private Handler toastHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            view.showToast(R.string.txt_data);
            view.requestDataFinish();
        }
    };
    public UserPresenter(UserRemoveView view) {
        super(view);
        this.view=view;
        this.controller = ControllerProvider.getDataHelper();
    }

    /**
     * 获取用户列表
     */
    public void requestUser(){
        view.startRequestData();
        // userCallback is set by a field initializer, so it already exists by the time this method
        // can run.
        controller.fetchBlockedFeedUsers((UserP) null, userCallback);
    }

    /**
     * 加载更多
     */
    public void loadMoreUser(){
        view.startRequestData();
        // startRequestData runs before this check. Requests go out only while current_page is
        // below total_page, so a null user also takes the toast path, where the handler's
        // requestDataFinish closes the indicator. For example, 1 of 3 fetches and 3 of 3 toasts.
        if (user != null && user.getCurrent_page() < user.getTotal_page()) {
            controller.fetchBlockedFeedUsers(user,userCallback);
        } else {
            toastHandler.sendEmptyMessage(0);
        }

    }


    DataCallback<UserP> userCallback = new DataCallback<UserP>(){
        public void handleUser(UserP userList){
            super.dataCallback(userList);
            if (checkCallbackData(userList, false)) {
                if (userList.isErrorNone()) {
                    // The stored page is what loadMoreUser sends next.
                    user = userList;
                    view.dataSuccess(userList);
                } else {
                    showToast2(userList.getError_reason());
                }
            }
            view.requestDataFinish();
        }

        @Override
        public void dataCallback(UserP object) {
            handleUser(object);


        }
    };

    /**
     * 移除用户
     * @param id 用户id
     * @param position 用户在列表中的位置
     */
    public void removeUser(int id, int position){
        controller.unblockUserFeeds(id, new DataCallback() {
            public void handleResult(GeneralResultP gen){
                super.dataCallback(gen);
                if (checkCallbackData(gen, false)) {
                    if (gen.isErrorNone()) {
                        view.removeSuccess(position);
                    }
                    // This check is separate from the success check, so any non-empty error_reason
                    // is shown, even after removeSuccess.
                    if (!TextUtils.isEmpty(gen.getError_reason())) {
                        showToast2(gen.getError_reason());
                    }
                }
            }

            @Override
            public void dataCallback(Object data) {
                handleResult((GeneralResultP) data);


            }
        });
    }

}
