/*
 * Presenter that pages through two lists, friends from fetchFriends and group chats from
 * fetchGroupChat, and appends each page to an in-memory list the view reads by position. It also
 * sends reports and chat messages through ApiController, and sends raw EMMessage objects through
 * EMClient. Each load passes the last page response back as a cursor. The reload methods reset
 * that cursor so the next result replaces the list instead of extending it. The load-more methods
 * compare current_page with total_page and, on the last page, post to emptyHandler instead of
 * requesting.
 */
package com.app.lib.hxchat.group;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.controller.api.JsBridgeBase;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.GroupReportView;
import com.app.model.protocol.ChatB;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.ProtocolPresenter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表、群聊列表、举报及消息发送
 */
public class GroupChatPresenter2 extends ProtocolPresenter {
    private ApiController controller;
    private DataCallback<ChatB> chatCallback = null;
    private DataCallback<GroupChatP> groupCallback = null;
    private DataCallback<ShareDetailsP> shareCallback;

    private List<UserSimpleB> members;
    /**
     * Set by reloadUser and cleared by the next friends result, which then empties members before
     * appending.
     */
    private boolean reloadingUsers = false;
    private List<GroupChatB> groups = new ArrayList<GroupChatB>();
    private UserP user;
    /**
     * Holds the last group-chat page and is passed as the cursor by loadMoreGroupChats. A fresh
     * instance has no group_chats, which tells the next result to clear groups.
     */
    private GroupChatP groupChatData = new GroupChatP();
    private GroupReportView view;
    /**
     * A single empty entry shown when the group list would otherwise be empty; it is removed
     * before the next page is appended.
     */
    private GroupChatB placeholderGroup = new GroupChatB();

    private LiveRoomInfoP roomInfo;
    private UserDetailP currentUser;

    public UserDetailP getCurrentUser() {
        return currentUser;
    }

    public GroupChatPresenter2(GroupReportView view) {
        super(view);
        this.view = view;
        members = new ArrayList<UserSimpleB>();
        controller = ApiController.getInstance();
        // The current user is read once, at construction.
        currentUser = ControllerProvider.getDataHelper().getCurrentUser();
    }

