/*
 * Lists friends who can be invited into a group, tracks which of them the user ticks, and sends
 * the invitation. Pages come from fetchGroupInviteFriends with the group id, the keyword and the
 * last page reply, and usersCallback appends them to users. A user's selection is stored in that
 * UserSimpleB's seletor flag, which selectAll, deselectAll or the view (through getUsers) can set.
 * checkInviteLimit counts the ticked users, and inviteSelected sends their ids. On success,
 * inviteCallback sends one reminder per invited user, shows the server's count text and exits the
 * view. setGroup must be called first, because requests and reminders read the group's id and
 * role.
 */
package com.app.lib.hxchat.group;

import android.os.Handler;
import android.os.Message;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.hx.messaging.ChatEventTracker;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.GroupExitView;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.ProtocolPresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupInvitePresenter extends ProtocolPresenter {
    private GroupExitView view;
    private GroupChatP groupPage;
    private List<UserSimpleB> users;
    /**
     * Ticked-user count from the most recent checkInviteLimit call. Nothing else updates it, so it
     * can be stale after the selection changes.
     */
    private int selectedCount;
    private String keyword;
    private String[] selectedIds;
    private GroupChatB group;
    private Handler messageHandler;
    private ServerApi controller;
    private DataCallback<GroupChatP> inviteCallback;
    private DataCallback<GroupChatP> usersCallback;

    public GroupInvitePresenter(final GroupExitView view) {
        super(view);
        // view is assigned at the end of the constructor. The callbacks and the handler read it
        // only when they run.
        this.view = null;
        this.groupPage = new GroupChatP();
        this.users = new ArrayList<UserSimpleB>();
        this.selectedCount = 0;
        this.keyword = "";
        // Needs a Looper on the constructing thread. getMessageHandler exposes it, so other code
        // can send 0 (a String in obj, shown as a toast before exit) or 1 (the failure toast).
        this.messageHandler = new Handler() {
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 0: {
                        final String obj = (String) msg.obj;
                        // Prefixing "" turns a null obj into the text "null" instead of throwing.
                        GroupInvitePresenter.this.view.showToast("" + obj);
                        GroupInvitePresenter.this.view.exit();
                        break;
                    }
                    case 1: {
                        GroupInvitePresenter.this.view.showToast(R.string.share_add_admin_invitation_failed);
                        break;
                    }
                }
            }
        };
        this.inviteCallback = new DataCallback() {
            public void dataCallback(final Object objData) {
                this.handleInviteResult((GroupChatP) objData);
            }

            public void handleInviteResult(final GroupChatP result) {
                GroupInvitePresenter.this.view.requestDataFinish();
                if (GroupInvitePresenter.this.checkCallbackData(result, true)) {
                    if (result.getError() == result.ERROR_NONE) {
                        // Guards against both a null and an empty array, so a reply without
                        // invitees sends no reminders but still shows the toast and exits.
                        if (result.getInvite_users() != null && result.getInvite_users().length > 0) {
                            for (int i = 0; i < result.getInvite_users().length; ++i) {
                                // One reminder per invited user. Each is sent with 3 as its first
                                // argument, the user string from the reply and the role of this
                                // presenter's group.
                                ChatEventTracker.sendGroupReminderWithOperator(3, GroupInvitePresenter.this.group, result.getInvite_users()[i], GroupInvitePresenter.this.group.getRole());
                            }
                        }
                        GroupInvitePresenter.this.view.showToast(result.getInvite_num_des());
                        GroupInvitePresenter.this.view.exit();
                    } else {
                        GroupInvitePresenter.this.view.showToast(result.getError_reason());
                    }
                }
            }
        };
        this.usersCallback = new DataCallback() {
            public void dataCallback(final Object objData) {
                this.handleUsersResult((GroupChatP) objData);
            }

            public void handleUsersResult(final GroupChatP result) {
                GroupInvitePresenter.this.view.requestDataFinish();
                if (GroupInvitePresenter.this.checkCallbackData(result, true)) {
                    if (result.getError() == result.ERROR_NONE) {
                        // A null user list on the previous cursor, which search sets, restarts the
                        // list. Otherwise the page is appended.
                        if (GroupInvitePresenter.this.groupPage.getUsers() == null) {
                            GroupInvitePresenter.this.users.clear();
                        }
                        GroupInvitePresenter.this.groupPage = result;
                        if (result.getUsers() != null) {
                            // Unlike the admin presenter, this one does not filter by role, so
                            // every user in the reply is kept.
                            GroupInvitePresenter.this.users.addAll(result.getUsers());
                        }
                        GroupInvitePresenter.this.view.getDataSucess(result);
                    } else {
                        GroupInvitePresenter.this.view.showToast(result.getError_reason());
                    }
                }
            }
        };
        this.view = view;
        this.controller = ControllerProvider.getDataHelper();
    }

    public int getSelectedCount() {
        return this.selectedCount;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(final String keyword) {
        this.keyword = keyword;
    }

    public GroupChatB getGroup() {
        return this.group;
    }

    public void setGroup(final GroupChatB group) {
        this.group = group;
    }

    public Handler getMessageHandler() {
        return this.messageHandler;
    }

    private void requestUsers() {
        // Throws NullPointerException if setGroup was never called. The groupPage argument selects
        // the page.
        this.controller.fetchGroupInviteFriends("" + this.group.getId(), this.keyword, this.groupPage, this.usersCallback);
    }

    public List<UserSimpleB> getUsers() {
        return this.users;
    }

    public void selectAll() {
        for (int i = 0; i < this.users.size(); ++i) {
            this.users.get(i).setSeletor(true);
        }
    }

    public void deselectAll() {
        for (int i = 0; i < this.users.size(); ++i) {
            this.users.get(i).setSeletor(false);
        }
    }

    public void loadMore() {
        if (this.groupPage == null) {
            return;
        }
        // On the last page nothing is requested. The toast and requestDataFinish are posted to run
        // 222 ms later.
        if (this.groupPage.isLastPaged()) {
            this.messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GroupInvitePresenter.this.view.showToast(R.string.search_no_more);
                    GroupInvitePresenter.this.view.requestDataFinish();
                }
            }, 222L);
            return;
        }
        this.requestUsers();
    }

    public void search(final String keyword) {
        this.keyword = keyword;
        // Resetting the cursor's users makes the next reply start a fresh list.
        this.groupPage.setUsers(null);
        this.users.clear();
        this.requestUsers();
    }

    public void inviteSelected() {
        final List<String> ids = new ArrayList<String>();
        // Ids are collected as strings in list order, and only for users whose seletor flag is
        // true.
        for (int i = 0; i < this.users.size(); ++i) {
            if (this.users.get(i).isSeletor()) {
                ids.add("" + this.users.get(i).getId());
            }
        }
        // With nothing ticked, no request is sent, and the view gets no requestDataFinish call
        // from this path.
        if (ids.size() <= 0) {
            return;
        }
        // The array is sized exactly, so toArray fills this same array and returns it.
        this.selectedIds = new String[ids.size()];
        this.selectedIds = ids.toArray(this.selectedIds);
        this.controller.inviteToGroupChat("" + this.group.getId(), this.selectedIds, this.inviteCallback);
    }

    // Records the number of selected users; shows a toast and returns false when 20 or more are selected.
    public boolean checkInviteLimit() {
        final List<String> ids = new ArrayList<String>();
        for (int i = 0; i < this.users.size(); ++i) {
            if (this.users.get(i).isSeletor()) {
                ids.add("" + this.users.get(i).getId());
            }
        }
        // The count is stored even when the limit is hit. With 20 ticked, selectedCount is 20 and
        // the method returns false; with 19 ticked, it is 19 and the method returns true.
        this.selectedCount = ids.size();
        if (ids.size() >= 20) {
            this.showToastRes(R.string.txt_group_invite_max_num);
            return false;
        }
        return true;
    }
}
