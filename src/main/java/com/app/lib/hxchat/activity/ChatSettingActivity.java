/*
 * Settings screen for a one-to-one chat with the user given by the MessageChatForm parameter. It
 * shows that user's avatar and name from the form and asks ChatDetailPresenter for the chat
 * detail. That detail comes back in chatsDetail and seeds the two flags for do-not-disturb and
 * message blocking, plus their switch icons. Toggling a switch flips its flag at once and sends it
 * through sendFriendMessage. The reply in friendMessage stores the disturb id list and syncs the
 * Hyphenate blacklist with the block flag. Other rows open the user's profile, open a complaint
 * page, or delete the local conversation after a confirmation dialog.
 */
package com.app.lib.hxchat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.form.MessageChatForm;
import com.app.form.UserDetailForm;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.FriendChatView;
import com.app.lib.hxchat.group.ChatDetailPresenter;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.CommomsResultP;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;

public class ChatSettingActivity extends BaseActivity implements View.OnClickListener, FriendChatView {

    private CircleImageView avatarView;
    private TextView nameView;
    private TextView idView;
    private ImageView avoidanceSwitch;
    private ImageView blockSwitch;
    private View clearHistoryView;
    private View reportView;
    private View userView;
    private boolean disturbEnabled;
    private boolean blockEnabled;
    private ChatDetailPresenter presenter;
    private MessageChatForm chatForm;
    private ImageLoadPresenter imageLoader;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        imageLoader = new ImageLoadPresenter(R.drawable.icon_login_logo);
        // The screen cannot work without the chat form, so a missing parameter closes it before
        // any view or request is set up.
        chatForm = (MessageChatForm) getParam();
        if (chatForm == null) {
            finish();
            return;
        }
        // toUserId must hold a decimal integer: Integer.parseInt throws on anything else, and the
        // same parse is repeated when opening the user page.
        presenter.loadChatDetail(Integer.parseInt(chatForm.toUserId));
        initViews();
    }

    @Override
    public ChatDetailPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatDetailPresenter(this);
        }
        return presenter;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getString(R.string.txt_chat_settings_title));
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.chat_setting_icon);
        nameView = (TextView) findViewById(R.id.chat_setting_name);
        idView = (TextView) findViewById(R.id.chat_setting_id);
        avoidanceSwitch = (ImageView) findViewById(R.id.chat_setting_message_avoidance);
        blockSwitch = (ImageView) findViewById(R.id.chat_setting_block_message);
        clearHistoryView = findViewById(R.id.chat_setting_clear_chat_history);
        reportView = findViewById(R.id.chat_setting_report);
        userView = findViewById(R.id.chat_setting_user);
        avoidanceSwitch.setOnClickListener(this);
        blockSwitch.setOnClickListener(this);
        userView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        clearHistoryView.setOnClickListener(this);
        // Avatar and nickname come from the passed form, not from the server; the ID text is
        // filled in later by chatsDetail.
        imageLoader.loadImage(chatForm.toUserAvatar, avatarView);
        nameView.setText(chatForm.toNickName);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.chat_setting_message_avoidance) {//免打扰
            // The flag is flipped before the request is sent, so friendMessage later redraws icons
            // from the new value. A second tap before the reply flips it back and sends another
            // request.
            disturbEnabled = !disturbEnabled;
            if (disturbEnabled) {
                // The third argument carries the disturb setting, "1" to turn it on and "2" to
                // turn it off; the block argument is passed as an empty string.
                presenter.sendFriendMessage(chatForm.toUserId, "", "1");
            } else {
                presenter.sendFriendMessage(chatForm.toUserId, "", "2");
            }
        } else if (v.getId() == R.id.chat_setting_block_message) {//屏蔽
            blockEnabled = !blockEnabled;
            if (blockEnabled) {
                // Same encoding in the second argument for blocking, with the disturb argument
                // passed as an empty string.
                presenter.sendFriendMessage(chatForm.toUserId, "1", "");
            } else {
                presenter.sendFriendMessage(chatForm.toUserId, "2", "");
            }
        } else if (v.getId() == R.id.chat_setting_user) {//用户主页
            UserDetailForm userDetailForm = new UserDetailForm();
            userDetailForm.isFromRoom = false;
            userDetailForm.id = Integer.parseInt(chatForm.toUserId);
            userDetailForm.isfrid = true;
            // This screen closes after opening the profile, so going back from the profile does
            // not return here.
            ControllerProvider.getCoreController().getIjumpControllerImpl().showUserDetail(userDetailForm);
            finish();
        } else if (v.getId() == R.id.chat_setting_report) {//举报
            // The complaint page is opened as a Weex route with the other user's id appended as
            // the user_id query value.
            ControllerProvider.getCoreController().openWeex("url://m/complaints?user_id=" + chatForm.toUserId);
        } else if (v.getId() == R.id.chat_setting_clear_chat_history) {//清空聊天记录
            DialogHelper.getInstance().showWebsiteDialog(this,
                    getString(R.string.txt_chat_settings_dialog_Tips),
                    getString(R.string.txt_chat_settings_dialog_content),
                    getString(R.string.txt_chat_settings_dialog_yes),
                    getString(R.string.txt_chat_settings_dialog_no), new DialogHelper.DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            // The true argument asks Hyphenate to delete the stored messages as
                            // well as the conversation entry. The app's configured main activity
                            // is then opened instead of returning to the now empty chat.
                            EMClient.getInstance().chatManager().deleteConversation(chatForm.toUserId + "", true);
                            goTo(RuntimeData.getInstance().getAppConfig().mainActivity);
                        }

                        @Override
                        public void onResult(Object data) {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });

        }
    }


    @Override
    public void chatsDetail(CommomsResultP p) {
        // These two flags are the only local record of both settings; each later tap toggles from
        // the values set here.
        disturbEnabled = p.isIs_disturb_msg();
        blockEnabled = p.isIs_shield_msg();
        // The shown ID is the server's other_user_uid, which may differ from the toUserId used for
        // requests.
        idView.setText("ID: " + p.getOther_user_uid());

        if (disturbEnabled) {
            avoidanceSwitch.setImageResource(R.drawable.setting_open);
        } else {
            avoidanceSwitch.setImageResource(R.drawable.setting_colse);
        }

        if (blockEnabled) {
            blockSwitch.setImageResource(R.drawable.setting_open);
        } else {
            blockSwitch.setImageResource(R.drawable.setting_colse);
        }

    }

    @Override
    public void friendMessage(CommomsResultP p) {
        // The disturb id list from the reply replaces the copy held in FRuntimeData, which other
        // code can read to decide whom to mute.
        FRuntimeData.getInstance().setDisturb_user_ids(p.getDisturb_user_ids());
        if (blockEnabled) {
            try {
                // The icon is set before the blacklist call inside the try, so it reflects the
                // flag even if Hyphenate throws; the exception is only printed.
                blockSwitch.setImageResource(R.drawable.setting_open);
                // The true argument is passed as the second parameter of Hyphenate's
                // addUserToBlackList, and the user id is sent as a string.
                EMClient.getInstance().contactManager().addUserToBlackList(String.valueOf(chatForm.toUserId), true);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }

        } else {
            try {
                blockSwitch.setImageResource(R.drawable.setting_colse);
                EMClient.getInstance().contactManager().removeUserFromBlackList(String.valueOf(chatForm.toUserId));
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
        // The disturb icon is redrawn from the flag toggled in onClick, since the reply's own
        // disturb state is not read here.
        if (disturbEnabled) {
            avoidanceSwitch.setImageResource(R.drawable.setting_open);
        } else {
            avoidanceSwitch.setImageResource(R.drawable.setting_colse);
        }

    }
}
