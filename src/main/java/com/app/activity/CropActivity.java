/*
 * Screen that loads an image from a path in its intent and lets the user frame part of it with a
 * clip view at a given width-to-height ratio. It writes the framed part as a JPEG to a second path
 * from the intent. Loading is delayed: a background thread waits one second and then messages a
 * main-thread handler. The handler hides progress, checks storage permission on API 23 and later,
 * and then decodes a downsampled bitmap into the clip view. The loaded bitmap is held in a field
 * so it can be recycled on reload and on destroy.
 */
package com.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.app.core.R;
import com.app.util.LogUtil;
import com.app.widget.ClipImageView;
import com.app.widget.ClipView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends SimpleCoreActivity {

    private ClipImageView imgClipView;
    private String img_path, img_path_new;
    private String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private final int PERMS_REQUEST_CODE = 200;
    private Handler handler = null;
    private Bitmap bitmap = null;

    /**
     * Set from the intent extra bili in onAfterCreate, default 1, which replaces any value given
     * through the constructor or setBili before then.
     */
    private float bili = 1f;// 裁剪框的宽高比例

    public CropActivity() {
        super();
    }

    public CropActivity(float bili) {
        super();
        this.bili = bili;
    }

    public void setBili(float bili) {
        this.bili = bili;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        setTitle(R.string.crop_title);
        setTitleTextSize(14f, false);
        setTitleBackgroundResource(R.mipmap.title_bg_black);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_crop);
        // Only message 0, sent by the loader thread, is acted on; a missing permission is
        // requested, and the load resumes in onRequestPermissionsResult.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                hideProgress();
                if (msg.what == 0) {
                    // API levels above 22 need a runtime grant for external storage, so the check
                    // happens before the file is read.
                    if (Build.VERSION.SDK_INT > 22) {
                        if (getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                            getPermissionsSuccess();
                        } else {
                            requestPermissions(perms, PERMS_REQUEST_CODE);
                        }
                    } else {
                        getPermissionsSuccess();
                    }
                }
            }
        };
        showProgress(R.string.crop_loding, false);
        super.onAfterCreate(savedInstanceState);

        Intent intent = this.getIntent();
        bili = intent.getFloatExtra("bili", 1.0f);
        // path names the source image and new_path the file the crop is written to; when path is
        // empty no load is scheduled and no image is shown.
        img_path = intent.getStringExtra("path");
        img_path_new = intent.getStringExtra("new_path");

        imgClipView = (ClipImageView) findViewById(R.id.src_pic);

        // 边框比例
        imgClipView.setBili(bili);
        // 设置边框比例 必须和图片比例一致
        ClipView clipView = (ClipView) findViewById(R.id.clipview);
        clipView.setBili(bili);
        if (!TextUtils.isEmpty(img_path)) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    handler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    private void getPermissionsSuccess() {
        try {
            File imgFile = new File(img_path);
            // The previous bitmap is recycled before a new decode replaces it; decode or display
            // errors are swallowed and printed only when LogUtil.debug is set.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = decodeFile(imgFile);
            imgClipView.setImageBitmap(bitmap);
        } catch (Exception e) {
            if (LogUtil.debug) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMS_REQUEST_CODE) {
            boolean status = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (status) {
                getPermissionsSuccess();
            } else {
                showToast(R.string.no_permissions);
            }
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setRightText(R.string.crop_submit, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                crop();
            }
        });
        showLeftBack(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CropActivity.this.finish();
            }
        });
    }

    public void crop() {
        try {
            // This local shadows the field, so recycling it below leaves the field reference
            // untouched.
            Bitmap bitmap = imgClipView.getClipBitmap();
            if (LogUtil.debug) {
                LogUtil.error("XX", "bitmap宽高:" + bitmap.getWidth() + "," + bitmap.getHeight());
            }
            File file = new File(img_path_new);
            FileOutputStream foutput = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, foutput);
            foutput.close();
            bitmap.recycle();
            Intent mIntent = new Intent();
            mIntent.setData(Uri.parse(img_path_new));
            // On success the result carries new_path as its data; on any exception no result is
            // set, and finish runs either way.
            setResult(RESULT_OK, mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * 放大
     */
    protected void zoomIn() {
        imgClipView.zoomIn();
    }

    /**
     * 缩小
     */
    protected void zoomOut() {
        imgClipView.zoomOut();
    }

    /**
     * 按最长边不超过720的比例采样解码图片，防止图片太大导致内存溢出
     */
    private Bitmap decodeFile(File file) {
        Bitmap retBitmap = null;
        final int REQUIRED_SIZE = 720;
        try {
            // decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass only reads the image size, without allocating pixels.
            o.inJustDecodeBounds = true;
            FileInputStream fis = new FileInputStream(file);
            BitmapFactory.decodeStream(fis, null, o);
            fis.close();
            int scale = 1;
            // The exponent rounds log2 of the longest side over 720 to the nearest integer: a 3000
            // by 2000 image gives about 2.06, so scale 4 and roughly 750 by 500; a 1000-pixel side
            // gives 0.47, so scale 1.
            if (o.outHeight > REQUIRED_SIZE || o.outWidth > REQUIRED_SIZE) {
                scale = (int) Math.pow(2, (int) Math.round(Math
                        .log(REQUIRED_SIZE
                                / (double) Math.max(o.outHeight, o.outWidth))
                        / Math.log(0.5)));
            }
            // decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(file);
            // Returns null when the file can't be decoded or an IOException is caught.
            retBitmap = BitmapFactory.decodeStream(fis, null, o2);
            fis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retBitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        imgClipView.clearFocus();
        // Releases the pixels of the last loaded image as the screen goes away.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

}
