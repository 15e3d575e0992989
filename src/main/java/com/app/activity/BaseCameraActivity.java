/*
 * Base for screens that need an image from the camera or the album. Each entry point lazily builds
 * a single ImagePickPresenter, gives it the caller's callback and handler class, and then starts
 * capture, opens the album, or shows a chooser as a pop menu or a list dialog. initPresenter also
 * passes the presenter to setActivityResult. On API levels above 22, the menu's camera button
 * first asks for the CAMERA permission, and onRequestPermissionsResult takes the picture only if
 * it is granted.
 */
package com.app.activity;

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
 * 相机的BaseActivity
 */
public abstract class BaseCameraActivity extends BaseActivity implements CameraView {
    private String[] perms = {"android.permission.CAMERA"};

    /**
     * Checked in onRequestPermissionsResult to recognise the reply to the camera permission
     * request.
     */
    private final int PERMS_REQUEST_CODE = 200;

    /**
     * 拍照/相册选择的弹出方式: 气泡菜单(MENU)或者对话框(Dialog)
     */
    protected final int CAMERA_STYLE_MENU = 0;
    protected final int CAMERA_STYLE_DIALOG = 1;

    protected ImagePickPresenter cameraPresenter = null;


    /**
     * 选择图片方式
     *
     * @param callback
     * @param handleClass
     * @param style       拍照选/相册选 的 气泡/对话框
     */
    public void takePicture(DataCallback<String> callback, Class<?> handleClass, int style) {
        // 初始化相机presenter
        initPresenter();
        cameraPresenter.setCallback(callback, handleClass);

        // Any style other than the two constants shows nothing, though the callback has already
        // been set.
        if (style == CAMERA_STYLE_DIALOG) {
            showTakePictureDialog();
        } else if (style == CAMERA_STYLE_MENU) {
            showTakePictureMenu();
        }
    }

    /**
     * 从相册选择图片
     *
     * @param callback
     * @param handleClass
     */
    public void selectAlbum(DataCallback<String> callback, Class<?> handleClass) {
        // 初始化相机presenter
        initPresenter();
        cameraPresenter.setCallback(callback, handleClass);

        cameraPresenter.pickFromAlbum();
    }

    /**
     * 直接拍照
     *
     * @param callback
     * @param handleClass
     */
    public void camera(DataCallback<String> callback, Class<?> handleClass) {
        // 初始化相机presenter
        initPresenter();
        cameraPresenter.setCallback(callback, handleClass);

        cameraPresenter.takePicture();
    }

    /**
     * 选择拍照方式对话框(气泡)
     */
    @Override
    public void showTakePictureMenu() {
        CameraPopMenu popMenu = new CameraPopMenu(this, new CameraPopMenu.CameraPopListener() {

            @Override
            public void onCancelClick() {
                cameraPresenter.notifyCanceled();
            }

            @Override
            public void onCameraBtnClick() {
                // Runtime permission requests exist from API 23 on. Older versions take the
                // picture straight away.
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

    public void showTakePictureDialog() {
        String[] items = getResources().getStringArray(R.array.array_takepic);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled, so the user must pick an item. Picking cancel notifies
        // the presenter before the dialog closes.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indices follow the order of R.array.array_takepic: 0 takes a photo, 1 opens the
                // album, 2 cancels. Here the camera option calls takePicture directly, without a
                // permission request.
                switch (which) {
                    case 0:        //照相
                        cameraPresenter.takePicture();
                        break;
                    case 1:        //相册
                        cameraPresenter.pickFromAlbum();
                        break;
                    case 2:        //取消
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
            // 请求被中断时结果数组为空
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // A granted reply continues to capture. A denial only shows a toast.
            if (granted) {
                cameraPresenter.takePicture();
            } else {
                showToast(R.string.no_permissions);
            }
        }
    }

    /**
     * 初始化相机的presenter
     */
    private void initPresenter() {
        // Guarded so repeated calls reuse one presenter and register it with setActivityResult
        // only once.
        if (cameraPresenter == null) {
            cameraPresenter = new ImagePickPresenter(this, this);
            setActivityResult(cameraPresenter);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // If this runs before initPresenter, the presenter made here is the one initPresenter
        // later finds. setActivityResult is then not called for it.
        if (null == cameraPresenter) {
            cameraPresenter = new ImagePickPresenter(this, this);
        }
        return cameraPresenter;
    }

}
