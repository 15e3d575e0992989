/*
 * Loads the managers of a group chat into members and removes a manager, reporting each step to a
 * GroupDeleteView. loadMembers marks the view busy, empties members and builds a new callback
 * through resetCallback, then calls fetchGroupManagers; the callback appends the returned users
 * and reports success or failure before ending the view's loading state.
 */
package com.app.lib.hxchat.group;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.view.BaseView2;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.GroupDeleteView;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员
 */
public class GroupMembersPresenter extends BasePresenter {

    private GroupDeleteView view;
    private ApiController controller;
    private DataCallback<GroupChatP> membersCallback;
    private List<UserSimpleB> members = new ArrayList<>();

    public GroupMembersPresenter(GroupDeleteView view) {
        this.view = view;
        controller = ApiController.getInstance();

    }

    public void loadMembers(String groupId) {
        this.view.startRequestData();
        // Must run before the fetch: it empties members so this load does not stack onto the
        // previous one.
        resetCallback();
        controller.fetchGroupManagers(groupId, membersCallback);
    }

    public List<UserSimpleB> getMembers() {
        return members;
    }

    private void resetCallback() {
        members.clear();
        membersCallback = new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP result) {
                // checkCallbackData is given false; when it returns false the method exits before
                // requestDataFinish runs.
                if (!checkCallbackData(result, false)) {
                    return;
                }
                if (result != null && result.isErrorNone()) {
                    if (result.getUsers() != null) {
                        members.addAll(result.getUsers());
                    }
                    // getDataSucess is called on success even when the reply has no users.
                    view.getDataSucess(result);
                } else {
                    view.requestDataFail(result.getError_reason());
                }

                view.requestDataFinish();
            }
        };
    }

    /**
     * Hands BasePresenter the view this presenter works with.
     */
    @Override
    public BaseView2 getView() {
        return view;
    }

    /**
     * Removes userId as a manager of groupId; on success it shows share_admin_deleted and calls
     * delSucess, leaving members unchanged.
     */
    public void removeMember(String groupId, final String userId) {
        view.startRequestData();
        controller.removeGroupManager(groupId, userId, new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP result) {
                if (!checkCallbackData(result, false)) {
                    return;
                }
                if (result != null && result.isErrorNone()) {
                    view.showToast(R.string.share_admin_deleted);
                    view.delSucess();
                } else {
                    view.requestDataFail(result.getError_reason());
                }
                view.requestDataFinish();

            }
        });
    }
}
