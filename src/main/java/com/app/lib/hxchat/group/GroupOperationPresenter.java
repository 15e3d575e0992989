/*
 * Carries out group-setting actions for a GroupSettingView through ApiController: loading members,
 * changing the join type and remind type, quitting, disbanding and joining. Each action passes its
 * own callback, which validates the reply, reports success or the error reason, and ends the
 * view's loading state. joinGroupFromServer first talks to the Hyphenate EMClient on a background
 * thread. It then hands the group to messageHandler, which calls addGroup on the handler's thread
 * so the app server also records the join. members is refilled by each loadMembers call and read
 * through getMembers.
 */
package com.app.lib.hxchat.group;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.view.BaseView2;
import com.app.hx.messaging.ChatEventTracker;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.GroupSettingView;
import com.app.model.FRuntimeData;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.UserSimpleB;
import com.app.presenter.BasePresenter;
import com.app.util.LogUtil;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends BasePresenter instead of ProtocolPresenter, and hands over its view through the getView
 * override rather than a super constructor call.
 */
public class GroupOperationPresenter extends BasePresenter {
    private GroupSettingView view;
    private List<UserSimpleB> members;
    private DataCallback<GroupChatP> callback;
    private ApiController controller;
    private Handler messageHandler;

    public GroupOperationPresenter(final GroupSettingView view) {
        this.members = new ArrayList<UserSimpleB>();
        // Built on the constructing thread's Looper. Messages 0 and 1 show the reply's reason, or
        // a fixed resource string when the reason is empty, and then call quitSuccess. Message 2
        // carries a GroupChatB and runs addGroup for it.
        this.messageHandler = new Handler() {
            public void handleMessage(final Message msg) {
                switch (msg.what) {
                    case 0: {
                        final GroupChatP obj = (GroupChatP) msg.obj;
                        if (TextUtils.isEmpty(obj.getError_reason())) {
                            GroupOperationPresenter.this.view.showToast(R.string.share_group_data_disband_group_success);
                        } else {
                            GroupOperationPresenter.this.view.showToast(obj.getError_reason());
                        }
                        GroupOperationPresenter.this.view.quitSuccess();
                        break;
                    }
                    case 1: {
                        final GroupChatP obj = (GroupChatP) msg.obj;
                        if (TextUtils.isEmpty(obj.getError_reason())) {
                            GroupOperationPresenter.this.view.showToast(R.string.share_group_data_group_chat_success);
                        } else {
                            GroupOperationPresenter.this.view.showToast(obj.getError_reason());
                        }
                        GroupOperationPresenter.this.view.quitSuccess();
                        break;
                    }
                    case 2: {
                        final GroupChatB group = (GroupChatB) msg.obj;
                        GroupOperationPresenter.this.addGroup(group);
                        break;
                    }
                }
            }
        };
        // The view is assigned after the handler is built, and the handler reads the field only
        // when a message arrives.
        this.view = view;
        this.controller = ApiController.getInstance();
    }

    public void loadMembers(final String groupId, final String keyword) {
        // The view enters its loading state before the request. The callback ends it only when
        // checkCallbackData accepts the reply.
        this.view.startRequestData();
        // members is cleared and a new callback is stored before each request, so repeated loads
        // replace the list instead of appending to it.
        this.prepareMembersCallback();
        this.controller.fetchGroupChatDetail(groupId, keyword, this.callback);
    }

    private void prepareMembersCallback() {
        this.members.clear();
        this.callback = new DataCallback() {
            public void dataCallback(final Object objData) {
                this.handleMembersResult((GroupChatP) objData);
            }

            public void handleMembersResult(final GroupChatP result) {
                if (GroupOperationPresenter.this.checkCallbackData(result, false)) {
                    if (result != null && result.isErrorNone()) {
                        if (result.getUsers() != null) {
                            // A reply without users leaves members empty but still reaches
                            // dataSuccess.
                            GroupOperationPresenter.this.members.addAll(result.getUsers());
                        }
                        GroupOperationPresenter.this.view.dataSuccess(result);
                    } else {
                        GroupOperationPresenter.this.view.requestDataFail(result.getError_reason());
                    }
                    // Here requestDataFinish sits inside the check, unlike addGroup, where it runs
                    // even when the check fails.
                    GroupOperationPresenter.this.view.requestDataFinish();
                }
            }
        };
    }

    public List<UserSimpleB> getMembers() {
        return this.members;
    }

    public void updateGroupSetting(final String groupId, final String settings) {
        // The settings string is sent unchanged. On success the view only gets settingSuccess,
        // with no data from the reply.
        this.controller.setGroupJoinType(groupId, settings, new DataCallback() {
            public void dataCallback(final Object objData) {
                this.handleSettingResult((GroupChatP) objData);
            }

            public void handleSettingResult(final GroupChatP result) {
                if (GroupOperationPresenter.this.checkCallbackData(result, false)) {
                    if (result != null && result.isErrorNone()) {
                        GroupOperationPresenter.this.view.settingSuccess();
                    } else {
                        GroupOperationPresenter.this.view.requestDataFail(result.getError_reason());
                    }
                    GroupOperationPresenter.this.view.requestDataFinish();
                }
            }
        });
    }

