/*
 * Shows a pull-to-refresh list of voice rooms in one of five modes: hot, new, all, one country, or
 * one user's rooms. The UserForm passed in when the screen opens decides the mode and the title.
 * RoomCategoryAdapter starts the first load, pull-down refreshes and scroll-end load-more
 * requests. RoomsPresenter returns each page through dataSuccess and ends each request through
 * requestDataFinish. Tapping a room leads to enterRoomView or, for a locked room, to showRoomLock,
 * which asks for a password before entering.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.form.UserForm;
import com.app.model.protocol.RoomsP;
import com.app.model.protocol.bean.RoomsB;
import com.app.presenter.BasePresenter;
import com.app.widget.DialogHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvovan.voice.R;
import com.talvovan.voice.adapter.RoomCategoryAdapter;
import com.talvovan.voice.presenter.RoomsPresenter;
import com.talvovan.voice.view.RoomListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 房间列表
 */
public class RoomListActivity extends BaseActivity implements RoomListView {

    /**
     * 房间列表控制器
     */
    RoomsPresenter presenter;
    /**
     * 房间列表
     */
    PullToRefreshListView roomListView;
    /**
     * 列表适配器
     */
    RoomCategoryAdapter adapter;
    /**
     * 房间列表类型 0：热门 1：最新 2：全部 3：国家 4：指定用户
     */
    int roomType;
    /**
     * 用户信息
     */
    UserForm userForm;
    /**
     * 空数据界面
     */
    TextView emptyView;
    /**
     * 目标用户ID
     */
    int targetUserId;
    /**
     * 是否允许加载更多
     */
    private boolean loadMoreAvailable = true;

