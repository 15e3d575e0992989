/*
 * Backs the seat management screen of a live room. It lists online users for a seat with paging,
 * kicks users out, loads the manager list, adds and removes room managers, and locks seats for
 * invited users. Room and seat ids come from the view, and the ApiController singleton sends every
 * request. lastLiveUser keeps the latest successful page, so loadMoreLiveUsers either requests
 * more or only shows the no-more-data toast. Most requests call startRequestData before sending
 * and requestDataFinish when the answer returns.
 */
package com.talvovan.voice.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.view.BaseView2;
import com.app.lib.chatroom.view.SeatManageView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.bean.LiveUserB;
import com.app.model.protocol.bean.RManagerB;
import com.app.presenter.ProtocolPresenter;
import com.app.util.LogUtil;
import com.google.gson.Gson;
import com.talvovan.voice.R;

public class SeatManagePresenter extends ProtocolPresenter {
    private ApiController api;
    private DataCallback<LiveUserP> liveUserCallback = null;
    private LiveUserP lastLiveUser = null;
    private DataCallback<LiveRoomInfoP> roomInfoCallback = null;
    private DataCallback<LiveSeatP> liveSeatCallback = null;
    private SeatManageView seatView;
    /**
     * Used only by loadMoreLiveUsers once the last page is loaded. It shows the no-more-data
     * string and ends the loading state.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            seatView.showToast(R.string.txt_data);
            seatView.requestDataFinish();
        }

    };

    public SeatManagePresenter(SeatManageView view) {
        super(view);
        this.seatView = view;
        this.api = ApiController.getInstance();
    }


    /**
     * Reads the id of the logged-in user held by the ApiController.
     */
    public int getCurrentUserId() {
        return api.getCurrentUser().getId();
    }

    @Override
    public BaseView2 getView() {
        return seatView;
    }

    /**
     * 加载房间坐位的在线用户
     */
    public void loadLiveUsers(String keyword, int page) {
        // Both branches send the same request, and a null or empty keyword becomes an empty
        // string. The first argument is null here, whereas loadMoreLiveUsers passes lastLiveUser.
        ensureLiveUserCallback();
        if (!TextUtils.isEmpty(keyword))
            api.fetchRoomUsers(null, seatView.getRoom_id(), seatView.getSeat_id(), keyword, page, liveUserCallback);
        else
            api.fetchRoomUsers(null, seatView.getRoom_id(), seatView.getSeat_id(), "", page, liveUserCallback);
    }

    /**
     * Starts the loading state on every call but builds the callback only once. loadLiveUsers must
     * run before loadMoreLiveUsers, because only this path creates liveUserCallback.
     */
    private void ensureLiveUserCallback() {
        seatView.startRequestData();
        if (liveUserCallback == null) {
            liveUserCallback = new DataCallback() {

                @Override
                public void dataCallback(Object response) {
                    onResult((LiveUserP) response);
                }

                // Only a successful page replaces lastLiveUser. An error with an empty reason
                // shows nothing. requestDataFinish comes after the check, so the loading state
                // ends whatever the result.
                public void onResult(LiveUserP data) {
                    if (checkCallbackData(data, false)) {
                        if (data.isErrorNone()) {
                            if (data.isErrorNone()) {
                                lastLiveUser = data;
                                seatView.DataSuccess(data);
                            }
                        } else {
                            if (!TextUtils.isEmpty(data.getError_reason()))
                                seatView.showToast(data.getError_reason());
                        }
                    }
                    seatView.requestDataFinish();
                }
            };
        }
    }


    /**
     * 加载更多在线用户，已到最后一页时只提示
     */
    public void loadMoreLiveUsers(String keyword, int page) {
        // Example: after page 2 of 2, no request goes out and the handler shows its toast. Before
        // any successful load lastLiveUser is null, so the request is sent with no previous page.
        if (lastLiveUser != null && lastLiveUser.getCurrent_page() >= lastLiveUser.getTotal_page()) {
            handler.sendEmptyMessage(0);
        } else {
            if (!TextUtils.isEmpty(keyword))
                api.fetchRoomUsers(lastLiveUser, seatView.getRoom_id(), seatView.getSeat_id(), keyword, page, liveUserCallback);
            else
                api.fetchRoomUsers(lastLiveUser, seatView.getRoom_id(), seatView.getSeat_id(), "", page, liveUserCallback);
        }
    }


    /**
     * 强制用户退出
     */
    public void kickUser(int user_id, int position, int seat_id) {
        ensureRoomInfoCallback(user_id, position);
        api.kickFromRoom(seatView.getRoom_id(), user_id, seat_id, roomInfoCallback);
    }

