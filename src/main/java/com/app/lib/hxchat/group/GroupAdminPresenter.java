/*
 * Drives a screen that lists a group's members so that one can be made an administrator. Member
 * pages come from searchGroupMembers, which is keyed by the group id, the current keyword and the
 * last page reply held in groupPage. loadUsersCallback trims each page with filterUsers, appends
 * it to users and hands the reply to the view. addAdminCallback reports the outcome of
 * addGroupManager. setGroup must be called before search, loadMore or addAdmin, because each of
 * them reads the group's id. search resets the paging and the list, while loadMore continues from
 * groupPage, or on the last page posts a delayed no-more toast.
 */
package com.app.lib.hxchat.group;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.GroupAddView;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.ProtocolPresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupAdminPresenter extends ProtocolPresenter {
    private GroupAddView view;
    /**
     * Holds the last page reply. It is sent back with each request to pick the next page, and a
     * null user list on it tells the callback to start the accumulated list again.
     */
    private GroupChatP groupPage;
    /**
     * Members gathered across all loaded pages. The view reads them through getUsers, and
     * selectAll and deselectAll flip their selection flags in place.
     */
    private List<UserSimpleB> users;
    private String keyword;
    private String[] selectedIds;
    private GroupChatB group;
    private Handler messageHandler;
    private ServerApi controller;
    private DataCallback<GroupChatP> loadUsersCallback;
    private DataCallback<GroupChatP> addAdminCallback;

    public GroupAdminPresenter(final GroupAddView view) {
        super(view);
        // view stays null until the end of the constructor. The callbacks below read the field
        // when they run, not when they are created, so by then they see the assigned view.
        this.view = null;
        this.groupPage = new GroupChatP();
        this.users = new ArrayList<UserSimpleB>();
        this.keyword = "";
        // The no-argument Handler binds to the constructing thread's Looper, so the presenter must
        // be built on a thread that has one. Messages 0 and 1 show the invitation success and
        // failure toasts.
        this.messageHandler = new Handler() {
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 0: {
                        GroupAdminPresenter.this.view.showToast(R.string.share_add_admin_invitation_success);
                        break;
                    }
                    case 1: {
                        GroupAdminPresenter.this.view.showToast(R.string.share_add_admin_invitation_failed);
                        break;
                    }
                }
            }
        };
        this.addAdminCallback = new DataCallback() {
            public void dataCallback(final Object objData) {
                handleAddAdminResult((GroupChatP) objData);
            }

            public void handleAddAdminResult(final GroupChatP result) {
                // Loading ends before validation, so it ends even when checkCallbackData rejects
                // the reply.
                GroupAdminPresenter.this.view.requestDataFinish();
                if (GroupAdminPresenter.this.checkCallbackData(result, true)) {
                    if (result.getError() == result.ERROR_NONE) {
                        // On success, an empty reason falls back to the built-in success text. A
                        // non-empty reason is shown exactly as the server sent it.
                        if (TextUtils.isEmpty(result.getError_reason())) {
                            GroupAdminPresenter.this.view.showToast(R.string.share_add_admin_success);
                        } else {
                            GroupAdminPresenter.this.view.showToast(result.getError_reason());
                        }
                        GroupAdminPresenter.this.view.addSucess(result);
                    } else {
                        GroupAdminPresenter.this.view.showToast(result.getError_reason());
                    }
                }
            }
        };
        this.loadUsersCallback = new DataCallback() {
            public void dataCallback(final Object objData) {
                handleUsersResult((GroupChatP) objData);
            }

            public void handleUsersResult(final GroupChatP result) {
                GroupAdminPresenter.this.view.requestDataFinish();
                if (GroupAdminPresenter.this.checkCallbackData(result, true)) {
                    if (result.getError() == result.ERROR_NONE) {
                        // A null user list on the previous cursor, which search sets, means this
                        // reply starts a fresh list. Otherwise the page is appended to what is
                        // already loaded.
                        if (GroupAdminPresenter.this.groupPage.getUsers() == null) {
                            GroupAdminPresenter.this.users.clear();
                        }
                        // The reply becomes the cursor for the next loadMore. It is stored even
                        // when it carries no users.
                        GroupAdminPresenter.this.groupPage = result;
                        if (result.getUsers() != null) {
                            // filterUsers edits the reply's own list before it is copied, so the
                            // reply later passed to getDataSucess also lacks the removed members.
                            GroupAdminPresenter.this.filterUsers(result.getUsers());
                            GroupAdminPresenter.this.users.addAll(result.getUsers());
                        }
                        GroupAdminPresenter.this.view.getDataSucess(result);
                    } else {
                        GroupAdminPresenter.this.view.showToast(result.getError_reason());
                    }
                }
            }
        };
        this.view = view;
        this.controller = ControllerProvider.getDataHelper();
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

    // Drops users whose role is 5 or 10 from the list in place.
    private void filterUsers(final List<UserSimpleB> users) {
        // Decrementing i after each removal makes the loop look again at the index that the next
        // element shifted into. For roles [5, 10, 1]: at i=0 the 5 is removed, leaving [10, 1]; i
        // returns to 0 and the 10 is removed, leaving [1]; at i=0 the 1 is kept.
        for (int i = 0; i < users.size(); ++i) {
            final UserSimpleB b = users.get(i);
            if (b.getRole() == 5) {
                users.remove(i);
                --i;
            } else {
                if (b.getRole() != 10) {
                    continue;
                }
                users.remove(i);
                --i;
            }
        }
    }

    private void requestUsers() {
        // The group id is sent as a string. If setGroup has not been called, group is null and
        // this throws NullPointerException.
        this.controller.searchGroupMembers("" + this.group.getId(), this.keyword, this.groupPage, this.loadUsersCallback);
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
        // On the last page no request is made. The no-more toast and requestDataFinish run 222 ms
        // later on messageHandler's thread.
        if (this.groupPage.isLastPaged()) {
            this.messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GroupAdminPresenter.this.view.showToast(R.string.search_no_more);
                    GroupAdminPresenter.this.view.requestDataFinish();
                }
            }, 222L);
            return;
        }
        this.requestUsers();
    }

    public void search(final String keyword) {
        this.keyword = keyword;
        // Clearing the cursor's users makes the callback restart the list. Clearing users empties
        // it right away, before the reply arrives.
        this.groupPage.setUsers(null);
        this.users.clear();
        this.requestUsers();
    }

    public void addAdmin(final String id) {
        // addAdminCallback shows a toast, and on success hands the reply to addSucess.
        this.controller.addGroupManager("" + this.group.getId(), id, this.addAdminCallback);
    }
}
