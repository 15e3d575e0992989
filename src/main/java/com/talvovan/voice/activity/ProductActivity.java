/*
 * A base activity that shows a floating room window while FRuntimeData holds a room UserForm, and
 * hides it when the screen pauses. onResume sets resumed, and the first window-focus gain after
 * that shows the window, so it appears only once the activity is in front. onNewIntent reads a
 * UserForm parameter and either leaves the room or joins another. In both cases it clears the
 * stored form and the floating window.
 */
package com.talvovan.voice.activity;

import android.content.Intent;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.util.LogUtil;

import floatwindow.float_lib.FloatWindowManager;

public class ProductActivity extends BaseActivity {
    /**
     * Set in onResume, and cleared on the first focus gain or on pause, so one resume shows the
     * window at most once.
     */
    boolean resumed;
    protected UserForm roomForm =null;

    protected void showSuspensionWindow(){
        roomForm = FRuntimeData.getInstance().getRoomUserForm();

        if (roomForm != null){
            // Stamps this activity's class onto the shared form before handing it to the window.
            roomForm.aClass = this.getClass();
            FloatWindowManager.getInstance().showFloatWindow(this,roomForm);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        LogUtil.d("hdp","onWindowFocusChanged");
        if (hasFocus && resumed){
            resumed = false;
            showSuspensionWindow();
        }
    }

    @Override
    protected void onPause() {
        LogUtil.d("hdp","onPause()");
        super.onPause();
        cancelSuspensionWindow();
        resumed = false;
    }

    protected void cancelSuspensionWindow(){
        LogUtil.d("hdp","cancelSuspensionWindow");
        if (roomForm != null){
            // Clearing roomForm makes repeated calls do nothing until showSuspensionWindow runs
            // again.
            FloatWindowManager.getInstance().hideFloatWindow(this);
            roomForm = null;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("hdp","onNewIntent");
        // The parameter is cast to UserForm. A null value ends the handling.
        UserForm roomUserForm = (UserForm)getParam();
        if (roomUserForm == null)
            return;
        // Forms with a room_id of zero or less are ignored.
        if (roomUserForm.room_id <=0)
            return;
        if (roomUserForm.isColsRoom){
            // Setting resumed makes the next focus gain call showSuspensionWindow, which then
            // finds no stored form and shows nothing.
            resumed = true;
            //退出房间
            cancelSuspensionWindow();
            FRuntimeData.getInstance().setRoomUserForm(null);
            ControllerProvider.getCoreController().exitRoom(this);
        }else {
            if (FRuntimeData.getInstance().getRoomActivity() != null)
                FRuntimeData.getInstance().getRoomActivity().finish();
            //加入房间
            roomUserForm.aClass = this.getClass();
            // Before joining, the old window and stored form are cleared, and any open room
            // activity has already been finished.
            cancelSuspensionWindow();
            FRuntimeData.getInstance().setRoomUserForm(null);
            ControllerProvider.getCoreController().gotoChatRoom(roomUserForm);
        }

    }

    @Override
    protected void onDestroy() {
        LogUtil.d("hdp","onDestroy())");
        super.onDestroy();
    }
}