    /**
     * 列表来源标识
     */
    String listType = "";

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        initRoomList();
    }

    /**
     * 设置房间列表界面
     */
    private void initRoomList() {

        userForm = (UserForm) getParam(); //获取界面带过来的参数
        // The branches are tried in order and the first match wins. nickName equal to one of the
        // three localized titles selects new (1), all (2) or hot (0). room_src 3 selects a country
        // list titled with nickName. Anything else is treated as one user's rooms. listType
        // carries the same choice as a string for the adapter and for enterRoom.
        if (userForm != null && userForm.nickName.equals(getString(R.string.room_list_new_room))) { //最新房间
            setTitle(getString(R.string.room_list_new_room));
            roomType = 1;
            listType = "new";
        } else if (userForm != null && userForm.nickName.equals(getString(R.string.room_list_all))) { //全部房间
            setTitle(getString(R.string.room_list_all));
            roomType = 2;
            listType = "all";
        } else if (userForm != null && userForm.nickName.equals(getString(R.string.room_list_hot))) { //热门房间
            setTitle(getString(R.string.room_list_hot));
            roomType = 0;
            listType = "room";
        } else if (userForm != null && userForm.room_src == 3) {
            setTitle(userForm.nickName);
            roomType = 3;
            listType = "country";
        } else {//别人房间
            if (!TextUtils.isEmpty(userForm.nickName)) {
                setTitle(userForm.nickName);
            }
            roomType = 4;
            // targetUserId is set only in this branch. In the other modes it keeps its default of
            // 0, and that 0 is what the adapter receives.
            targetUserId = userForm.user_id;
            listType = "target";
        }

        roomListView = (PullToRefreshListView) findViewById(R.id.list_room);
        emptyView = (TextView) findViewById(R.id.txt_room_no_rooms);
        roomListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); //仅支持下拉刷新
        // The adapter gets the inner ListView, the presenter, the form's user_id, targetUserId and
        // listType. presenter is the field filled by getPresenter, so the adapter and this screen
        // share one instance.
        adapter = new RoomCategoryAdapter((ListView) roomListView.getRefreshableView(), this, roomType, presenter, userForm.user_id, targetUserId, listType);
        roomListView.setAdapter(adapter);
        // The first load goes through the adapter. Its reply comes back through dataSuccess and
        // requestDataFinish.
        adapter.beginRefresh(); //刷新房间列表
    }


    /**
     * 获得Presenter实例
     *
     * @return RoomsPresenter
     */
    @Override
    protected BasePresenter getPresenter() {
        // The presenter is created lazily, so every call returns the same RoomsPresenter that is
        // also handed to the adapter.
        if (null == presenter)
            presenter = new RoomsPresenter(this);
        return presenter;
    }


    /**
     * 添加视图响应事件
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
        //设置返回按钮事件
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //拉取最新数据
        roomListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down refresh takes the same adapter path as the first load.
                adapter.beginRefresh();
            }
        });

        //拉取加载更多数据
        roomListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (loadMoreAvailable) {
                    adapter.endRefresh();
                    loadMoreAvailable = false;
                }
            }
        });
    }


    /**
     * 请求数据成功的回调
     *
     * @param roomsP RoomsP
     */
    @Override
    public void dataSuccess(RoomsP roomsP) {

        // A null or empty reply to a first load or a refresh shows the empty view in place of the
        // list; an empty load-more page keeps the rooms shown. loadMoreAvailable is left unchanged.
        if (roomsP.getRooms() != null && roomsP.getRooms().size() > 0) {
            List<RoomsB> rooms = roomsP.getRooms();  //直播间
            // When isLoading is false the reply is handled as a load-more page, and rooms whose id
            // is already in the adapter are dropped before setRooms. Example: the adapter shows
            // ids 5 and 7 and the reply holds 7 and 9. Then names = {5, 7}, _removeList = [7], and
            // only room 9 is passed on. Refresh replies skip this check.
            if (!presenter.isLoading()) {
                List<RoomsB> _removeList = new ArrayList<RoomsB>();
                Set<Integer> names = new HashSet<Integer>();
                if (adapter.getItems().size() > 0) {
                    for (RoomsB p : adapter.getItems()) {
                        names.add(p.getId());
                    }
                }
                if (names.size() > 0) {
                    for (RoomsB p : rooms) {
                        if (names.contains(p.getId())) {
                            _removeList.add(p);
                        }
                    }
                }
                if (_removeList.size() > 0) {
                    // removeAll changes the list object that roomsP.getRooms() returned, not a
                    // copy made here.
                    rooms.removeAll(_removeList);
                }
            }
            loadMoreAvailable = true;
            // Ends the pull indicator, hands the rows to the adapter, and swaps the empty view out
            // for the list.
            roomListView.onRefreshComplete();
            adapter.setRooms(rooms);
            roomListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else if (presenter.isLoading() || adapter.getItems().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            roomListView.setVisibility(View.GONE);
        }

    }

    /**
     * 进入房间回调
     *
     * @param roomId      房间ID
     * @param userId      用户ID
     * @param channelName channelName
     */
    @Override
    public void enterRoomView(int roomId, int userId, String channelName) {
        // A new local UserForm, which shadows the field, carries only the room id, owner id and
        // channel name to the core controller that opens the chat room.
        UserForm userForm = new UserForm();
        userForm.room_id = roomId;
        userForm.user_id = userId;
        userForm.channel_name = channelName;
        ControllerProvider.getCoreController().gotoChatRoom(userForm);
    }

    /**
     * 密码输入弹出框
     *
     * @param roomId      房间ID
     * @param userId      用户ID
     * @param channelName channelName
     */
    @Override
    public void showRoomLock(final int roomId, final int userId, final String channelName) {
        // Shows a numeric password prompt for a locked room. Non-empty input retries enterRoom
        // with that text as the password and listType as the source. Empty input shows a toast and
        // sends nothing. onConfirm and onCancel are empty, so cancelling only closes the dialog.
        DialogHelper.getInstance().
                showNumberInputDialog(RoomListActivity.this, getResString(R.string.find_room_locked),
                        getResString(R.string.find_please_password), 0, getResString(R.string.find_cancel),
                        getResString(R.string.find_enter_room), new DialogHelper.DialogActionListener() {
                            @Override
                            public void onResult(Object d) {
                                if (!TextUtils.isEmpty(d.toString())) {
                                    presenter.enterRoom(roomId, userId, d.toString(), channelName, listType);
                                } else {
                                    presenter.showToast2(getString(R.string.room_list_dialog_null));
                                }
                            }

                            @Override
                            public void onConfirm() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
    }

    /**
     * 请求数据结束
     */
    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Ends the pull indicator when a request finishes. The empty-reply branches of dataSuccess
        // do not end it themselves.
        roomListView.onRefreshComplete();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // DialogHelper is a shared singleton. Dismissing here keeps a password prompt from staying
        // open after this screen stops.
        DialogHelper.getInstance().dismissDialog();
    }
}
