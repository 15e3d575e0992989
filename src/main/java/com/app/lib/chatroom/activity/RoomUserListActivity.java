/*
 * Lists the users of a room with pull-to-refresh loading and passes the results of room management
 * actions on to other clients. Room, user, seat and channel details come from the UserForm
 * parameter. The adapter starts loading with beginRefresh, and RoomSeatManagePresenter answers
 * through the SeatManageView callbacks. When a kick, an admin change or a seat invitation
 * succeeds, the screen sends a JSON AgroaMsg on an Agora channel and updates the list. The
 * kick-out and speak entries only work when the room id equals the current user's room id.
 */
package com.app.lib.chatroom.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.form.UserForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.adapter.RoomUserAdapter;
import com.app.lib.chatroom.presenter.RoomSeatManagePresenter;
import com.app.lib.chatroom.view.SeatManageView;
import com.app.model.ActivityManager;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.LiveUserB;
import com.app.model.protocol.bean.RManagerB;
import com.app.presenter.BasePresenter;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.io.agoralib.AgoraHelper;

import java.util.ArrayList;
import java.util.List;

public class RoomUserListActivity extends BaseActivity implements View.OnClickListener, SeatManageView {
    private int roomId;
    private int roomSrc;
    private PullToRefreshListView listView;
    private LiveUserP liveUserInfo;
    private RoomUserAdapter adapter;
    private RoomSeatManagePresenter presenter;
    private String channelName;
    private boolean isAdministrator;
    /**
     * Never changed here. It is passed to searchUsers whenever the manager list changes.
     */
    private String listType = "ordinary";// 默认

    /**
     * Filled from the form's managerArray when there is one, otherwise left empty; set to null in
     * onDestroy.
     */
    private List<Integer> managerIds = new ArrayList<Integer>();
    private boolean loadingMore = false;
    /**
     * Values written to UserForm.type so KickOutListActivity knows which list to show.
     */
    private static int TYPE_KICK_OUT = 1;
    private static int TYPE_SPEAK = 2;

    private LinearLayout kickOutList;
    private View speakList;
    private int userId;