    /**
     * Handles the no-more-pages case by ending the loading state and showing the txt_data toast.
     */
    @SuppressLint("HandlerLeak")
    private Handler emptyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.requestDataFinish();
            view.showToast(R.string.txt_data);
        }
    };

    public void loadUserData(UserP userP) {
        view.startRequestData();
        controller.fetchFriends(0, userP, new DataCallback<UserP>() {

            @Override
            public void dataCallback(UserP object) {
                onResult(object);
            }

            // requestDataFinish is called before and again after the result check. Members are
            // appended, and replaced when the result comes from reloadUser.
            void onResult(UserP userP){
                view.requestDataFinish();
                // The flag is read and cleared before the result is checked, so a failed reload
                // does not leave it set for the next call.
                boolean reload = reloadingUsers;
                reloadingUsers = false;
                if (checkCallbackData(userP, false)) {
                    if (userP.isErrorNone()) {
                        user = userP;
                        List<UserSimpleB> userSimpleBs = userP.getUsers();
                        if (userSimpleBs != null) {
                            if (reload) {
                                members.clear();
                            }
                            members.addAll(userSimpleBs);
                            // dataSuccess fires only when the page has a non-null user list; an
                            // error reason is toasted instead.
                            view.dataSuccess(userP);
                        }
                    } else {
                        view.showToast(userP.getError_reason());
                    }
                    view.requestDataFinish();
                }
            }
        });
    }

    public void loadGroupChats(GroupChatP groupChatP) {
        view.startRequestData();
        controller.fetchGroupChat(groupChatP, new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP object) {
                onResult(object);
            }

            protected void onResult(GroupChatP groupChatP){
                view.requestDataFinish();
                if (checkCallbackData(groupChatP, true)) {
                    if (groupChatP.getError() == groupChatP.ERROR_NONE) {
                        // If the previous page had no chats (a first load or a reload), the list
                        // is cleared; otherwise only the placeholder is removed before new entries
                        // are appended.
                        if (groupChatData.getGroup_chats() == null) {
                            groups.clear();
                        } else {
                            groups.remove(placeholderGroup);
                        }
                        groupChatData = groupChatP;
                        if (groupChatP.getGroup_chats() != null) {
                            groups.addAll(groupChatP.getGroup_chats());
                            // The size is 0 only when both the kept list and the new page are
                            // empty, so the placeholder is never added twice.
                            if (groups.size() == 0) {
                                groups.add(placeholderGroup);
                            }
                        }
                        view.getDataSuccess(groupChatP);
                        // The no-group prompt depends on the server's total_entries, not on the
                        // local list size.
                        view.showNoGroupPrompt(groupChatP.getTotal_entries() == 0);
                    } else {
                        view.showToast(groupChatP.getError_reason());
                    }
                }
            }
        });
    }

    public List<UserSimpleB> getMembers() {
        return members;
    }

    public UserSimpleB getMember(int position) {
        // Returns null only when the list is empty; a position out of range on a non-empty list
        // still throws.
        if (members.size() > 0)
            return members.get(position);
        return null;
    }

    public UserP getUserData() {
        return user;
    }

    public List<GroupChatB> getGroupChats() {
        return groups;
    }

    public GroupChatB getGroupChat(int position) {
        if (groups.size() > 0)
            return groups.get(position);
        return null;
    }

    public void reloadUser() {
        reloadingUsers = true;
        loadUserData(null);
    }

    public void loadMoreUsers() {
        // When user is null, this loads from the start. Example: with current_page 3 and
        // total_page 3, nothing is requested and emptyHandler ends the loading state.
        if (user != null && user.getCurrent_page() >= user.getTotal_page()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            loadUserData(user);
        }
    }

    public void reloadGroupChats() {
        // A fresh GroupChatP has no group_chats, so the result of this load clears groups instead
        // of appending to them.
        groupChatData = new GroupChatP();
        loadGroupChats(null);
    }

    public void loadMoreGroupChats() {
        if (groupChatData != null && groupChatData.getCurrent_page() >= groupChatData.getTotal_page()) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            loadGroupChats(groupChatData);
        }
    }


    public JsBridgeBase getChatService() {
        return ControllerProvider.getCoreController();
    }

    public void reportGroupChat(String user_id, String type, String desc,
                                String image, final GroupChatB groupChatB) {
        // The arguments go to the controller in the order user_id, desc, type. On success,
        // reportSuccess receives the group, the server's word and true.
        controller.sendGroupChatMessage(user_id,desc,type,new DataCallback<GroupChatP>() {
            @Override
            public void dataCallback(GroupChatP object) {
                onResult(object);
            }

            void onResult(GroupChatP groupChatP){
                if (checkCallbackData(groupChatP, false)) {
                    if (groupChatP.isErrorNone()) {
                        view.reportSuccess(null, groupChatB, groupChatP.getWord(), true);
                    } else {
                        view.requestDataFail(groupChatP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Content and file are set only when they are non-empty. On success, reportSuccess receives
     * the user, a null group and false.
     */
    public void sendChatMessage(String userId, String contentType, String content, String fileUrl, final UserSimpleB userChatB) {
        ChatMessageP chatMessageP = new ChatMessageP();
        chatMessageP.setContent_type(contentType);
        chatMessageP.setUser_id(userId);
        if (!TextUtils.isEmpty(content)) {
            chatMessageP.setContent(content);
        }
        if (!TextUtils.isEmpty(fileUrl)) {
            chatMessageP.setFile(fileUrl);
        }
        controller.sendChatMessage(chatMessageP, new DataCallback<ChatB>(){

            @Override
            public void dataCallback(ChatB object) {
                onResult(object);
            }

            void onResult(ChatB chatB){
                if (checkCallbackData(chatB, false)) {
                    if (chatB.isErrorNone()) {
                        view.reportSuccess(userChatB, null, chatB.getWord(), false);
                    } else {
                        view.requestDataFail(chatB.getError_reason());
                    }
                }
            }
        });

    }

    public void sendMessage(EMMessage message) {
        if (message == null) {
            return;
        }
        // These three attributes are set on every message before it is sent.
        message.setAttribute("CP_chat", false);
        message.setAttribute("matching_chat", false);
        message.setAttribute("customs_chat", "0");
        EMClient.getInstance().chatManager().sendMessage(message);
        // The message is sent and then saved locally; sendSuccess runs right after both calls
        // return, without waiting for a delivery result.
        EMClient.getInstance().chatManager().saveMessage(message);
        view.sendSuccess();

    }

}
