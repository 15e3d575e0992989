/*
 * Runs a group chat on top of ChatActivity. It reads a MessageChatForm parameter, hides the gift,
 * call and game menus when the form carries a group, and gives that group to GroupChatPresenter.
 * It then loads history with the group id as the chat target. A chat-SDK group listener,
 * registered in addViewAction and removed in onDestroy, reacts when the user is removed or the
 * group is dissolved by showing a dialog that leads back to the main activity. Websocket system
 * messages are added to the list as local reminder messages. The group reloads on each resume, and
 * getDataSucess stores the fresh group in both presenter and form and updates the title.
 */
package com.app.lib.hxchat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.form.MessageChatForm;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.ChatRoomView;
import com.app.lib.hxchat.group.ChatPresenter;
import com.app.lib.hxchat.group.GroupChatPresenter;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.presenter.BasePresenter;
import com.app.util.LogUtil;
import com.app.utils.AppUtils;
import com.app.widget.DialogHelper;
import com.hyphenate.EMGroupChangeListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMucSharedFile;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 群聊主界面
 */
public class GroupMainActivity extends ChatActivity implements View.OnClickListener, ChatRoomView {

    private GroupChatPresenter chatPresenter = null;
    private GroupChatB group;

    /**
     * Only onUserRemoved and onGroupDestroyed do anything; the other callbacks are empty. Both
     * ignore events for other groups and post their dialog to the UI thread.
     */
    EMGroupChangeListener groupChangeListener = new EMGroupChangeListener() {

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

        }

        @Override
        public void onRequestToJoinReceived(String groupId, String groupName, String applyer, String reason) {

        }

        /**
         * 用户申请的加群申请被同意
         */
        public void onRequestToJoinAccepted(String groupId, String groupName, String accepter) {

        };

        /**
         * 用户申请的加群申请被拒绝
         */
        public void onRequestToJoinDeclined(String groupId, String groupName, String decliner, String reason) {

        };

        public void onInvitationAccepted(String groupId, String inviter, String reason) {

        }

        public void onInvitationDeclined(String groupId, String invitee, String reason) {

        }