    /**
     * This callback is rebuilt on every kick, so it captures that kick's user id and list
     * position, which kickRoomSuccess receives back.
     */
    private void ensureRoomInfoCallback(int user_id, final int position) {
        seatView.startRequestData();
        roomInfoCallback = new DataCallback() {
            @Override
            public void dataCallback(Object response) {
                onResult((LiveRoomInfoP) response);
            }

            public void onResult(LiveRoomInfoP data) {
                if (checkCallbackData(data, false)) {
                    if (data.isErrorNone())
                        seatView.kickRoomSuccess(data, user_id, position);
                    else
                        seatView.showToast(data.getError_reason());
                }
                seatView.requestDataFinish();
            }
        };
    }


    /**
     * 成功后设置管理员
     */
    public void loadLiveUser(int user_id) {
        seatView.startRequestData();
        api.fetchRoomManagers(user_id, createManagerListCallback());
    }

    /**
     * Builds a new callback for each request. It ends the loading state before checking the answer
     * and passes a successful list to dataChangeManager.
     */
    private DataCallback<LiveUserP> createManagerListCallback() {
        return new DataCallback() {
            @Override
            public void dataCallback(Object response) {
                onResult((LiveUserP) response);
            }

            public void onResult(LiveUserP data) {
                seatView.requestDataFinish();
                if (checkCallbackData(data, false)) {
                    if (data.isErrorNone()) {
                        seatView.dataChangeManager(data);
                    } else {
                        if (!TextUtils.isEmpty(data.getError_reason()))
                            seatView.showToast(data.getError_reason());
                    }
                }
            }
        };
    }


    /**
     * 更改坐位状态
     */

    public void changeSeatStatus(int lockstatus) {
        // Makes no request; it only forwards the lock status to the view.
        seatView.seatStatusChange(lockstatus);
    }


    /**
     * 全屏位锁定
     */

    public void lockRoomSeats(final int roomid, final int s) {
        // No loading state is started here. On success the view gets back the same room id and
        // lock value that were sent.
        api.lockSeatForInvitedUser(roomid, s, new DataCallback() {
            @Override
            public void dataCallback(Object response) {
                super.dataCallback(response);
                onResult((GeneralResultP) response);
            }

            public void onResult(GeneralResultP data) {
                if (checkCallbackData(data, false)) {
                    if (data.isErrorNone())
                        seatView.roomSeatsInviteUsersLockSuccess(roomid, s);
                    else
                        seatView.showToast(data.getError_reason());
                }
            }
        });

    }

    /**
     * Routes the base presenter's toast straight to the seat view.
     */
    @Override
    public void showToast2(String content) {
        seatView.showToast(content);
    }

    /**
     * 添加房管
     */
    public void addRoomManager(final int room_id, final int user_id, final int seatsId, final LiveUserB liveUserB) {
        seatView.startRequestData();
        // The API takes the seat id before the user id, the reverse of this method's parameter
        // order.
        api.addRoomManager(room_id, seatsId, user_id, new DataCallback() {
            @Override
            public void dataCallback(Object response) {
                onResult((RManagerB) response);
            }

            // On success the view gets the new manager bean with the user id and LiveUserB that
            // were passed in. Failures go to requestDataFail rather than a toast.
            public void onResult(RManagerB obj) {
                if (checkCallbackData(obj, false)) {
                    if (obj.isErrorNone()) {
                        seatView.addRoom(obj, user_id, liveUserB);
                        LogUtil.log("lmc", "obj:" + new Gson().toJson(obj));
                    } else {
                        seatView.requestDataFail(obj.getError_reason());
                    }
                }
                seatView.requestDataFinish();
            }

        });
    }

    /**
     * 删除房管
     */
    public void removeRoomManager(int room_id, int user_id, final LiveUserB liveUserB) {
        seatView.startRequestData();
        api.removeRoomManager(room_id, user_id, new DataCallback() {
            @Override
            public void dataCallback(Object response) {
                onResult((GeneralResultP) response);
            }

            // Success removes the manager from the view and shows the fixed manager-deleted
            // string. An error with an empty reason shows nothing.
            public void onResult(GeneralResultP obj) {
                if (checkCallbackData(obj, false)) {
                    if (obj.isErrorNone()) {
                        seatView.removeManager(user_id, liveUserB);
                        seatView.showToast(R.string.room_manager_delete_room);
                    } else {
                        if (!TextUtils.isEmpty(obj.getError_reason())) {
                            seatView.requestDataFail(obj.getError_reason());
                        }
                    }
                }
                seatView.requestDataFinish();
            }
        });
    }

}
