/*
 * Pages through group chats for a GroupChatListView and collects every loaded page into
 * groupChatList. refreshGroupChats empties chatPage's chat list and requests a null page, so the
 * next error-free reply clears the collected list before adding its own chats. loadMoreGroupChats
 * sends the stored page back unless it is the last one, in which case a handler message shows the
 * txt_data toast. getView and showToast2 override RoomEnterPresenter so that both route to this
 * view.
 */
package com.talvovan.voice.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.view.BaseView2;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.presenter.RoomEnterPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.view.GroupChatListView;

import java.util.ArrayList;
import java.util.List;

public class GroupChatPresenter extends RoomEnterPresenter {

    private GroupChatListView view;
    /**
     * The last error-free page. A null group_chats on it marks that the next reply starts a new
     * list.
     */
    private GroupChatP chatPage;
    private ApiController controller;
    private List<GroupChatB> groupChatList;
    private DataCallback<LiveSimpleP> groupChatCallback;
    @SuppressLint("HandlerLeak")
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            view.requestDataFinish();
            view.showToast(R.string.txt_data);
        }
    };

    public GroupChatPresenter(GroupChatListView view) {
        super(view);
        this.view = view;
        this.chatPage = new GroupChatP();
        this.groupChatList = new ArrayList<>();
        this.controller = ApiController.getInstance();
    }

    @Override
    public BaseView2 getView() {
        return view;
    }

    /**
     * 加载群聊
     */
    public void loadGroupChats(GroupChatP groupChatP) {
        view.startRequestData();
        controller.fetchGroupChat(groupChatP, new DataCallback() {
            @Override
            public void dataCallback(Object o) {
                handleGroupChats((GroupChatP) o);

            }
            public void handleGroupChats(GroupChatP p){
                // Sent before the reply is checked, so every reply triggers it.
                view.requestDataFinish();
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        // After a refresh, group_chats is null here, so the list is cleared. On a
                        // load-more reply the stored page still holds its chats, so the new chats
                        // are appended.
                        if (chatPage.getGroup_chats() == null) {
                            groupChatList.clear();
                        }
                        chatPage = p;
                        if(p.getGroup_chats() != null)
                            groupChatList.addAll(p.getGroup_chats());
                        view.showGroupChatList(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * 刷新群聊
     */
    public void refreshGroupChats() {
        // Must come before the request, because this null group_chats is what makes the reply
        // clear groupChatList.
        chatPage.setGroup_chats(null);
        loadGroupChats((GroupChatP) null);
    }

    /**
     * 加载更多群聊
     */
    public void loadMoreGroupChats() {
        // For example, current_page 5 of total_page 5 sends the toast, while 4 of 5 requests the
        // next page with chatPage.
        if (chatPage != null && chatPage.getCurrent_page() >= chatPage.getTotal_page()) {
            toastHandler.sendEmptyMessage(0);
        } else {
            loadGroupChats(chatPage);
        }
    }

    public List<GroupChatB> getGroupChatList() {
        return groupChatList;
    }

    @Override
    public void showToast2(String string) {
        view.showToast(string);
    }
}
