/*
 * Creates or edits a group chat for a GroupRuleView, and through createRule fetches the creation
 * rules the form needs. updateMode chooses between editGroupChat and createGroupChat, so
 * setUpdateMode must be called before saveGroup to edit. A successful edit shows the server's
 * reason and, when saveMode is true, sends a reminder with the code 15 for the group in the reply.
 * A successful create keeps a non-empty reason in successMessage and sends a reminder with the
 * code 1 through sendGroupNotice. Both paths end loading before they validate the reply, and both
 * hand a successful reply to getDataSucceed.
 */
package com.app.lib.hxchat.group;

import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.hx.messaging.ChatEventTracker;
import com.app.lib.hxchat.callback.GroupRuleView;
import com.app.model.protocol.CreateRuleP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.presenter.ProtocolPresenter;

public class GroupEditPresenter extends ProtocolPresenter {
    private GroupRuleView view;
    private ServerApi controller;
    private String successMessage;

    public GroupEditPresenter(GroupRuleView view) {
        super(view);
        this.view = null;
        this.successMessage = "创建成功";
        // Starts in create mode. updateMode is declared below the constructor, but in Java a
        // field's position does not affect whether the constructor can assign it.
        this.updateMode = false;
        this.view = view;
        this.controller = ControllerProvider.getDataHelper();
    }

    private boolean updateMode;

    public void setUpdateMode(boolean updateMode) {
        this.updateMode = updateMode;
    }

    public boolean isUpdateMode() {
        return this.updateMode;
    }

    public void createRule() {
        this.controller.fetchGroupCreateRule(new DataCallback() {
            public void dataCallback(final Object objData) {
                handleCreateRuleResult((CreateRuleP) objData);
            }

            public void handleCreateRuleResult(final CreateRuleP result) {
                // Loading ends first, so it stops even when checkCallbackData rejects the reply.
                GroupEditPresenter.this.view.requestDataFinish();
                if (GroupEditPresenter.this.checkCallbackData(result, true)) {
                    if (result.getError() == result.ERROR_NONE) {
                        GroupEditPresenter.this.view.createRule(result);
                    } else {
                        GroupEditPresenter.this.view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

    public void sendGroupNotice(final GroupChatB group) {
        // The reminder is sent with 1 as its first argument and the given group.
        ChatEventTracker.sendGroupReminder(1, group);
    }

    public void saveGroup(final GroupChatB group, final boolean saveMode) {
        // The mode is read when saveGroup is called, so changing it while a request is in flight
        // does not change which reply handler runs.
        if (this.updateMode) {
            this.controller.editGroupChat(group, new DataCallback() {
                public void dataCallback(final Object object) {
                    handleUpdateResult((GroupChatP) object);
                }

                public void handleUpdateResult(final GroupChatP result) {
                    GroupEditPresenter.this.view.requestDataFinish();
                    if (GroupEditPresenter.this.checkCallbackData(result, true)) {
                        if (result.getError() == result.ERROR_NONE) {
                            // On a successful update, the server's reason string serves as the
                            // confirmation text.
                            GroupEditPresenter.this.view.showToast(result.getError_reason());
                            if (saveMode) {
                                final GroupChatB chat = result.getGroup_chat();
                                // The reminder uses the group from the server reply, not the group
                                // argument, with an empty operator string and 5 as the last
                                // argument.
                                ChatEventTracker.sendGroupReminderWithOperator(15, chat, "", 5);
                            }
                            GroupEditPresenter.this.view.getDataSucceed(result);
                        } else {
                            GroupEditPresenter.this.view.showToast(result.getError_reason());
                        }
                    }
                }
            });
        } else {
            this.controller.createGroupChat(group, new DataCallback() {
                public void dataCallback(final Object object) {
                    handleCreateResult((GroupChatP) object);
                }

                public void handleCreateResult(final GroupChatP result) {
                    GroupEditPresenter.this.view.requestDataFinish();
                    if (GroupEditPresenter.this.checkCallbackData(result, true)) {
                        if (result.getError() == result.ERROR_NONE) {
                            // successMessage keeps its default text unless the server returns a
                            // non-empty reason.
                            if (!TextUtils.isEmpty(result.getError_reason())) {
                                GroupEditPresenter.this.successMessage = result.getError_reason();
                            }
                            // The group notice is built from the created group in the reply, so it
                            // carries the server's copy of the group.
                            GroupEditPresenter.this.sendGroupNotice(result.getGroup_chat());
                            GroupEditPresenter.this.view.getDataSucceed(result);
                        } else {
                            GroupEditPresenter.this.view.showToast(result.getError_reason());
                            GroupEditPresenter.this.view.requestDataFinish();
                        }
                    }
                }
            });
        }
    }
}
