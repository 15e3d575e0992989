/*
 * Lists group chats, either recommended ones or those matching a keyword, page by page, and joins
 * a group the user picks. The page field holds the last successful reply; groupsCallback stores
 * each reply there and appends its group_chats to groups, emptying groups first when the page in
 * hand had none. reloadGroups picks the request by myGroupsOnly, so a keyword reaches the server
 * only when that flag is false. selectGroup posts the chosen group to handler, which asks the
 * server to join it, and joinCallback reports the result.
 */
package com.app.lib.hxchat.group;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.GroupMemberView;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.presenter.ProtocolPresenter;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchPresenter extends ProtocolPresenter {

    private GroupMemberView view = null;
    private ServerApi controller;
    private GroupChatP page = new GroupChatP();
    private List<GroupChatB> groups = new ArrayList<>();

    public GroupSearchPresenter(GroupMemberView view) {
        super(view);
        this.view = view;
        controller = ControllerProvider.getDataHelper();
    }

    /**
     * Set by selectGroup and read by joinCallback; addSucess is skipped while it is null.
     */
    private TextView titleView;

    /**
     * Defaults to true, so reloadGroups fetches recommended groups until setMyGroupsOnly(false) is
     * called.
     */
    private boolean myGroupsOnly = true;

    public boolean isMyGroupsOnly() {
        return myGroupsOnly;
    }

    public void setMyGroupsOnly(boolean myGroupsOnly) {
        this.myGroupsOnly = myGroupsOnly;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    private String keyword = "";

    private DataCallback<GroupChatP> groupsCallback = new DataCallback<GroupChatP>() {
        @Override
        public void dataCallback(GroupChatP result) {
            view.requestDataFinish();
            if (!checkCallbackData(result, true)) {
                return;
            }
            if (result.getError() == result.ERROR_NONE) {

                // A page without group_chats makes this reply the first of a new list;
                // searchGroups nulls them to force the clear.
                if (page.getGroup_chats() == null) {
                    groups.clear();
                }

                // Stored before the append so loadMore continues from this reply and isLastPaged
                // reads it.
                page = result;

                if (result.getGroup_chats() != null) {
                    groups.addAll(result.getGroup_chats());
                    view.getDataSucess(result);
                }


            } else {

                view.showToast(result.getError_reason());
            }
        }
    };

    /**
     * Always fetches recommended groups with the current page, whatever myGroupsOnly holds.
     */
    public void loadGroups() {
        controller.fetchRecommendedGroupChats(page, groupsCallback);
    }

    ;

    private void reloadGroups() {
        // With the default true, a keyword set by searchGroups is not sent; only false routes to
        // searchGroupChats.
        if (isMyGroupsOnly()) {
            controller.fetchRecommendedGroupChats(page, groupsCallback);
        } else {
            controller.searchGroupChats(keyword, page, groupsCallback);
        }
    }

    public List<GroupChatB> getGroups() {
        return groups;
    }

    public void loadMore() {
        if (page != null) {
            // On the last page nothing is requested; after 222 ms search_no_more is shown and
            // loading ends.
            if (page.isLastPaged()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        view.showToast(R.string.search_no_more);
                        view.requestDataFinish();
                    }
                }, 222L);
            } else {
                reloadGroups();
            }
        }
    }

    public void searchGroups(String keyword) {
        // An empty or null keyword sends nothing and leaves keyword, page and groups as they were;
        // only the loading state ends, after 222 ms.
        if (TextUtils.isEmpty(keyword)) {

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    view.requestDataFinish();
                }
            }, 222L);
            return;
        }
        this.keyword = keyword;
        // Nulling group_chats on the kept page makes groupsCallback clear groups on the next
        // success.
        page.setGroup_chats(null);
        groups.clear();
        reloadGroups();
    }

    /**
     * Every message is treated as a join request, whatever its what value, and msg.obj must be a
     * GroupChatB.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            GroupChatB result = (GroupChatB) msg.obj;
            controller.joinGroupChat("" + result.getId(), joinCallback);
        }
    };

    /**
     * Starts as an empty GroupChatB and is replaced by each selectGroup call.
     */
    private GroupChatB selectedGroup = new GroupChatB();

    public void selectGroup(GroupChatB selected, TextView title) {
        this.titleView = title;
        this.selectedGroup = selected;
        // The join is queued on handler rather than sent here, so it starts in a later message on
        // the handler's thread.
        handler.obtainMessage(0, selected).sendToTarget();
    }

    private DataCallback<GroupChatP> joinCallback = new DataCallback<GroupChatP>() {
        @Override
        public void dataCallback(GroupChatP result) {
            view.requestDataFinish();
            if (!checkCallbackData(result, true)) {
                return;
            }
            if (result.getError() == result.ERROR_NONE) {
                // Success shows the default joined text unless the server sent a non-empty
                // error_reason, which is shown instead.
                if (TextUtils.isEmpty(result.getError_reason())) {
                    view.showToast(R.string.txt_group_member_add_group_success);
                } else {
                    view.showToast(result.getError_reason());
                }
                // titleView and selectedGroup are read when the reply arrives, so they hold
                // whatever the latest selectGroup call stored.
                if (titleView != null) {
                    view.addSucess(titleView, selectedGroup);
                }
            } else {
                view.showToast(result.getError_reason());
            }
        }
    };
}
