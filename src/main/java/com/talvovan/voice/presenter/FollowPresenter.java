/*
 * Pages through one of two user lists for a FollowView and follows or unfollows single users.
 * Position 0 selects fetchFollowers and any other value selects fetchFans, so callers pass the
 * same position to both load methods for one list. loadFollowers builds a fresh shared
 * followerCallback and asks for the first page. loadMoreFollowers reuses that callback with the
 * page stored in followers, so loadFollowers must run first. When the stored page is the last one,
 * a handler message shows the txt_data toast instead of sending a request.
 */
package com.talvovan.voice.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.view.FollowView;

public class FollowPresenter extends ProtocolPresenter {

    FollowView view;
    /**
     * The last error-free page received by followerCallback. It stays null until one arrives, and
     * while it is null loadMoreFollowers sends null, the same as a first load.
     */
    FollowerP followers;
    ApiController controller;
    private DataCallback<FollowerP> followerCallback = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so
     * handleMessage runs on that thread.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.showToast(R.string.txt_data);
            view.requestDataFinish();
        }
    };

    public FollowPresenter(FollowView view) {
        super(view);
        this.view = view;
        controller = ApiController.getInstance();
    }

    public void loadFollowers(int position) {
        createCallback();
        if (position == 0) {
            // Position 0 uses fetchFollowers; any other position uses fetchFans. A null page
            // starts from the first page.
            controller.fetchFollowers((FollowerP) null, followerCallback);
        } else {
            controller.fetchFans((FollowerP) null, followerCallback);

        }
    }

    public void loadMoreFollowers(int position) {
        // For example, current_page 3 of total_page 3 sends the toast message, while 2 of 3
        // fetches the next page.
        if (followers != null && followers.getCurrent_page() >= followers.getTotal_page()) {
            toastHandler.sendEmptyMessage(0);
        } else {
            if (position == 0) {
                controller.fetchFollowers(followers, followerCallback);
            } else {
                controller.fetchFans(followers, followerCallback);
            }
        }
    }

    public void createCallback() {
        // startRequestData is called here, so loadFollowers starts the loading indicator while
        // loadMoreFollowers does not.
        view.startRequestData();

        followerCallback = new DataCallback<FollowerP>() {
            @Override
            public void dataCallback(FollowerP data) {
                handleFollowers(data);
            }

            public void handleFollowers(FollowerP followerList) {
                if (checkCallbackData(followerList, false)) {
                    if (followerList.isErrorNone()) {
                        followers = followerList;
                        // A success with null users still stores the page but does not call
                        // dataSucceed.
                        if (followerList.getUsers() != null)
                            view.dataSucceed(followerList);
                    } else if (!TextUtils.isEmpty(followerList.getError_reason())) {
                        view.requestDataFail(followerList.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        };
    }

    public void followUser(int id, int index) {
        view.startRequestData();
        controller.followUser(id, new DataCallback() {
            public void handleResult(GeneralResultP g) {
                super.dataCallback(g);
                if (checkCallbackData(g, false)) {
                    if (g.isErrorNone()) {
                        view.followUser(index);
                        // Even after a success, a non-empty error_reason is also shown through
                        // requestDataFail.
                        if (!TextUtils.isEmpty(g.getError_reason())) {
                            view.requestDataFail(g.getError_reason());
                        }
                    } else if (!TextUtils.isEmpty(g.getError_reason())) {
                        view.requestDataFail(g.getError_reason());
                    }
                }
            }

            @Override
            public void dataCallback(Object data) {
                handleResult((GeneralResultP) data);
            }
        });
    }

    public void unfollowUser(int id, int index) {
        view.startRequestData();
        controller.unfollowUser(id, new DataCallback() {
            public void handleResult(GeneralResultP g) {
                super.dataCallback(g);
                if (checkCallbackData(g, false)) {
                    if (g.isErrorNone()) {
                        // followCancel receives the list index; id is used only for the request.
                        view.followCancel(index);
                        if (!TextUtils.isEmpty(g.getError_reason())) {
                            view.requestDataFail(g.getError_reason());
                        }
                    } else if (!TextUtils.isEmpty(g.getError_reason())) {
                        view.requestDataFail(g.getError_reason());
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
