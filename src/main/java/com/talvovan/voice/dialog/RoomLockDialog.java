/*
 * Collects a number typed by the user in a full-screen dialog fragment and passes it to an
 * InputCallback. configure stores the texts, mode, context and callback, then shows the fragment.
 * onCreateView later inflates the layout, and initViews copies those stored values into the views,
 * so configure must come first. Confirm sends the trimmed input, cancel reports cancellation, and
 * a tap on the outer layout just closes the dialog.
 */
package com.talvovan.voice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.listener.InputCallback;
import com.app.util.DisplayUtil;
import com.app.util.LogUtil;
import com.talvovan.voice.R;

public class RoomLockDialog extends DialogFragment implements View.OnClickListener {
    private InputCallback callback;
    private boolean locked;
    TextView cancelButton, sureButton, titleView;
    EditText contentInput;
    private View layoutAll;
    String title, hint, cancelText, sureText;
    int cancelMode;
    Context context;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_room_lock, null);
        initViews(root);
        return root;
    }

    /**
     * Each time the fragment starts, the window gets a transparent background and match-parent
     * size, so the layout's own outer area fills the screen.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        DisplayMetrics outMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = FrameLayout.LayoutParams.MATCH_PARENT;
        p.height = FrameLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(p);
        LogUtil.d("dev", "onStart()");
    }

    /**
     * A null or empty title, hint or button text shows as an empty string, and the field accepts
     * numeric input only.
     */
    private void initViews(View root) {
        cancelButton = (TextView) root.findViewById(R.id.txt_cancle_event);
        sureButton = (TextView) root.findViewById(R.id.txt_sure_event);
        contentInput = (EditText) root.findViewById(R.id.edit_content);
        titleView = (TextView) root.findViewById(R.id.txt_title);
        layoutAll = (View) root.findViewById(R.id.layout_all);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        layoutAll.setOnClickListener(this);
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        cancelButton.setText(TextUtils.isEmpty(cancelText) ? "" : cancelText);
        sureButton.setText(TextUtils.isEmpty(sureText) ? "" : sureText);
        contentInput.setHint(TextUtils.isEmpty(hint) ? "" : hint);
        contentInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Any positive cancelMode hides cancel and gives the confirm button the screen width,
        // measured with the stored context, plus 40-pixel side margins. A zero or negative mode
        // keeps both buttons.
        if (cancelMode > 0) {
            cancelButton.setVisibility(View.GONE);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(DisplayUtil.getScreenWidth(context), LinearLayout.LayoutParams.WRAP_CONTENT);
            p.setMargins(40, 0, 40, 0);
            sureButton.setLayoutParams(p);
        }
    }


    /**
     * Only stores its arguments and calls show; the views read these values when they are created.
     */
    public void configure(FragmentManager mManager, Context context, String title, String hint, int cancelMode, String cancelText, String sureText, InputCallback callBack) {
        this.callback = callBack;
        this.title = title;
        this.hint = hint;
        this.cancelMode = cancelMode;
        this.cancelText = cancelText;
        this.sureText = sureText;
        this.context = context;
        show(mManager, "CurrencyDialog");
    }

    @Override
    public void onClick(View v) {
        // The outside area is registered under layout_all, and a tap on it closes the dialog.
        if (v.getId() == R.id.layout_all) {
            dismiss();
        } else if (v.getId() == R.id.txt_sure_event) {
            if (callback != null && contentInput != null)
                callback.onConfirm(contentInput.getText().toString().trim());
            dismiss();
        } else if (v.getId() == R.id.txt_cancle_event) {
            if (callback != null)
                callback.onCancel();
            dismiss();
        }
        // Runs after each branch, so a dialog shown again starts with an empty field.
        if (contentInput != null)
            contentInput.setText("");
    }


    /**
     * Commits a removal of this fragment before showing it under the tag. Any exception is printed
     * and swallowed, so a failed show gives the caller no signal.
     */
    @Override
    public void show(FragmentManager fm, String tag) {
        try {
            fm.beginTransaction().remove(this).commit();
            super.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
