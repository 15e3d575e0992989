/*
 * A bottom-anchored picker dialog with album, camera, cancel and default buttons. The constructor
 * inflates the layout, sets this dialog as the click handler for every button and styles the
 * window. Each click forwards to the matching listener method and then always dismisses the
 * dialog.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.app.baseProduct.R;

/**
 * All four buttons share this single click handler, which tells them apart by view id.
 */
public class CameraPopDefaultMenu extends Dialog implements View.OnClickListener {

    Context context;
    private CameraPopDefaultListener listener;
    private Button albumButton, cameraButton, cancelButton,defaultButton;

    public interface CameraPopDefaultListener {
        void onAlbumBtnClick();

        void onCameraBtnClick();

        void onCancelClick();
        void onDefaultBtnClick();
    }

    /**
     * The listener is stored before initViews runs; it must be non-null because onClick calls it
     * without checking.
     */
    public CameraPopDefaultMenu(Context context, CameraPopDefaultListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
        initViews();
    }


    private void initViews() {
        setContentView(R.layout.layout_camera_pop_menu);
        albumButton = (Button) findViewById(R.id.btn_camera_pop_album);
        cameraButton = (Button) findViewById(R.id.btn_camera_pop_camera);
        cancelButton = (Button) findViewById(R.id.btn_camera_pop_cancel);
        defaultButton = (Button) findViewById(R.id.btn_camera_pop_default);

        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        defaultButton.setOnClickListener(this);

        // Full width, content height and bottom gravity make the panel stretch along the lower
        // screen edge, with the dialog_anim style as its enter and exit animation.
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialog_anim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;

        // A tap outside the panel cancels the dialog without any listener method being called.
        this.setCanceledOnTouchOutside(true);

    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_camera_pop_album) {
            listener.onAlbumBtnClick();

        } else if (i == R.id.btn_camera_pop_camera) {
            listener.onCameraBtnClick();

        } else if (i == R.id.btn_camera_pop_cancel) {
        } else if (i == R.id.btn_camera_pop_default) {
            listener.onDefaultBtnClick();
        }

        // This runs after every button, so the caller never has to close the menu itself.
        this.dismiss();
    }
}
