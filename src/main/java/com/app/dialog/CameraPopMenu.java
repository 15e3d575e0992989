/*
 * A bottom-anchored picker dialog with album, camera and cancel buttons, built from the core
 * module's resources. The constructor inflates camera_pop_menu, sets this dialog as the click
 * handler for all three buttons and styles the window. Any click forwards to the listener when it
 * has a matching action and then dismisses the dialog.
 */
package com.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.app.core.R;

public class CameraPopMenu extends Dialog implements View.OnClickListener {

    Context context;
    private CameraPopListener listener;
    private Button albumButton, cameraButton, cancelButton;

    public interface CameraPopListener {
        void onAlbumBtnClick();

        void onCameraBtnClick();

        void onCancelClick();
    }

    /**
     * The listener must be non-null, since the album and camera clicks call it without checking.
     */
    public CameraPopMenu(Context context, CameraPopListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
        initViews();
    }


    private void initViews() {
        setContentView(R.layout.camera_pop_menu);
        albumButton = (Button) findViewById(R.id.btn_camera_pop_album);
        cameraButton = (Button) findViewById(R.id.btn_camera_pop_camera);
        cancelButton = (Button) findViewById(R.id.btn_camera_pop_cancel);

        albumButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Full width, content height and bottom gravity pin the panel to the lower screen edge,
        // with the dialog_anim style as its animation.
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.dialog_anim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;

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
        }

        // Every click, cancel included, closes the menu here.
        this.dismiss();
    }
}