        /**
         * 当前用户被管理员移除出群组
         */
        @Override
        public void onUserRemoved(String groupId, final String groupName) {
            if (TextUtils.equals(groupId, group.getGroup_id())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The "{#V#}" placeholder in the resource string is replaced with the
                        // group name before the dialog shows it.
                        String refreshName = getString(R.string.txt_groupmain_remove);
                        refreshName = refreshName.replace("{#V#}", groupName);
                        sendText(refreshName);
                    }
                });
            }
        }

        /**
         * 群组被解散
         */
        @Override
        public void onGroupDestroyed(String groupId, final String groupName) {
            if (TextUtils.equals(groupId, group.getGroup_id())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String refreshName = getString(R.string.txt_groupmain_dissolve);
                        refreshName = refreshName.replace("{#V#}", groupName);
                        sendText(refreshName);
                    }
                });

            }
        }

        @Override
        public void onAutoAcceptInvitationFromGroup(String groupId, String inviter, String inviteMessage) {
        }

        @Override
        public void onMuteListAdded(String groupId, final List<String> mutes, final long muteExpire) {
        }

        @Override
        public void onMuteListRemoved(String groupId, final List<String> mutes) {
        }

        @Override
        public void onAdminAdded(String groupId, String administrator) {
            // 群聊成员增加管理员
        }

        @Override
        public void onAdminRemoved(String groupId, String administrator) {
            // 群聊成员删除管理员
        }

        @Override
        public void onOwnerChanged(String groupId, String newOwner,
                                   String oldOwner) {
            //群聊群主变更
        }

        @Override
        public void onMemberJoined(String groupId, String member) {
            // 开放群上一个新成员加入

        }

        @Override
        public void onMemberExited(String groupId, String member) {
            //开放群某成员主动退出
        }

        @Override
        public void onAnnouncementChanged(String arg0, String arg1) {
        }

        @Override
        public void onSharedFileAdded(String groupId, EMMucSharedFile file) {
        }

        @Override
        public void onSharedFileDeleted(String groupId, String fileId) {
        }

    };

    @Override
    protected BasePresenter getPresenter() {
        return chatPresenter();
    }

    /**
     * websocket接收消息回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebsocketMessage(WebSocketMsgForm form) {
        // Only the "group_chat_system_message" action is handled. Its content becomes a local text
        // message addressed to toUserId, which holds the group id. The message is tagged with
        // reminder attributes and appended straight to the adapter's list without being sent.
        if (form.getAction().equals("group_chat_system_message")) {
            //系统消息
            final EMMessage tips = EMMessage.createTxtSendMessage(form.getContent(), String.valueOf(chatForm.toUserId));
            tips.setAttribute("GroupReminder", "GroupReminder");
            tips.setChatType(EMMessage.ChatType.GroupChat);
            tips.setAttribute("Reminder_type", 99);
            tips.setAttribute("chat_beOperatedname", form.getContent());
            chatAdapter.getMessages().add(tips);
            chatAdapter.notifyDataSetChanged();
            ListView lv = (ListView) chatListView.getRefreshableView();
            // Scrolls to count - 1, which is the reminder just appended.
            lv.setSelection(chatAdapter.getCount() - 1);
        }
    }


    @Override
    public void requestDataFail(String session) {
        // An empty failure message is only logged; a non-empty one is shown as a toast.
        hideProgress();
        if (TextUtils.isEmpty(session)) {
            LogUtil.log("XX", "GroupMainActivity:requestDataFail");
        } else {
            showToast(session);
        }
    }

    @Override
    protected void loadMessages(boolean isHistory) {
        chatPresenter().setConversation(group.getGroup_id(), 2, 20, isHistory);
    }

    @Override
    protected void onAfterCreate(Bundle paramBundle) {
        // Everything below reads chatForm, so a missing parameter ends the screen before any of it
        // runs.
        chatForm = (MessageChatForm) getParam();

        if (chatForm == null) {
            finish();
            return;
        }

        // The gift, call and game entries are hidden only when the form carries a group. A form
        // without one finishes a few lines below anyway.
        if (!AppUtils.isNull(chatForm.getGroupChat())) {
            giftMenu.setVisibility(View.GONE);
            callMenu.setVisibility(View.GONE);
            giftLayout.setVisibility(View.GONE);
            gameMenu.setVisibility(View.GONE);
        }

        // 获取群聊信息
        group = chatForm.getGroupChat();
        if (group == null) {
            LogUtil.logError("XX", "群聊:进入群聊没传群聊数据");
            finish();
            return;
        }

        // 设置Presenter
        chatPresenter.setGroup(group);

        // 设置聊天室ID
        chatForm.toUserId = group.getGroup_id();

        // 获取聊天记录
        loadMessages(true);

        // Called only after the presenter's group is set, because addViewAction reads
        // chatPresenter.getGroup() for the title and for the members button.
        addViewAction();
        FRuntimeData.getInstance().setVibratingSound(true);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        ((TextView) findViewById(com.app.core.R.id.txt_top_center)).setText(chatPresenter.getGroup().getName());
        // The members button passes a fresh GroupChatB carrying only the two ids, id and group_id,
        // to GroupDetailsActivity.
        setRightPic(R.drawable.activity_groupmain_members, (View v) -> {
            GroupChatB group = new GroupChatB();
            group.setId(chatPresenter.getGroup().getId());
            group.setGroup_id(chatPresenter.getGroup().getGroup_id());
            goTo(GroupDetailsActivity.class, group);
        });
        setLeftPic(R.drawable.icon_title_back, (View v) -> {
            finish();
        });

        // This registration is paired with the removal in onDestroy. Until then the listener's
        // events use this screen's group field.
        EMClient.getInstance().groupManager().addGroupChangeListener(groupChangeListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the group on every resume, so changes made on other screens reach getDataSucess
        // and refresh the title.
        chatPresenter.loadGroup(group.getId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().groupManager().removeGroupChangeListener(groupChangeListener);
    }

    /**
     * Lazily created. getPresenter, loadMessages and the rest of the screen all share this one
     * instance.
     */
    @Override
    protected ChatPresenter chatPresenter() {
        if (null == chatPresenter) {
            chatPresenter = new GroupChatPresenter(this);
        }
        return chatPresenter;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started with request code 451 returns RESULT_OK, this chat closes as well.
        if (resultCode == RESULT_OK && requestCode == 451) {
            finish();
        }
    }

    @Override
    public void getDataSucess(GroupChatP groupChatP) {
        // 刷新群UI
        chatPresenter.setGroup(groupChatP.getGroup_chat());
        chatForm.setGroupChat(groupChatP.getGroup_chat());
        ((TextView) findViewById(R.id.txt_top_center)).setText(groupChatP.getGroup_chat().getName());
        super.getDataSucess(groupChatP);
    }


    /**
     * The dialog opens on whichever activity is currently in front, not necessarily this one.
     * Nothing shows if there is no such activity or it is finishing. Confirming finishes
     * activities back to the configured main activity; cancelling does nothing.
     */
    private void sendText(String refreshName) {
        Activity activity = FRuntimeData.getInstance().getCurrentActivity();
        if (activity != null && !activity.isFinishing()) {
            DialogHelper.getInstance().showRoomOutDialog(activity, "", refreshName, "",
                    getString(R.string.txt_determine), new DialogHelper.DialogActionListener() {

                        @Override
                        public void onResult(Object session) {
                        }

                        @Override
                        public void onConfirm() {
                            FRuntimeData.getInstance().finishActivityTo(RuntimeData.getInstance().getAppConfig().mainActivity.getSimpleName());
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    // 刷新群名字
    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        // The base class handles the incoming messages first. The title update then runs on the UI
        // thread, because it touches a view.
        super.onMessageReceived(messages);

        // 刷新群名字
        runOnUiThread(() -> updateNameFromMessages(messages));
    }

    /**
     * Each message with a non-empty "extra_group_update_name" attribute sets the title. When one
     * batch has several such messages, the last one wins.
     */
    private void updateNameFromMessages(List messages) {
        for (int i = 0; i < messages.size(); i++) {
            EMMessage tempMessage = (EMMessage) messages.get(i);
            String refreshName = tempMessage.getStringAttribute("extra_group_update_name", "");
            if (!TextUtils.isEmpty(refreshName)) {
                ((TextView) findViewById(R.id.txt_top_center)).setText(refreshName);
            }
        }
    }

    /**
     * Group chat always reports the send lock as on. How that flag is used is decided in
     * ChatActivity.
     */
    @Override
    protected boolean isSendLocked() {
        return true;
    }
}
