/*
 * Shows the account settings screen. Each row either opens another screen or URL, or asks for
 * confirmation before acting. Clearing the cache walks the cache folder with deleteFolderFile and
 * removes its contents while keeping the folder itself. Logging out first leaves any voice room
 * the user is seated in, then asks LoginPresenter2 to log out. When logoutSuccess is called back,
 * it tears down the room channel, clears the saved user and room state, opens the login screen as
 * a new task and signs out of the chat helper. The small-room toggle keeps FRuntimeData and a
 * stored preference in step.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.hx.message.HxChatHelper;
import com.app.model.AgChannelMsgManager;
import com.app.model.BaseForm;
import com.app.model.FRuntimeData;
import com.app.model.protocol.UserDetailP;
import com.app.player.MusicPlayer;
import com.app.presenter.BasePresenter;
import com.app.util.FileUtil;
import com.app.util.PreferenceUtil;
import com.app.utils.AppUtils;
import com.app.widget.DialogHelper;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.LoginPresenter2;
import com.talvovan.voice.view.LoginStateView;
import com.io.agoralib.AgoraHelper;

import java.io.File;
import java.util.HashMap;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, LoginStateView {
    private TextView logoutText;
    private View aboutLayout;
    private View feedbackLayout;
    private View commonProblemLayout;
    private View clearChatHistoryLayout;
    private View clearCacheLayout;
    private View languageLayout;
    private View accountNumberLayout;
    private LoginPresenter2 presenter;
    private View messageRemindingLayout;
    private LinearLayout closeTrendsLayout;
    private LinearLayout accountBindLayout;
    private TextView smallRoomText;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        logoutText = (TextView) findViewById(R.id.tv_logout);
        aboutLayout = findViewById(R.id.ll_person_settings_about);
        feedbackLayout = findViewById(R.id.ll_person_settings_feedback);
        commonProblemLayout = findViewById(R.id.ll_person_settings_common_problem);
        clearChatHistoryLayout = findViewById(R.id.ll_person_settings_clear_chat_history);
        clearCacheLayout = findViewById(R.id.ll_person_settings_clear_cache);
        languageLayout = findViewById(R.id.ll_person_settings_language);
        accountNumberLayout = findViewById(R.id.ll_person_settings_account_number);
        messageRemindingLayout = findViewById(R.id.ll_person_settings_message_reminding);
        closeTrendsLayout = (LinearLayout) findViewById(R.id.ll_person_settings_close_trends);
        accountBindLayout = (LinearLayout) findViewById(R.id.ll_settings_account_bind);
        smallRoomText = (TextView)findViewById(R.id.txt_small_room);
    }

    /**
     * Wires every row to this activity's onClick. The chat-history and account-number rows are
     * hidden here even though they keep click handlers.
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.person_settings);
        // The back icon gets this activity as its listener, so its click is handled in onClick's
        // view_top_left branch.
        setLeftPic(R.drawable.icon_title_back, this);
        logoutText.setOnClickListener(this);
        languageLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        clearChatHistoryLayout.setOnClickListener(this);
        commonProblemLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        accountNumberLayout.setOnClickListener(this);
        messageRemindingLayout.setOnClickListener(this);
        clearChatHistoryLayout.setVisibility(View.GONE);
        accountNumberLayout.setVisibility(View.GONE);
        closeTrendsLayout.setOnClickListener(this);
        accountBindLayout.setOnClickListener(this);
        smallRoomText.setOnClickListener(this);
        // The toggle's initial selected state comes from the runtime flag that the small-room
        // branch of onClick keeps up to date.
        smallRoomText.setSelected(FRuntimeData.getInstance().isGotoSmaill());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_top_left) {
            finish();
        } else if (v.getId() == R.id.ll_person_settings_about) {
            // The about, feedback and common-problem rows open in-app URLs through AppUtils rather
            // than starting an activity.
            AppUtils.openUrl("url://m/product_channels/about");
        } else if (v.getId() == R.id.ll_person_settings_account_number) {
            goTo(AccountNumberActivity.class);
        } else if (v.getId() == R.id.ll_person_settings_feedback) {
            AppUtils.openUrl("url://m/product_channels/service");
        } else if (v.getId() == R.id.ll_person_settings_common_problem) {
            AppUtils.openUrl("url://m/product_channels/strategies");
        } else if (v.getId() == R.id.ll_person_settings_clear_chat_history) {
            // Confirming or cancelling only shows a toast; no chat history is touched here.
            DialogHelper.getInstance().showRoomOutConfirmDialog(this,
                    getResString(R.string.settings_clear_chat_history),
                    getResString(R.string.settings_clear_chat_history_dialog),
                    getResString(R.string.no),
                    getResString(R.string.yes),
                    new DialogHelper.DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            showToast(getResString(R.string.find_determine));
                        }

                        @Override
                        public void onCancel() {
                            showToast(getResString(R.string.find_cancel));
                        }

                        @Override
                        public void onResult(Object result) {
                        }
                    });
        } else if (v.getId() == R.id.ll_person_settings_clear_cache) {
            DialogHelper.getInstance().showRoomOutConfirmDialog(this,
                    getResString(R.string.settings_clear_cache),
                    getResString(R.string.settings_clear_cache_dialog),
                    getResString(R.string.no),
                    getResString(R.string.yes),
                    new DialogHelper.DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            // A cache path that is empty or null is skipped, but the success toast
                            // still shows.
                            if (!TextUtils.isEmpty(FileUtil.getCachePath())) {
                                // Passing false deletes everything under the cache folder and
                                // keeps the folder itself.
                                deleteFolderFile(FileUtil.getCachePath(), false);
                            }
                            showToast(getResString(R.string.settings_cleared_success));
                        }

                        @Override
                        public void onResult(Object result) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

        } else if (v.getId() == R.id.ll_person_settings_language) {
            goTo(SetLanguageActivity.class);
        } else if (v.getId() == R.id.tv_logout) {
            DialogHelper.getInstance().showRoomOutConfirmDialog(this,
                    getResString(R.string.settings_prompt),
                    getResString(R.string.settings_ok_to_exit),
                    getResString(R.string.find_cancel),
                    getResString(R.string.find_determine),
                    new DialogHelper.DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            // 提交退出登录信息
                            logout();
                        }

                        @Override
                        public void onResult(Object result) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else if (v.getId() == R.id.ll_person_settings_message_reminding) {
            goTo(MessageRemindingActivity.class);
        } else if (v.getId() == R.id.ll_person_settings_close_trends) {
            goTo(CloseFeedsActivity.class);
        } else if (v.getId() == R.id.ll_settings_account_bind) {
            goTo(BindAccountActivity.class);
        } else if (v.getId() == R.id.txt_small_room){
            boolean isSmallRoom = FRuntimeData.getInstance().isGotoSmaill();
            FRuntimeData.getInstance().setGotoSmaill(!isSmallRoom);
            PreferenceUtil.getInstance().putBoolean("openSmaill",!isSmallRoom);
            smallRoomText.setSelected(!isSmallRoom);

        }
    }

    /**
     * While the user holds a seat, music is stopped and the room is left first. Logout only goes
     * ahead if the leave callback reports true, so a failed leave keeps the user logged in.
     */
    private void logout() {
        new HashMap<>().put("name", getResString(R.string.settings_exit));
        addAppsFlyerLib("10030", "退出登录");
        if (FRuntimeData.getInstance().getCurrentSeat() != null) {
            MusicPlayer.getInstance().stop();
            ControllerProvider.getCoreController().userLeaveRoom(new DataCallback() {
                @Override
                public void dataCallback(Object obj) {
                    // The callback's object is cast to Boolean, so the core controller must
                    // deliver a Boolean here.
                    handleResult((Boolean) obj);
                }

                public void handleResult(Boolean success) {
                    if (success)
                        presenter.logout();
                }
            });
        } else {
            presenter.logout();
        }
    }

    /**
     * Creates LoginPresenter2 on first use and caches it. logout() relies on this field being set.
     */
    @Override
    public BasePresenter getPresenter() {
        if (null == presenter) {
            presenter = new LoginPresenter2(this);
        }
        return presenter;
    }

    @Override
    public void loginSuccess(UserDetailP userDetail) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        DialogHelper.getInstance().dismissDialog();
    }

    /**
     * Runs after a successful logout. The Agora signal channel and media channel are left, and
     * topic messages are cleared, only when room info is still held.
     */
    @Override
    public void logoutSuccess() {
        if (FRuntimeData.getInstance().getLiveRoomInfoP() != null) {
            AgoraHelper.getInstance(getApplicationContext()).leaveSignalChannel(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name());
            AgoraHelper.getInstance(getApplicationContext()).leaveChannel();
            AgChannelMsgManager.getInstance().clearTopicMsg();
        }

        // Saving a null detail clears the stored user. The room user form is reset before the
        // login screen opens as a new task.
        ApiController.getInstance().saveUserDetail((UserDetailP) null);
        BaseForm baseForm = new BaseForm();
        baseForm.isOpenNewTask = true;
        FRuntimeData.getInstance().setRoomUserForm(null);
        goTo(LoginTypeActivity.class, baseForm);
        // The cache is cleared after navigation starts; the chat helper logout is called with a
        // null callback, so its result is not observed.
        deleteFolderFile(FileUtil.getCachePath(), false);
        HxChatHelper.getInstance().logoutWithCallback(false, null);
    }

    /**
     * Deletes depth-first. With deleteThisPath false on a root holding a/f.txt and g.txt, the call
     * recurses into a with true, deletes f.txt, then deletes a once it is empty, deletes g.txt and
     * keeps the root. A folder that still lists children after its pass is left in place.
     */
    public void deleteFolderFile(String filePath, boolean deleteThisPath) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {// 如果下面还有文件
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteFolderFile(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThisPath) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        // A folder is removed only when empty, so a child that failed to delete
                        // keeps its parent folders too.
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
