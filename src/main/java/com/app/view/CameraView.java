/*
 * Shows the take-picture menu and starts an activity for a result by request code.
 */
package com.app.view;

import android.content.Intent;

public interface CameraView {
    /**
     * 显示拍照上传的菜单
     */
    void showTakePictureMenu();
    void startActivityForResult(Intent intent, int requestCode);

}
