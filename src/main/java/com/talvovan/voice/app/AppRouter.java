/*
 * Implements FormNavigator through one lazily created shared instance, turning each navigator call
 * into a fixed action. Most methods open an activity through the core controller using the two
 * startActivity helpers, some passing a Form. The ForResult-style methods start a fixed activity
 * for result on the given activity. showEmpty and showError finish activities through
 * ActivityManager, and the two call methods leave a room or decline a call. Each target screen is
 * fixed in the method body: for example, showNotify opens NobilityActivity and hideLoading opens
 * ThemeShopActivity.
 */
package com.talvovan.voice.app;

import android.app.Activity;

import com.app.activity.BaseChatRoomActivity;
import com.app.activity.CoreActivity;
import com.app.activity.CoreExpandableListActivity;
import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.FormNavigator;
import com.app.controller.api.ApiController;
import com.app.form.CallInfoForm;
import com.app.form.MessageChatForm;
import com.app.form.NotifyForm;
import com.app.form.UserDetailForm;
import com.app.lib.chatroom.activity.CreateRoomActivity;
import com.app.lib.chatroom.activity.RoomRankActivity;
import com.app.lib.chatroom.activity.RoomUserListActivity;
import com.app.lib.hxchat.activity.ChatActivity;
import com.app.lib.hxchat.activity.ShareListActivity;
import com.app.lib.shop.activity.GiftStoreActivity;
import com.app.lib.shop.activity.LockRoomAcitivity;
import com.app.lib.shop.activity.SeatActivity;
import com.app.lib.shop.activity.SeatShopActivity;
import com.app.lib.shop.activity.ThemeShopActivity;
import com.app.lib.shop.activity.WheatCircleActivity;
import com.app.lib.shop.activity.WheatCircleShopActivity;
import com.app.lib.userdetail.activity.UserDetailsActivity;
import com.app.model.ActivityManager;
import com.app.model.FRuntimeData;
import com.app.model.form.Form;
import com.app.model.protocol.GeneralResultP;
import com.talvovan.voice.activity.CountryActivity;
import com.talvovan.voice.activity.DefaultActivity;
import com.talvovan.voice.activity.MedalActivity;
import com.talvovan.voice.activity.NobilityActivity;
import com.talvovan.voice.activity.StealthActivity;
import com.talvovan.voice.activity.VoiceRoomActivity;
import com.io.agoralib.AgoraHelper;

public class AppRouter implements FormNavigator {

    private static AppRouter instance;

    protected AppRouter() {
    }

    /**
     * The instance is created on the first call and returned on every later call.
     */
    public static AppRouter getInstance() {
        if (null == instance) {
            instance = new AppRouter();
        }
        return instance;
    }

    @Override
    public void showNotify(NotifyForm f) {
        startActivity(NobilityActivity.class, f);
    }

    @Override
    public void showMessageChat(MessageChatForm f) {
        startActivity(ShareListActivity.class, f);
    }

    @Override
    public void showUserDetail(UserDetailForm f) {
        startActivity(UserDetailsActivity.class, f);
    }

