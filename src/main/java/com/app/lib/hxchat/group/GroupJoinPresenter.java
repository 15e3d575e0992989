/*
 * Lists pending requests to join a group chat, page by page, and lets the user approve them.
 * loadMembers sends page, the last reply kept, to fetchGroupJoinRequests, and membersCallback
 * stores each successful reply as the new page and appends its users to members. refresh swaps in
 * a new page and empties members; loadMore asks for the next page unless the current one is the
 * last. Approval goes through approveGroupJoin; on success a message to handler shows the reply's
 * text and refreshes the list, and a group reminder with code 2 is sent.
 */
package com.app.lib.hxchat.group;

import android.os.Handler;
import android.os.Message;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.hx.messaging.ChatEventTracker;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.GroupInfoView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.ProtocolPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料
 */
public class GroupJoinPresenter extends ProtocolPresenter {

    private GroupInfoView view = null;
    private ServerApi controller;
    /**
     * Holds the most recent successful reply; it is both the paging cursor sent with the next
     * request and the source of isLastPaged.
     */
    private GroupChatP page = new GroupChatP();
    /**
     * Assigned in the instance initializer below, which runs before the constructor body, so it is
     * set before any load can start.
     */
    private DataCallback<GroupChatP> membersCallback;
    /**
     * Returned by reference from getMembers; it grows across pages and is emptied by refresh.
     */
    private List<UserSimpleB> members = new ArrayList<>();

    public GroupJoinPresenter(GroupInfoView view) {
        super(view);
        this.view = view;
        controller = ControllerProvider.getDataHelper();
    }

    /**
     * Approves the join request of user for the group chat whose id user carries.
     */
    public void joinGroup(final UserSimpleB user) {
        controller.approveGroupJoin("" + user.getGroup_chat_id(), "" + user.getId(),
                new DataCallback<GroupChatP>() {

                    @Override
                    public void dataCallback(GroupChatP result) {
                        view.requestDataFinish();
                        if (!checkCallbackData(result, true)) {
                            return;
                        }
                        if (result.getError() == result.ERROR_NONE) {
                            String key = "" + user.getId();
                            GroupChatB g = new GroupChatB();
                            g.setId(user.getGroup_chat_id());
                            // The success toast and the list refresh are queued on handler as what
                            // 0 rather than run here; the GroupChatB being built is not part of
                            // that message.
                            handler.obtainMessage(0, result).sendToTarget();
                            // 环信参数
                            g.setName(user.getGroup_name());
                            g.setAvatar_file_small_url(user.getGroup_avatar_url());
                            g.setGroup_id(user.getGroup_id());
                            // The reminder uses code 2 with the approved user's nickname and role,
                            // after g has the group's name, small avatar URL and group_id.
                            ChatEventTracker.sendGroupReminderWithOperator(2, g, user.getNickname(), user.getRole());
                        } else {

                            view.showToast(result.getError_reason());
                        }

                    }
                });
    }

    /**
     * Refuses a join request with a reason; once checkCallbackData accepts the reply, the view
     * shows its error_reason whether it succeeded or not.
     */
    private void respondInvite(int group_id, String reason, int userId) {
        controller.refuseGroupJoin(group_id, reason, userId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                view.requestDataFinish();
                if (!checkCallbackData(object, true)) {
                    return;
                }
                if (object.getError() == object.ERROR_NONE) {
                    view.showToast(object.getError_reason());
                } else {
                    view.showToast(object.getError_reason());
                }
            }
        });
    }

    private void loadMembers() {
        controller.fetchGroupJoinRequests(page, membersCallback);
    }

    public List<UserSimpleB> getMembers() {
        return members;
    }

    /**
     * new Handler() binds to the Looper of the thread that builds the presenter, so construction
     * must happen on a thread with a Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what decides the type of msg.obj: 1 carries a GroupChatB for a refusal, any
            // other value a GroupChatP whose text is shown before refresh; a mismatched type
            // throws ClassCastException.
            if (msg.what != 1) {
                GroupChatP result = (GroupChatP) msg.obj;
                view.showToast(result.getError_reason());
                refresh();
            } else {
                GroupChatB result = (GroupChatB) msg.obj;
                // The GroupChatB supplies the refusal: getId as the group id, error_reason as the
                // reason text, and user_id as the user.
                respondInvite(result.getId(), result.getError_reason(), result.getUser_id());
            }

        }
    };

    public void loadMore() {
        if (page != null) {
            // On the last page no request is made; after 222 ms the view shows txt_data and its
            // loading state ends.
            if (page.isLastPaged()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        view.showToast(R.string.txt_data);
                        view.requestDataFinish();
                    }
                }, 222L);
            } else {
                loadMembers();
            }
        }
    }

    /**
     * This starts again from a new page, so paging begins at the first page and the callback sees
     * a fresh load. The list is cleared here anyway.
     */
    public void refresh() {
        page = new GroupChatP();
        members.clear();
        loadMembers();
    }

    {
        membersCallback = new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP result) {
                view.requestDataFinish();
                if (!checkCallbackData(result, true)) {
                    return;
                }
                if (result.getError() == result.ERROR_NONE) {

                    // If the page in hand has no user list, this reply is treated as the first one
                    // and members is emptied before the append; once a reply with users is stored,
                    // later replies append to it.
                    if (page.getUsers() == null) {
                        members.clear();
                    }

                    // The reply replaces page before the append, so the next loadMore continues
                    // from it and isLastPaged reads it.
                    page = result;

                    // showGroupInfo is skipped when the reply has no users.
                    if (result.getUsers() != null) {
                        members.addAll(result.getUsers());
                        view.showGroupInfo(result);
                    }


                } else {

                    view.showToast(result.getError_reason());


                }
            }

            ;
        };
    }

}
