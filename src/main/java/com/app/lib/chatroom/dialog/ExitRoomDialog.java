/*
 * Shows a full-screen dialog with a transparent background that offers to minimize the chat room
 * or leave it. showExitDialog displays the dialog and stores the host activity and an exit flag.
 * onClick hands the chosen action back to that activity: minimize starts its floating service, and
 * exit calls exitRoom with the stored flag. A tap on the surrounding layout only dismisses the
 * dialog.
 */
package com.app.lib.chatroom.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.activity.BaseChatRoomActivity;
import com.app.lib.chatroom.R;
import com.app.util.LogUtil;

public class ExitRoomDialog extends DialogFragment implements View.OnClickListener {

    private TextView minimizeView;//最小化
    private TextView exitView;//退出房间 view

    private View signoutLayout;
    private boolean exitRoomFlag;
    private BaseChatRoomActivity activity;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout is inflated with no parent, so its root size is ignored; onStart sizes the
        // window instead.
        View view = inflater.inflate(R.layout.dialog_liveroom_exit, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();

        // A clear drawable replaces the default dialog frame, so only the inflated layout is
        // drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        // -1 is MATCH_PARENT, so the window fills the screen in both directions.
        params.width = -1;
        params.height = -1;
        window.setAttributes(params);
        // This runs after the size is set, so the full-screen window also reaches under the status
        // bar.
        setTransparentStatusBar();
        LogUtil.d("dbg", "onStart()");
    }

    private void setTransparentStatusBar() {
        // From API 21 the content is laid out behind the status bar and the bar is painted
        // transparent. Older versions can only make the bar translucent.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getDialog().getWindow();

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    private void bindViews(View view) {

        minimizeView = (TextView) view.findViewById(R.id.txt_dialg_minimize);
        exitView = (TextView) view.findViewById(R.id.txt_dialg_ex);
        signoutLayout = (View) view.findViewById(R.id.layout_signoutDialog_all);

        minimizeView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        signoutLayout.setOnClickListener(this);

    }

    /**
     * The fields are only read in onClick, after the user taps. If activity is null, the minimize
     * and exit taps do nothing.
     */
    public void showExitDialog(FragmentManager manager, BaseChatRoomActivity activity, boolean exitRoomFlag) {
        this.show(manager, "custom");
        this.activity = activity;
        this.exitRoomFlag = exitRoomFlag;
    }

    /**
     * Minimize and exit do not dismiss the dialog here; only a tap on the outer layout does.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_dialg_minimize) {
            if (activity != null) {
                activity.startFloatService();
            }
        } else if (v.getId() == R.id.txt_dialg_ex) {
            if (activity != null) {
                activity.exitRoom(exitRoomFlag);
            }
        } else if (v.getId() == R.id.layout_signoutDialog_all) {
            dismiss();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from the transactions, such as an IllegalStateException from showing after
        // the host has saved its state, is printed, and the dialog is then simply not shown.
        try {
            manager.beginTransaction().remove(this).commit(); // remove any earlier instance first
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
