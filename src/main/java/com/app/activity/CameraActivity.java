/*
 * Adds photo capture and album picking to an activity by routing each request to one lazily
 * created ImagePickPresenter. The public entry points first create the presenter and store the
 * caller's callback and output class on it. They then start the action directly or show a bottom
 * menu or dialog whose buttons call back into the presenter. Camera use from the bottom menu on
 * API 23 and later goes through a runtime permission request, and its result re-enters takePicture
 * on the presenter.
 */
package com.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import com.app.controller.DataCallback;
import com.app.core.R;
import com.app.dialog.CameraPopMenu;
import com.app.view.CameraView;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePickPresenter;

/**
 * 描述：添加照相\选照片的ui支持
 */
public abstract class CameraActivity extends SimpleCoreActivity implements CameraView {

    /**
     * Style values for takePicture; any other value stores the callback but shows nothing.
     */
    protected final int CAMERA_STYLE_MENU = 0;
    protected final int CAMERA_STYLE_DIALOG = 1;
    private String[] perms = {Manifest.permission.CAMERA};
    private final int PERMS_REQUEST_CODE = 200;

    private ImagePickPresenter cameraPresenter = null;

    /**
     * 照相的类型 CAMERA_STYLE_MENU ：从底部弹出页面 CAMERA_STYLE_DIALOG：弹出选择对话框
     **/
    public void takePicture(DataCallback<String> dataCallback, Class<?> outClass, int style) {
        initPresenter();
        cameraPresenter.setCallback(dataCallback, outClass);
        if (style == CAMERA_STYLE_DIALOG) {
            showTakePictureDialog();
        } else if (style == CAMERA_STYLE_MENU) {
            showTakePictureMenu();
        }
    }

    /**
     * 从相册选择图片
     **/
    public void selectAlbum(DataCallback<String> dataCallback, Class<?> outClass) {
        initPresenter();
        cameraPresenter.setCallback(dataCallback, outClass);
        cameraPresenter.pickFromAlbum();
    }

    public void camera(DataCallback<String> dataCallback, Class<?> outClass) {
        initPresenter();
        cameraPresenter.setCallback(dataCallback, outClass);
        cameraPresenter.takePicture();
    }

    /***
     * 底部弹出的menu
     */
    @Override
    public void showTakePictureMenu() {
        // The listeners use cameraPresenter directly, so it must already exist when a button is
        // pressed, as it does after takePicture.
        CameraPopMenu popMenu = new CameraPopMenu(this, new CameraPopMenu.CameraPopListener() {

            @Override
            public void onCancelClick() {
                cameraPresenter.notifyCanceled();
            }

            @Override
            public void onCameraBtnClick() {
                // On API 23 and later the camera permission is requested on each press;
                // onRequestPermissionsResult starts the camera once it is granted.
                if (Build.VERSION.SDK_INT > 22) {
                    requestPermissions(perms, PERMS_REQUEST_CODE);
                } else {
                    cameraPresenter.takePicture();
                }
            }

            @Override
            public void onAlbumBtnClick() {
                cameraPresenter.pickFromAlbum();
            }
        });
        popMenu.show();
    }

    /***
     * 显示dialog
     */
    public void showTakePictureDialog() {
        final String[] menu = getResources().getStringArray(R.array.array_takepic);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(menu, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Positions follow the order of R.array.array_takepic: 0 opens the camera, 1 the
                // album, 2 cancels, and any other position is ignored; setCancelable(false) means
                // the dialog can't be dismissed without a choice.
                switch (which) {
                    case 0:
                        cameraPresenter.takePicture();
                        break;
                    case 1:
                        cameraPresenter.pickFromAlbum();
                        break;
                    case 2:
                        cameraPresenter.notifyCanceled();
                        dialog.cancel();
                        break;
                    default:
                        break;
                }
            }
        }).setCancelable(false).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMS_REQUEST_CODE) {
            // Only the first result is checked because perms holds just the camera permission.
            boolean status = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (status) {
                cameraPresenter.takePicture();
            } else {
                showToast(R.string.no_permissions);
            }
        }
    }

    /**
     * 创建presenter，只创建一次
     **/
    private void initPresenter() {
        // Creates the presenter at most once and passes it to setActivityResult; getPresenter may
        // also create it, without that call.
        if (cameraPresenter == null) {
            cameraPresenter = new ImagePickPresenter(this, this);
            setActivityResult(cameraPresenter);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        if (cameraPresenter == null) {
            cameraPresenter = new ImagePickPresenter(this, this);
        }
        return cameraPresenter;
    }

}
