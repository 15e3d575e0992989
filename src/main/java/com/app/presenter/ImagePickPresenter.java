/*
 * Drives a pick through startActivityForResult on the CameraView: takePicture or pickFromAlbum
 * starts the first step, onActivityResult (also reached through onActivityResult2) turns the
 * answer into a path, and picked either forwards it or starts the crop step. The state shared
 * across these calls is the callback and crop class from setCallback, which must be set before
 * starting, and cameraFile, which lives between takePicture and its result.
 */
package com.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.view.ActivityResultListener;
import com.app.view.BaseView2;
import com.app.view.CameraView;

import java.io.File;

/**
 * Takes a photo with the camera or picks one from the album, optionally passes it through a crop
 * activity (extras "path", "new_path", "bili"; it answers with the new path as data), then hands
 * the local file path to the callback. Cancelling hands over null.
 */
public class ImagePickPresenter extends BasePresenter implements ActivityResultListener {

    /**
     * Distinct request codes let onActivityResult tell the three steps apart and pass over results
     * meant for anything else.
     */
    private static final int REQUEST_CAMERA = 1001;
    private static final int REQUEST_ALBUM = 1002;
    private static final int REQUEST_CROP = 1003;

    private Activity activity;
    private CameraView cameraView;
    private DataCallback<String> callback;
    private Class<?> cropClass;
    private File cameraFile;

    public ImagePickPresenter(Activity activity, CameraView cameraView) {
        this.activity = activity;
        this.cameraView = cameraView;
    }

    @Override
    public BaseView2 getView() {
        // Null when the activity is not a BaseView2; checkCallbackData then shows no tip.
        return activity instanceof BaseView2 ? (BaseView2) activity : null;
    }

    public void setCallback(DataCallback<String> callback, Class<?> cropClass) {
        this.callback = callback;
        this.cropClass = cropClass;
    }

    private File newImageFile(String prefix) {
        File dir = activity.getExternalCacheDir();
        if (dir == null) {
            dir = activity.getCacheDir();
        }
        // The timestamp keeps successive files apart, e.g. camera_ followed by the current
        // milliseconds and .jpg.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    public void takePicture() {
        cameraFile = newImageFile("camera_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes into cameraFile, so the result intent is not read for the camera step.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        cameraView.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void pickFromAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        cameraView.startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void notifyCanceled() {
        if (callback != null) {
            callback.dataCallback(null);
        }
    }

    private void notifyPicked(String path) {
        if (callback != null) {
            callback.dataCallback(path);
        }
    }

    /**
     * Crops when a crop activity was given, else hands the picked path on.
     */
    private void picked(String path) {
        if (TextUtils.isEmpty(path)) {
            notifyCanceled();
            return;
        }
        if (cropClass == null) {
            notifyPicked(path);
            return;
        }
        Intent intent = new Intent(activity, cropClass);
        intent.putExtra("path", path);
        intent.putExtra("new_path", newImageFile("crop_").getAbsolutePath());
        cameraView.startActivityForResult(intent, REQUEST_CROP);
    }

    private String getAlbumPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Content URIs are resolved through the media DATA column; only the first row is read, and
        // the result is null when there is no row or the cursor is null.
        Cursor cursor = activity.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_CROP) {
            return;
        }
        // Any non-OK result, at any of the three steps, ends the pick with a null path.
        if (resultCode != Activity.RESULT_OK) {
            notifyCanceled();
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            picked(cameraFile != null ? cameraFile.getAbsolutePath() : null);
        } else if (requestCode == REQUEST_ALBUM) {
            picked(getAlbumPath(data != null ? data.getData() : null));
        } else {
            // The crop answer is taken as the string of data's URI and handed on without a second
            // crop; missing data hands over null, like a cancel.
            notifyPicked(data != null && data.getData() != null ? data.getData().toString() : null);
        }
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDismiss() {
        // With the callback cleared, later results are still processed but reach no one, because
        // both notify methods check for null.
        callback = null;
    }
}