    public void exitGroup(final GroupChatB group) {
        // The group id is sent as a string. The callback captures group so that gotoMain can
        // receive it.
        this.controller.quitGroupChat("" + group.getId(), new DataCallback() {
            public void dataCallback(final Object objData) {
                this.handleExitResult((GroupChatP) objData);
            }

            public void handleExitResult(final GroupChatP result) {
                if (GroupOperationPresenter.this.checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        // On success the server's reason text is shown as the toast before the
                        // view navigates away with the quit group.
                        GroupOperationPresenter.this.view.showToast(result.getError_reason());
                        GroupOperationPresenter.this.view.gotoMain(group);
                    } else {
                        GroupOperationPresenter.this.view.requestDataFail(result.getError_reason());
                    }
                    GroupOperationPresenter.this.view.requestDataFinish();
                }
            }
        });
    }

    public void setGroupShield(final GroupChatB group, final int setting) {
        // setting is passed through as the remind type, and its range is checked only by the
        // server.
        this.controller.setGroupRemindType("" + group.getId(), setting, new DataCallback() {
            public void dataCallback(final Object objData) {
                this.handleShieldResult((GroupChatP) objData);
            }

            public void handleShieldResult(final GroupChatP result) {
                if (GroupOperationPresenter.this.checkCallbackData(result, false)) {
                    if (result != null && result.isErrorNone()) {
                        // The shielded group ids from the reply are stored in FRuntimeData's
                        // single instance before settingSuccess.
                        FRuntimeData.getInstance().setShield_group_chats_ids(result.getShield_group_chats_ids());
                        GroupOperationPresenter.this.view.settingSuccess();
                    } else {
                        GroupOperationPresenter.this.view.requestDataFail(result.getError_reason());
                    }
                    GroupOperationPresenter.this.view.requestDataFinish();
                }
            }
        });
    }

    public void dismissGroup(final GroupChatB group) {
        // Follows the same reply handling as exitGroup, but calls disbandGroupChat.
        this.controller.disbandGroupChat("" + group.getId(), new DataCallback() {
            public void dataCallback(final Object objData) {
                this.handleDismissResult((GroupChatP) objData);
            }

            public void handleDismissResult(final GroupChatP result) {
                if (GroupOperationPresenter.this.checkCallbackData(result, false)) {
                    if (result.isErrorNone()) {
                        GroupOperationPresenter.this.view.showToast(result.getError_reason());
                        GroupOperationPresenter.this.view.gotoMain(group);
                    } else {
                        GroupOperationPresenter.this.view.requestDataFail(result.getError_reason());
                    }
                    GroupOperationPresenter.this.view.requestDataFinish();
                }
            }
        });
    }

    public void addGroup(final GroupChatB group) {
        // Called directly or through message 2 from joinGroupFromServer. Success shows only a
        // toast, with no other view callback.
        this.controller.joinGroupChat("" + group.getId(), new DataCallback() {
            public void dataCallback(final Object objData) {
                this.handleAddResult((GroupChatP) objData);
            }

            public void handleAddResult(final GroupChatP result) {
                if (GroupOperationPresenter.this.checkCallbackData(result, false)) {
                    if (result != null && result.isErrorNone()) {
                        GroupOperationPresenter.this.view.showToast(R.string.txt_group_member_add_group_success);
                    } else {
                        GroupOperationPresenter.this.view.requestDataFail(result.getError_reason());
                    }
                }
                // This call sits outside the check, so loading ends even when checkCallbackData
                // rejects the reply.
                GroupOperationPresenter.this.view.requestDataFinish();
            }
        });
    }

    // Joins open groups directly and sends a join request to member-only groups.
    public void joinGroupFromServer(final GroupChatB group) {
        // The EMClient calls run on a new plain thread instead of the caller's thread. The result
        // comes back only through messageHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EMGroup grp;
                try {
                    grp = EMClient.getInstance().groupManager().getGroupFromServer(group.getGroup_id());
                } catch (HyphenateException e) {
                    LogUtil.debug("XX", "群聊:" + e.toString());
                    return;
                }

                // isMemberOnly on the server's copy of the group decides whether to join directly
                // or to apply.
                if (!grp.isMemberOnly()) {
                    try {
                        EMClient.getInstance().groupManager().joinGroup(group.getGroup_id());
                        // The reminder is sent only after joinGroup returns. It uses the current
                        // user's nickname, fetched on this background thread, and the group's
                        // role.
                        ChatEventTracker.sendGroupReminderWithOperator(2, group, getCurrentUser().getNickname(), group.getRole());
                    } catch (HyphenateException e) {
                        LogUtil.debug("XX", "群聊:" + e.toString());
                        return;
                    }
                } else {
                    try {
                        // No reminder is sent in this branch. Once the application call returns
                        // without error, addGroup is still reached.
                        EMClient.getInstance().groupManager().applyJoinToGroup(group.getGroup_id(), "求加入");
                    } catch (HyphenateException e) {
                        LogUtil.debug("XX", "群聊:" + e.toString());
                        return;
                    }
                }
                // This runs on the handler's thread only when the join or request succeeded.
                // addGroup then tells the app server.
                messageHandler.obtainMessage(2, group).sendToTarget();
            }
        }).start();
    }

    public UserDetailP getCurrentUser() {
        // Looks up the current user through ControllerProvider's data helper rather than through
        // the ApiController field.
        return ControllerProvider.getDataHelper().getCurrentUser();
    }

    @Override
    public BaseView2 getView() {
        return this.view;
    }
}
