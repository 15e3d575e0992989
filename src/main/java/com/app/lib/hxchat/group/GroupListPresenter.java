/*
 * Pages through the group chats returned by fetchMyGroupJoinRequests for a GroupDataView,
 * gathering them into groups. Each request sends the last reply, groupPage, as its paging cursor.
 * refresh clears the cursor's groups and the local list before it requests. loadMore asks for the
 * next page, or if the last reply was the final page, posts a delayed toast instead.
 * groupsCallback appends each page and calls getDataSucess only when the reply holds groups.
 */
package com.app.lib.hxchat.group;

import android.os.Handler;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.GroupDataView;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.presenter.ProtocolPresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupListPresenter extends ProtocolPresenter {
    private GroupDataView view;
    private ServerApi controller;
    private GroupChatP groupPage;
    private List<GroupChatB> groups;
    private DataCallback<GroupChatP> groupsCallback;

    public GroupListPresenter(final GroupDataView view) {
        super(view);
        // view stays null until the end of the constructor. groupsCallback reads the field only
        // when a reply arrives.
        this.view = null;
        this.groupPage = new GroupChatP();
        this.groups = new ArrayList<GroupChatB>();
        this.groupsCallback = new DataCallback() {
            public void dataCallback(final Object objData) {
                handleGroupsResult((GroupChatP) objData);
            }

            public void handleGroupsResult(final GroupChatP result) {
                GroupListPresenter.this.view.requestDataFinish();
                if (GroupListPresenter.this.checkCallbackData(result, true)) {
                    if (result.getError() == result.ERROR_NONE) {
                        // A null group list on the previous cursor, which refresh sets, means the
                        // local list restarts instead of growing.
                        if (GroupListPresenter.this.groupPage.getGroup_chats() == null) {
                            GroupListPresenter.this.groups.clear();
                        }
                        // The reply becomes the cursor for the next loadMore.
                        GroupListPresenter.this.groupPage = result;
                        // A successful reply without group_chats still moves the cursor but skips
                        // getDataSucess, so the view gets only requestDataFinish.
                        if (result.getGroup_chats() != null) {
                            GroupListPresenter.this.groups.addAll(result.getGroup_chats());
                            GroupListPresenter.this.view.getDataSucess(result);
                        }
                    } else {
                        GroupListPresenter.this.view.showToast(result.getError_reason());
                    }
                }
            }
        };
        this.view = view;
        this.controller = ControllerProvider.getDataHelper();
    }

    private void requestGroups() {
        this.controller.fetchMyGroupJoinRequests(this.groupPage, this.groupsCallback);
    }

    public List<GroupChatB> getGroups() {
        return this.groups;
    }

    public void loadMore() {
        if (this.groupPage == null) {
            return;
        }
        if (this.groupPage.isLastPaged()) {
            // A new Handler is created for each call on the calling thread, which therefore needs
            // a Looper. The toast and finish run 222 ms later.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GroupListPresenter.this.view.showToast(R.string.txt_data);
                    GroupListPresenter.this.view.requestDataFinish();
                }
            }, 222L);
            return;
        }
        this.requestGroups();
    }

    public void refresh() {
        // Nulling the cursor's groups lets groupsCallback restart the list, and clearing groups
        // empties the view's data at once.
        this.groupPage.setGroup_chats(null);
        this.groups.clear();
        this.requestGroups();
    }
}