    private int seatId;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The content view is set before super.onCreateContent, and views are looked up only after
        // both have run.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_room_user_list);
        super.onCreateContent(savedInstanceState);
        initViews();
        initTitleAndRefresh();
    }

    private void initViews() {
        // Without a form every id stays 0 and isAdministrator stays false, so the adapter is built
        // with those defaults.
        if (getParam() != null) {
            UserForm userForm = (UserForm) getParam();
            roomId = userForm.room_id;
            userId = userForm.user_id;
            roomSrc = userForm.room_src;
            channelName = userForm.channel_name;
            seatId = userForm.seat_id;
            isAdministrator = userForm.isAdministrator;
            if (userForm.managerArray != null) {
                managerIds.addAll(userForm.managerArray);
            }
        }
        listView = (PullToRefreshListView) findViewById(R.id.prl_room_user);
        kickOutList = (LinearLayout) findViewById(R.id.ll_kick_out_list);
        speakList = findViewById(R.id.online_user_speak_list);
        // presenter is passed with whatever value the field holds at this point; getPresenter is
        // what assigns it.
        adapter = new RoomUserAdapter(this, listView.getRefreshableView(),
                presenter, roomSrc, roomId, isAdministrator, userId);
        // BOTH turns on pull-down and pull-up, whose handlers are set in initTitleAndRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        adapter.beginRefresh();
        // Both entries are hidden unless this room id equals the current user's room id. onClick
        // checks the same condition again before it navigates.
        if (roomId != ControllerProvider.getDataHelper().getCurrentUser()
                .getRoom_id()) {
            kickOutList.setVisibility(View.GONE);
            speakList.setVisibility(View.GONE);
        } else {
            kickOutList.setOnClickListener(this);
            speakList.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_kick_out_list) {
            if (getParam() != null) {
                UserForm userForm = (UserForm) getParam();
                // Writes the type into the shared form object, so the next screen gets the same
                // room data plus this mode.
                userForm.type = TYPE_KICK_OUT;
                if (roomId == ControllerProvider.getDataHelper()
                        .getCurrentUser().getRoom_id()) {
                    goTo(KickOutListActivity.class, userForm);
                }
            }
        } else if (v.getId() == R.id.online_user_speak_list) {
            if (getParam() != null) {
                UserForm userForm = (UserForm) getParam();
                userForm.type = TYPE_SPEAK;
                if (roomId == ControllerProvider.getDataHelper()
                        .getCurrentUser().getRoom_id()) {
                    goTo(KickOutListActivity.class, userForm);
                }
            }
        }

    }


    private void initTitleAndRefresh() {
        // A roomSrc other than 0 or 1 leaves the title unchanged.
        if (roomSrc == 0) {
            setTitle(getString(R.string.room_user_online));
        } else if (roomSrc == 1) {
            setTitle(getString(R.string.txt_liveroom_seat_setuser_up)); // 包含抱上麦的用户列表
        }
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts a fresh load through the adapter and pull-up calls endRefresh.
                // loadingMore records which direction was used last.
                adapter.beginRefresh();
                loadingMore = false;
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                adapter.endRefresh();
                loadingMore = true;

            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new RoomSeatManagePresenter(this);
        }
        return presenter;
    }

    @Override
    public void DataSuccess(LiveUserP user) {
        // Ignores empty replies, and replies that arrive after onDestroy has cleared the adapter.
        if (user == null || adapter == null)
            return;
        adapter.updateUsers(user);
    }

    @Override
    public int getRoom_id() {
        return roomId;
    }

    @Override
    public void kickRoomSuccess(LiveRoomInfoP liveRoom, int receive_uid,
                                int position) {
        // Tells clients on the room's channel that receive_uid must leave, then removes that row
        // by position. position must therefore still point at the kicked user.
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.LEAVEROOM.getVelue();
        agroaMsg.receive_uid = receive_uid;
        AgoraHelper.getInstance(this).sendChannelMessage(liveRoom.getChannel_name(),
                new Gson().toJson(agroaMsg));

        if (adapter != null) {
            adapter.removeItemAt(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void seatStatusChange(int seatStatus) {
        // 调用上下麦接口
        if (presenter != null) {
            // Uses the seat id from the form. The result comes back in
            // roomSeatsInviteUsersLockSuccess.
            presenter.inviteUsersLock(seatId, seatStatus);
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // listView is null after onDestroy, so a late finish callback does nothing.
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void requestDataFail(String content) {
        showToast(content);
    }

    @Override
    public int getSeat_id() {
        return seatId;
    }

    @Override
    public void addRoom(RManagerB managerInfo, int user_id, LiveUserB userInfo) {
        // adminActionType 0 announces a new admin on the signal channel. The row is then given
        // user_role 10 and the manager's deadline and permanence, and the list is redrawn.
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.ROOMADMIN.getVelue();
        agroaMsg.adminActionType = 0;
        agroaMsg.user_id = user_id;
        agroaMsg.admin = managerInfo;
        AgoraHelper.getInstance(RoomUserListActivity.this).sendChannelMessage(AgoraHelper.getInstance(RoomUserListActivity.this).getSignalChannel(),
                new Gson().toJson(agroaMsg));

        userInfo.setDeadline(managerInfo.getDeadline());
        userInfo.setIs_permanent(managerInfo.isIs_permanent());
        userInfo.setUser_role(10);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void removeManager(int user_id, LiveUserB userInfo) {
        // adminActionType 1 announces the removal. The row goes back to role 20 with deadline 0
        // and not permanent.
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.ROOMADMIN.getVelue();
        agroaMsg.user_id = user_id;
        agroaMsg.adminActionType = 1;
        AgoraHelper.getInstance(RoomUserListActivity.this).sendChannelMessage(AgoraHelper.getInstance(RoomUserListActivity.this).getSignalChannel(),
                new Gson().toJson(agroaMsg));
        userInfo.setUser_role(20);
        userInfo.setDeadline(0L);
        userInfo.setIs_permanent(false);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dataChangeManager(LiveUserP data) {
        // After a manager change, reloads using the default list type and the form's roomSrc.
        this.liveUserInfo = data;
        if (presenter != null) {
            presenter.searchUsers(listType, roomSrc);
        }
    }

    @Override
    public void roomSeatsInviteUsersLockSuccess(int seatNumber, int seatUserId) {
        // 发送消息
        AgroaMsg agroaMsg = new AgroaMsg();
        // Sends the seat id and the seated user on the form's channel, with this screen's userId
        // as sender, then closes the screen.
        agroaMsg.action = AgroaMsg.ActionType.SEATEBYHOST.getVelue();
        agroaMsg.seatInfo = new LiveSeatB();
        agroaMsg.seatInfo.setId(seatNumber);
        agroaMsg.seatInfo.setUser_id(seatUserId);
        agroaMsg.user_id = userId;
        AgoraHelper.getInstance(RoomUserListActivity.this).sendChannelMessage(channelName, new Gson().toJson(agroaMsg));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Fields are cleared after the base teardown; the null checks in the callbacks above
        // depend on this.
        super.onDestroy();
        adapter = null;
        liveUserInfo = null;
        listView = null;
        presenter = null;
        managerIds = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