    @Override
    public void openFormForResult(Activity activity, Form form, int requestCode) {
        // Only a CoreActivity or a CoreExpandableListActivity can start CountryActivity for result
        // here; for any other activity type the call does nothing.
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).goToForResult(CountryActivity.class, form, requestCode);
        } else if (activity instanceof CoreExpandableListActivity) {
            ((CoreExpandableListActivity) activity).goToForResult(CountryActivity.class, form, requestCode);
        }
    }

    @Override
    public void startFormForResult(Activity activity, Form form, int requestCode) {
        // Uses the same dispatch as openFormForResult, but the target is DefaultActivity.
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).goToForResult(DefaultActivity.class, form, requestCode);
        } else if (activity instanceof CoreExpandableListActivity) {
            ((CoreExpandableListActivity) activity).goToForResult(DefaultActivity.class, form, requestCode);
        }
    }

    @Override
    public void showLoading() {
        startActivity(LockRoomAcitivity.class);
    }

    @Override
    public void hideCallInfo(final CallInfoForm f) {
        // Acts only when there is a current activity and the form carries call data. It declines
        // the invite on the call's channel for the form's account, then asks the server to refuse
        // the session.
        final Activity activity = FRuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            if (f != null && f.videoCallP != null) {
                AgoraHelper.getInstance(activity).refuseInvite(f.videoCallP.channel_name, f.account, "");
                ApiController.getInstance().refuseCall(f.sessionId, new DataCallback() {
                    @Override
                    public void dataCallback(Object result) {
                        onResult((GeneralResultP) result);
                    }

                    public void onResult(GeneralResultP resultP) {
                    }
                });
            }
        }
    }

    @Override
    public void hideLoading() {
        startActivity(ThemeShopActivity.class);
    }

    @Override
    public void showForm(Form form) {
        startActivity(StealthActivity.class, form);
    }

    @Override
    public void showCallInfo(CallInfoForm videoCall) {
        Activity activity = FRuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            // When the user is already in a chat room activity, that room is exited and the voice
            // room is opened with isInRoom set. The old activity finishes itself after the new one
            // has been started.
            if (activity instanceof BaseChatRoomActivity) {
                ((BaseChatRoomActivity) activity).exitRoom();
                videoCall.isInRoom = true;
                startActivity(VoiceRoomActivity.class, videoCall);
                activity.finish();
            } else {
                // From any other screen, the previous room is left through the core controller and
                // the stored room user form is cleared before the new room starts. A room activity
                // still held in runtime data is finished only if it is not already finishing.
                ControllerProvider.getCoreController().exitRoom(activity);//退出上一个房间
                FRuntimeData.getInstance().setRoomUserForm(null);//退出上一个房间
                videoCall.isInRoom = true;
                startActivity(VoiceRoomActivity.class, videoCall);
                Activity room = FRuntimeData.getInstance().getRoomActivity();
                if (room != null && !room.isFinishing()) {
                    room.finish();
                }

            }
        }
    }

    @Override
    public void openFormWithAnimation(Activity activity, Form form, int requestCode) {
        // Starts VoiceRoomActivity for result, using the same activity-type dispatch as
        // openFormForResult.
        if (activity instanceof CoreActivity) {
            ((CoreActivity) activity).goToForResult(VoiceRoomActivity.class, form, requestCode);
        } else if (activity instanceof CoreExpandableListActivity) {
            ((CoreExpandableListActivity) activity).goToForResult(VoiceRoomActivity.class, form, requestCode);
        }
    }

    @Override
    public void finishView() {
        startActivity(CreateRoomActivity.class);
    }

    @Override
    public void updateForm(Form form) {
        startActivity(GiftStoreActivity.class, form);
    }

    @Override
    public void removeForm(Form form) {
        startActivity(SeatShopActivity.class, form);
    }

    @Override
    public void onBackPressed() {
        startActivity(SeatActivity.class);
    }

    @Override
    public void clearView() {

    }

    @Override
    public void addForm(Form form) {
        startActivity(MedalActivity.class, form);
    }

    @Override
    public void refreshView() {
        startActivity(WheatCircleActivity.class);
    }

    @Override
    public void replaceForm(Form form) {
        startActivity(WheatCircleShopActivity.class, form);
    }

    @Override
    public void bindForm(Form form) {
        startActivity(ChatActivity.class, form);
    }

    @Override
    public void unbindForm(Form form) {

    }

    @Override
    public void hideForm(Form form) {

    }

    @Override
    public void showEmpty() {
        // Closes RoomRankActivity through ActivityManager instead of opening a screen.
        ActivityManager.getInstance().finishActivity(RoomRankActivity.class);
    }

    @Override
    public void showError() {
        // Closes RoomUserListActivity through ActivityManager.
        ActivityManager.getInstance().finishActivity(RoomUserListActivity.class);
    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public void validateForm(Form form) {

    }

    @Override
    public void resetForm(Form form) {

    }

    @Override
    public void submitForm(Form form) {
        // Opens ChatActivity with the form, the same as bindForm.
        startActivity(ChatActivity.class, form);
    }


    /**
     * Both helpers go through the core controller from ControllerProvider, which LiveApplication
     * sets up with its config at startup.
     */
    public void startActivity(Class<? extends Activity> clazz) {
        ControllerProvider.getCoreController().goTo(clazz);
    }

    public void startActivity(Class<? extends Activity> clazz, Form form) {
        ControllerProvider.getCoreController().goTo(clazz, form);
    }
}
