/*
 * Loads a group's member list page by page through fetchMutedGroupMembers, keeping the accumulated
 * members and the last page response in groupPage. It also runs group actions: unmuting one
 * member, and muting or unmuting the whole group. setGroupId must be called first, because loading
 * and the whole-group actions read groupId. Each successful action shows a toast, calls
 * allStopSpeakSucess, reloads the list with refresh, and records a group reminder event with code
 * 5, 6 or 7.
 */
package com.app.lib.hxchat.group;

import android.os.Handler;
import android.os.Message;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.hx.messaging.ChatEventTracker;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.GroupStopSpeakView;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.BasePresenter;
import com.app.view.BaseView2;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员列表
 */
public class GroupMemberPresenter extends BasePresenter {
    private GroupChatB groupChat;
    private String groupId;
    private List<UserSimpleB> members;
    private GroupStopSpeakView view;
    private ApiController controller;
    private GroupChatP groupPage;//用于解析总页数等
    /**
     * Rebuilt by initCallback before every request.
     */
    private DataCallback<GroupChatP> groupCallback;

    public GroupMemberPresenter(GroupStopSpeakView view) {
        this.members = new ArrayList<UserSimpleB>();
        this.groupPage = new GroupChatP();
        this.view = view;
        controller = ApiController.getInstance();
    }

    /**
     * On the last page, this toasts search_no_more and ends loading through uiHandler instead of
     * sending a request.
     */
    public void loadMore() {
        view.startRequestData();
        if (groupPage != null) {
            if (groupPage.isLastPaged()) {
                view.showToast(R.string.search_no_more);
                uiHandler.sendEmptyMessage(0);
            } else {
                requestMembers();
            }
        }
    }

    public void refresh() {
        view.startRequestData();
        // Clears the users on the stored page object and empties members, then requests again with
        // the same groupPage as the cursor.
        groupPage.setUser(null);
        members.clear();
        requestMembers();
    }


    public List<UserSimpleB> getMembers() {
        return members;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroup(GroupChatB groupChat) {
        this.groupChat = groupChat;
    }

    /**
     * 获取GroupChatB 对象
     */

    public GroupChatB getGroup() {
        return groupChat;
    }

    /**
     * Ends the loading state as a separate message.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.requestDataFinish();
        }
    };

    private void requestMembers() {
        initCallback();
        controller.fetchMutedGroupMembers(groupId, groupPage, groupCallback);
    }

    private void initCallback() {
        groupCallback= new DataCallback<GroupChatP>(){

            @Override
            public void dataCallback(GroupChatP object) {
                onResult(object);
            }

            void onResult(GroupChatP groupChatP){
                if (checkCallbackData(groupChatP, false)) {
                    if (groupChatP != null && groupChatP.isErrorNone()) {
                        // If the previous page had no user list, the list is cleared before the
                        // new page's users are appended.
                        if (groupPage.getUsers() == null) {
                            members.clear();
                        }
                        groupPage = groupChatP;
                        if (groupChatP.getUsers() != null) {
                            members.addAll(groupChatP.getUsers());
                        }
                        view.getDataSucess();
                    } else {
                        view.requestDataFail(groupChatP.getError_reason());
                    }
                }
                // requestDataFinish runs even when checkCallbackData fails. In the action
                // callbacks below, it runs only after the check passes.
                view.requestDataFinish();
            }
        };

    }

    /**
     * Takes the member off the muted list (open_user_chat). Ids are turned into strings by
     * concatenating "" to them. On success the list is reloaded and event 5 (unmuted) is tracked
     * with the member's nickname.
     */
    public void kickOut(final GroupChatB groupChatB, final UserSimpleB userSimpleB) {
        view.startRequestData();
        controller.unmuteGroupMember(groupChatB.getId() + "", userSimpleB.getId() + "", new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP object) {
                onResult(object);
            }

            protected void onResult(GroupChatP groupChatP){
                if (checkCallbackData(groupChatP, false)) {
                    if (groupChatP != null && groupChatP.isErrorNone()) {
                        view.showToast(R.string.txt_group_member_kick_out_success);
                        view.allStopSpeakSucess();
                        refresh();
                        // The event is recorded after refresh has been started, tagged with the
                        // member's nickname and the group's role.
                        ChatEventTracker.sendGroupReminderWithOperator(5,groupChatB,userSimpleB.getNickname(),groupChatB.getRole());
                    } else {
                        view.requestDataFail(groupChatP.getError_reason());
                    }
                    view.requestDataFinish();
                }

            }

        });
    }

    /**
     * 分享资料设置
     */
    public void setGroupShareSetting(final GroupChatB groupChatB) {
        view.startRequestData();
        // The whole-group calls use the stored groupId, not the id of the groupChatB argument.
        controller.muteGroupChat(groupId, new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP object) {
                onResult(object);
            }

            protected void onResult(GroupChatP groupChatP){
                if (checkCallbackData(groupChatP, false)) {
                    if (groupChatP != null && groupChatP.isErrorNone()) {
                        view.showToast(R.string.share_group_data_setting);
                        view.allStopSpeakSucess();
                        refresh();
                        // Event 6 is tagged with the current user's nickname.
                        ChatEventTracker.sendGroupReminderWithOperator(6,groupChatB,getCurrentUser().getNickname(),groupChatB.getRole());
                    } else {
                        view.requestDataFail(groupChatP.getError_reason());
                    }
                    view.requestDataFinish();
                }
            }

        });
    }
    /**
     * 取消分享资料设置
     */
    public void cancelGroupShareSetting(final GroupChatB groupChatB){
        view.startRequestData();
        controller.unmuteGroupChat(groupId, new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP object) {
                onResult(object);
            }

            protected void onResult(GroupChatP groupChatP){
                if (checkCallbackData(groupChatP, false)) {
                    if (groupChatP != null && groupChatP.isErrorNone()) {
                        view.showToast(R.string.share_group_data_setting);
                        view.allStopSpeakSucess();
                        refresh();
                        // Event 7 is tagged with the current user's nickname.
                        ChatEventTracker.sendGroupReminderWithOperator(7,groupChatB,getCurrentUser().getNickname(),groupChatB.getRole());
                    } else {
                        view.requestDataFail(groupChatP.getError_reason());
                    }
                    view.requestDataFinish();
                }
            }

        });
    }

    /**
     * Reads the current user from the data helper on every call.
     */
    public UserDetailP getCurrentUser() {
        return ControllerProvider.getDataHelper().getCurrentUser();
    }

    @Override
    public BaseView2 getView() {
        return view;
    }

}
