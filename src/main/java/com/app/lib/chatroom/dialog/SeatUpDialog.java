/*
 * Builds a dialog that sits at the bottom of the screen with two seat options and a cancel entry.
 * Taps on the options are reported to the listener given in the constructor, and each handled tap
 * then dismisses the dialog.
 */
package com.app.lib.chatroom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.lib.chatroom.R;

public class SeatUpDialog extends Dialog implements View.OnClickListener {

    private TextView firstItem, secondItem, thirdItem, cancelItem;
    Context context;

    public SeatUpDialog(Context context, OnOptionSelectedListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
        // The whole UI is built in the constructor, so the dialog is ready to show as soon as it
        // is created.
        initViews();
    }

    private OnOptionSelectedListener listener;

    public interface OnOptionSelectedListener {
        void onFirstOptionSelected();

        void onSecondOptionSelected();
    }


    private void initViews() {
        setContentView(R.layout.layout_custom_dialog_ui);
        firstItem = (TextView) findViewById(R.id.tv_item_first);
        secondItem = (TextView) findViewById(R.id.tv_item_second);
        thirdItem = (TextView) findViewById(R.id.tv_item_third);
        cancelItem = (TextView) findViewById(R.id.tv_cancel);

        firstItem.setText(R.string.room_seat_up_everyone);
        secondItem.setText(R.string.room_seat_up_member);
        // Only two options are used, so the third row of the shared layout is hidden and gets no
        // click listener.
        thirdItem.setVisibility(View.GONE);
        cancelItem.setText(context.getString(R.string.txt_cancel));

        firstItem.setOnClickListener(this);
        secondItem.setOnClickListener(this);
        cancelItem.setOnClickListener(this);

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialog_anim);
        // The attribute object is edited for full width, content height and bottom gravity. Taps
        // outside the dialog cancel it.
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        // With no listener, every tap returns here, so even cancel leaves the dialog open.
        if (listener == null) {
            return;
        }
        int i = v.getId();
        if (i == R.id.tv_item_first) {
            listener.onFirstOptionSelected();
        } else if (i == R.id.tv_item_second) {
            listener.onSecondOptionSelected();
        }
        // Reached for both options and for cancel, which matches neither id.
        dismiss();
    }

}
