package com.app.activity;

import com.app.dialog.CameraPopDefaultMenu;

/**
 * Camera screen whose picture menu also offers the default images (gotoDefault).
 */
public abstract class DefaultCameraActivity extends BaseCameraActivity {

    /**
     * Album, camera and cancel go straight to cameraPresenter. The extra default button calls
     * gotoDefault(), which does nothing unless a subclass overrides it.
     */
    @Override
    public void showTakePictureMenu() {
        CameraPopDefaultMenu popMenu = new CameraPopDefaultMenu(this, new CameraPopDefaultMenu.CameraPopDefaultListener() {
            @Override
            public void onAlbumBtnClick() {
                cameraPresenter.pickFromAlbum();
            }

            @Override
            public void onCameraBtnClick() {
                cameraPresenter.takePicture();
            }

            @Override
            public void onCancelClick() {
                cameraPresenter.notifyCanceled();
            }

            @Override
            public void onDefaultBtnClick() {
                gotoDefault();
            }
        });
        popMenu.show();
    }

    /**
     * Opens the choice of default images; the subclass handles the result.
     */
    public void gotoDefault() {
    }
}
