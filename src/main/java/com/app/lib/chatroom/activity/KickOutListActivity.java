/*
 * Shows a paged list of a room's users, chosen by the UserForm type: type 1 loads online users,
 * and any other value uses loadUsers. UserListPresenter fetches pages and hands them to
 * dataSuccess, which replaces the adapter's data on page 1 and appends later pages. Pull down
 * reloads the first page, and pull up asks for the next one. removeSuccess drops a row once the
 * presenter reports the removal.
 */
package com.app.lib.chatroom.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.form.UserForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.adapter.KickOutAdapter;
import com.app.lib.chatroom.presenter.UserListPresenter;
import com.app.lib.chatroom.view.LiveUserView;
import com.app.model.protocol.LiveUserP;
import com.app.presenter.BasePresenter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;

public class KickOutListActivity extends BaseActivity implements LiveUserView {

    private PullToRefreshRecyclerView refreshLayout;
    private RecyclerView recyclerView;
    private UserListPresenter presenter;
    private KickOutAdapter listAdapter;
    private int roomId;
    private int kickType;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_kick_out_list);
        super.onCreateContent(savedInstanceState);
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without a parameter, only the back button is set up: no list or adapter is created, so
        // dataSuccess and removeSuccess return early on the null adapter.
        if (getParam() == null) {
            return;
        }
        UserForm userForm = (UserForm) getParam();
        roomId = userForm.room_id;
        kickType = userForm.type;
        if (userForm.type == 1) {
            presenter.loadOnlineUsers(roomId);
            setTitle(getString(R.string.online_user_kick_out_list));
        } else {
            presenter.loadUsers(roomId);
            setTitle(getString(R.string.online_user_speak_list));
        }
        refreshLayout = (PullToRefreshRecyclerView) findViewById(R.id.rv_kick_out_list);
        recyclerView = refreshLayout.getRefreshableView();
        // BOTH enables the pull-down and the pull-up gesture.
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives the presenter, room id and kickType, so row actions call back into
        // this same presenter.
        listAdapter = new KickOutAdapter(this, presenter, roomId, kickType);
        recyclerView.setAdapter(listAdapter);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // kickType is read on each gesture, so a refresh always uses the same presenter
                // methods as the initial load.
                if (presenter != null) {
                    if (kickType == 1) {
                        presenter.loadOnlineUsers(roomId);
                    } else {
                        presenter.loadUsers(roomId);
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                if (presenter != null) {
                    if (kickType == 1) {
                        presenter.loadMoreOnlineUsers(roomId);
                    } else {
                        presenter.loadMoreUsers(roomId);
                    }
                }
            }
        });
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        refreshLayout.onRefreshComplete();
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void dataSuccess(LiveUserP result) {
        if (listAdapter == null) {
            return;
        }
        // Page 1 means a fresh load and replaces the list, as after a pull down. Page 2 and later
        // pages append, as after a pull up.
        if (result.getCurrent_page() == 1) {
            listAdapter.setUsers(result.getUsers());
        } else {
            listAdapter.addUsers(result.getUsers());
        }
    }

    @Override
    public void removeSuccess(int position) {
        if (listAdapter != null) {
            listAdapter.removeUser(position);
        }
    }

}
