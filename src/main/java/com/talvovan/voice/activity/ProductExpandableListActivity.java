/*
 * Gives the expandable-list base activity the same floating room window handling as
 * ProductActivity. When no room form is stored, showSuspensionWindow resets the window manager and
 * hides the window. cancelSuspensionWindow hides the window but keeps roomForm. onNewIntent joins
 * the room for any non-null UserForm parameter, without looking at room_id or a leave flag.
 */
package com.talvovan.voice.activity;

import android.content.Intent;

import com.app.activity.BaseExpandableListActivity;
import com.app.controller.ControllerProvider;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.util.LogUtil;

import floatwindow.float_lib.FloatWindowManager;

public class ProductExpandableListActivity extends BaseExpandableListActivity {
    boolean resumed;
    protected UserForm roomForm =null;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    protected void showSuspensionWindow(){
        roomForm = FRuntimeData.getInstance().getRoomUserForm();

        if (roomForm != null){
            roomForm.aClass = this.getClass();
            FloatWindowManager.getInstance().showFloatWindow(this,roomForm);
        }else{
            // With no stored form, the manager is reset and then the window is hidden.
            FloatWindowManager.getInstance().reset();
            FloatWindowManager.getInstance().hideFloatWindow(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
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
        // roomForm is not cleared here, so it keeps the form until the next showSuspensionWindow
        // replaces it.
        if (roomForm != null){
            FloatWindowManager.getInstance().hideFloatWindow(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        UserForm roomUserForm = (UserForm)getParam();
        if (roomUserForm == null)
            return;
        // Any open room activity is finished before gotoChatRoom is called with this activity.
        if (FRuntimeData.getInstance().getRoomActivity() != null)
            FRuntimeData.getInstance().getRoomActivity().finish();
        //加入房间
        roomUserForm.aClass = this.getClass();
        ControllerProvider.getCoreController().gotoChatRoom(this,roomUserForm);
    }
}
