/*
 * Runs the member management screen of one group chat: it pages through the members that match a
 * keyword, and mutes, unmutes or removes a member. Every member request sends the id of group, so
 * setGroup must come before any of them. Paging state lives in groupPage, the last successful
 * reply; membersCallback stores each reply there and appends its users to members, emptying
 * members first when groupPage had no user list. After a mute, unmute or removal succeeds, it
 * updates the member object or the list, shows a toast and records a group reminder with code 4, 5
 * or 8. enterRoom sends a room entry broadcast.
 */
package com.app.lib.hxchat.group;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.form.UserForm;
import com.app.hx.messaging.ChatEventTracker;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.RoomEnterView;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.ProtocolPresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberManagePresenter extends ProtocolPresenter {

    private RoomEnterView view = null;
    private ServerApi controller;
    private GroupChatB group;
    /**
     * Starts as an empty GroupChatP; after each successful reply it is that reply, which both
     * feeds the next request and answers isLastPaged.
     */
    private GroupChatP groupPage = new GroupChatP();

    public GroupMemberManagePresenter(RoomEnterView view) {
        super(view);
        this.view = view;
        controller = ControllerProvider.getDataHelper();
    }

    /**
     * Shared with the view through getMembers; replies append to it and removeMember deletes from
     * it.
     */
    private List<UserSimpleB> members = new ArrayList<>();

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * searchMembers sets this keyword, and reloadMembers sends it, so paging keeps it.
     */
    private String keyword = "";


    public GroupChatB getGroup() {
        return group;
    }

    /**
     * Must receive a non-null group before any request method is called, since each one reads
     * group.getId().
     */
    public void setGroup(GroupChatB group) {
        this.group = group;
    }

    private DataCallback<GroupChatP> membersCallback = new DataCallback<GroupChatP>() {
        @Override
        public void dataCallback(GroupChatP result) {
            view.requestDataFinish();
            if (!checkCallbackData(result, true)) {
                return;
            }
            if (result.getError() == result.ERROR_NONE) {

                // A groupPage without users marks this reply as the first of a new list, so
                // members is cleared; searchMembers and refresh null the users to force that.
                if (groupPage.getUsers() == null) {
                    members.clear();
                }

                // Stored before the append so loadMore pages on from this reply.
                groupPage = result;

                if (result.getUsers() != null) {
                    members.addAll(result.getUsers());
                    // getDataSucess is called only when the reply carries users.
                    view.getDataSucess(result);
                }


            } else {

                view.showToast(result.getError_reason());


            }
        }
    };

    /**
     * Requests the page after groupPage with the current keyword. group must be set first.
     */
    private void reloadMembers() {
        controller.searchGroupMembers("" + group.getId(), keyword, groupPage, membersCallback);
    }

    public void searchMembers(String key) {
        this.keyword = key;
        // groupPage is kept and only its user list is nulled, which is the signal membersCallback
        // uses to clear members; any other paging state it holds is sent as it is.
        groupPage.setUsers(null);
        // members is also emptied here, so the view holds no old rows while the search runs.
        this.members.clear();
        // Sends key, now equal to keyword, so this is the same request reloadMembers makes.
        controller.searchGroupMembers("" + group.getId(), key, groupPage, membersCallback);
    }

    public List<UserSimpleB> getMembers() {
        return members;
    }

    public void loadMore() {
        if (groupPage != null) {
            // On the last page nothing is requested; after 222 ms search_no_more is shown and
            // loading ends.
            if (groupPage.isLastPaged()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        view.showToast(R.string.search_no_more);
                        view.requestDataFinish();
                    }
                }, 222L);
            } else {
                reloadMembers();
            }
        }
    }

    public void refresh() {
        // Same reset as searchMembers, but the stored keyword is kept.
        groupPage.setUsers(null);
        members.clear();
        reloadMembers();
    }

    /**
     * Mutes the member (close_user_chat). On success, the member is marked with user_chat false. A
     * non-empty server reason is shown in place of the default text. The event is tracked with
     * code 4.
     */
    public void muteMember(final UserSimpleB member) {
        controller.muteGroupMember("" + group.getId(), "" + member.getId(),
                new DataCallback<GroupChatP>() {

                    @Override
                    public void dataCallback(GroupChatP result) {
                        view.requestDataFinish();
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (result.getError() == result.ERROR_NONE) {
                            // The passed member object is changed in place; no reload is made.
                            member.setUser_chat(false);
                            if (TextUtils.isEmpty(result.getError_reason())) {
                                view.showToast(R.string.txt_group_member_set_a_ban_success);
                            } else {
                                view.showToast(result.getError_reason());
                            }
                            // The operator role comes from group, not from the member.
                            ChatEventTracker.sendGroupReminderWithOperator(4, group, member.getNickname(), group.getRole());
                        } else {
                            view.showToast(result.getError_reason());
                        }

                    }
                });
    }

    /**
     * Lifts the member's mute (open_user_chat). On success, the member is marked with user_chat
     * true and the event is tracked with code 5.
     */
    public void unmuteMember(final UserSimpleB member) {
        controller.unmuteGroupMember("" + group.getId(), "" + member.getId(),
                new DataCallback<GroupChatP>() {

                    @Override
                    public void dataCallback(GroupChatP result) {
                        view.requestDataFinish();
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (result.getError() == result.ERROR_NONE) {
                            member.setUser_chat(true);
                            if (TextUtils.isEmpty(result.getError_reason())) {
                                view.showToast(R.string.txt_group_member_remove_set_a_ban_success);
                            } else {
                                view.showToast(result.getError_reason());
                            }
                            ChatEventTracker.sendGroupReminderWithOperator(5, group, member.getNickname(), group.getRole());
                        } else {
                            view.showToast(result.getError_reason());
                        }

                    }
                });
    }

    /**
     * Removes the member from the group chat; on success the member is dropped from members and
     * the view is told through the no-argument getDataSucess.
     */
    public void removeMember(final UserSimpleB member) {
        controller.kickGroupMember("" + group.getId(), "" + member.getId(),
                new DataCallback<GroupChatP>() {
                    @Override
                    public void dataCallback(GroupChatP result) {
                        view.requestDataFinish();
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (result.getError() == result.ERROR_NONE) {
                            // List.remove uses equals, so it removes the first element equal to
                            // member, or nothing if there is none.
                            members.remove(member);
                            // The success toast goes through handler as what 0, so it shows in a
                            // later message on the handler's thread, after this callback returns
                            // if both share the main Looper.
                            handler.obtainMessage(0, result).sendToTarget();
                            // Code 8 records the removal.
                            ChatEventTracker.sendGroupReminderWithOperator(8, group, member.getNickname(), group.getRole());
                            view.getDataSucess();
                        } else {
                            view.showToast(result.getError_reason());
                        }

                    }
                });
    }

    /**
     * Bound to the Looper of the constructing thread; only what 0 is acted on, and other values
     * are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    GroupChatP result = (GroupChatP) msg.obj;
                    // An empty error_reason shows the default removal text; a non-empty one is
                    // shown instead.
                    if (TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(R.string.txt_group_member_remove_group_success);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                    break;
            }

        }

        ;
    };

    public void enterRoom(final int room_id, final int userId, String password, final String nickname) {
        DataCallback callback = new DataCallback<LiveSimpleP>() {
            @Override
            public void dataCallback(LiveSimpleP result) {
                if (checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        view.enterRoomView(result.getId(), userId, result.getChannel_name());
                    } else {
                        view.requestDataFail(result.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        };
        UserForm userForm = new UserForm();
        userForm.room_id = room_id;
        userForm.user_id = userId;
        userForm.passWord = password;
        // The entry request goes out as a broadcast through the core controller, carrying room id,
        // user id and password in the UserForm, not through the ServerApi used elsewhere here.
        ControllerProvider.getCoreController().sendEnterRoomBrodCast(userForm);
    }
}
