/*
 * Loads pages of user data for a UserView through fetchFriends and keeps the last error-free page
 * in user for paging. refreshUser requests with a null page. loadMoreUser sends the stored page
 * back unless its current page has reached the total, in which case a handler message shows the
 * txt_data toast. getView and showToast2 override RoomEnterPresenter so that both route to this
 * view.
 */
package com.talvovan.voice.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.view.BaseView2;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.UserP;
import com.app.presenter.RoomEnterPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.view.UserView;

public class UserDetailPresenter extends RoomEnterPresenter {

    UserView view;
    /**
     * Null until the first error-free reply arrives; until then loadMoreUser behaves like
     * refreshUser.
     */
    UserP user;
    ApiController controller;
    private DataCallback<LiveSimpleP> userCallback;
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.requestDataFinish();
            view.showToast(R.string.txt_data);
        }
    };

    public UserDetailPresenter(UserView view) {
        super(view);
        this.view = view;
        controller = ApiController.getInstance();
    }

    public UserP getUser() {
        return user;
    }

    @Override
    public BaseView2 getView() {
        return view;
    }

    public void loadUser(UserP user) {
        view.startRequestData();
        // The first argument 0 is passed unchanged to fetchFriends; a null user asks for the first
        // page.
        controller.fetchFriends(0, user, new DataCallback() {
            @Override
            public void dataCallback(Object o) {
                handleUser((UserP) o);

            }

            public void handleUser(UserP p) {
                // Sent for every reply before it is checked; a success sends it a second time
                // after showUser.
                view.requestDataFinish();
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        // Only an error-free reply changes state; any other reply stops after the
                        // requestDataFinish above.
                        UserDetailPresenter.this.user = p;
                        view.showUser(p);
                        view.requestDataFinish();
                    }
                }
            }
        });
    }

    //刷新用户信息
    public void refreshUser() {
        loadUser((UserP) null);
    }


    //加载下一页
    public void loadMoreUser() {
        // For example, current_page 2 of total_page 2 sends the toast, while 1 of 2 loads the next
        // page.
        if (user != null && user.getCurrent_page() >= user.getTotal_page()) {
            toastHandler.sendEmptyMessage(0);
        } else {
            loadUser(user);
        }
    }

    @Override
    public void showToast2(String string) {
        view.showToast(string);
    }
}
