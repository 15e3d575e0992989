/*
 * Shows one picture full screen with pinch zoom, taking its address from the intent extras "img",
 * "localUrl" and "urlBak". An address starting with "http" is loaded through ImageLoadPresenter,
 * and any other address is parsed as a Uri and decoded locally, falling back to "urlBak" if
 * decoding fails. The download button is shown only for http addresses whose file from
 * PictureDownloadPresenter does not exist yet. Pressing it calls downloadPicture, and the
 * presenter reports back through downloadFinish. A single tap on the picture or the close button
 * ends the activity.
 */
package com.app.lib.hxchat.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.app.activity.BaseActivity;
import com.app.controller.DataCallback;
import com.app.imagezoom.ImageViewTouch;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.DownloadView;
import com.app.lib.hxchat.group.PictureDownloadPresenter;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.LogUtil;
import com.app.utils.BitmapUtils;

import java.io.File;

public class AvatarActivity extends BaseActivity implements View.OnClickListener,DownloadView {

    private ImageViewTouch avatarImage;
    private ImageView closeButton;
    private ImageView downloadButton;
    private ProgressBar progressBar;
    private ImageLoadPresenter imageLoader;
    private String imageUrl;
    private PictureDownloadPresenter presenter;

    @Override
    protected void onBeforeCreate(Bundle bundle) {
        super.onBeforeCreate(bundle);
        // requestWindowFeature has to run before any setContentView call, so the title bar and
        // full-screen flags are set in this hook rather than in onCreateContent.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_avatar);
        super.onCreateContent(savedInstanceState);
        // The intent must carry extras: bundle is dereferenced without a null check, so starting
        // this activity without extras throws here.
        Bundle bundle = getIntent().getExtras();
        imageUrl = bundle.getString("img");
        imageLoader = new ImageLoadPresenter(R.drawable.img_load_default);
        avatarImage = (ImageViewTouch)findViewById(R.id.iv_avatar);
        boolean isLocalUrl = bundle.getBoolean("localUrl");
        closeButton = (ImageView)findViewById(R.id.img_close);
        downloadButton = (ImageView)findViewById(R.id.img_download);
        // startsWith("http") also matches "https", so both get the download button, while content
        // or file addresses never do.
        if(TextUtils.isEmpty(imageUrl) || !imageUrl.startsWith("http")) {
            downloadButton.setVisibility(View.GONE);
        } else {
            // An http picture already saved to the file from getPictureFile gets no download
            // button, so it is not fetched twice.
            File localFile = presenter.getPictureFile(imageUrl);
            if(localFile.exists()) {
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
        }

        avatarImage.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                AvatarActivity.this.finish();
            }
        });
        closeButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        progressBar = (ProgressBar)findViewById(R.id.pb_start);
        // The caller's "localUrl" flag alone decides whether the spinner starts visible; nothing
        // below shows it again.
        if(isLocalUrl) {
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }

        // An empty or missing "img" has nothing to show, so the screen closes straight away.
        if(TextUtils.isEmpty(imageUrl)) {
            finish();
        } else  {
            if(imageUrl.startsWith("http")) {
                imageLoader.loadImage(imageUrl,avatarImage,new DataCallback() {
                    @Override
                    public void dataCallback(Object data) {
                        // The loader reports success as a Boolean; only true hides the spinner, so
                        // a failed load leaves it spinning.
                        onImageLoaded((Boolean) data);
                    }


                    public void onImageLoaded(Boolean isImageLoaded) {
                        if(isImageLoaded) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });
            } else {
                Uri imageUri = Uri.parse(imageUrl);
                int thumbnailSize;
                final DisplayMetrics dm = getResources().getDisplayMetrics();
                // The decode bound is the shorter screen side divided by 0.55: on a 1080x1920
                // screen, 1080 / 0.55 = 1963.6, cast down to 1963, so the bitmap may exceed the
                // screen by about 1.8 times for zooming.
                thumbnailSize = (int) (Math.min(dm.widthPixels, dm.heightPixels) / .55d);
                LogUtil.i("XX", "解析图片最大大小:" + thumbnailSize+"x"+thumbnailSize);
                Bitmap localBm = BitmapUtils.decodeUri(this, imageUri, thumbnailSize, thumbnailSize);
                // A null bitmap means the local decode failed; the optional "urlBak" extra
                // (default "") is then loaded remotely, and if it is empty the view stays blank.
                if (localBm == null) {
                    LogUtil.e("XX", "加载本地大图出错");
                    String imageUrlBak = bundle.getString("urlBak","");
                    if(!TextUtils.isEmpty(imageUrlBak)) {
                        imageLoader.loadImage(imageUrlBak,avatarImage,new DataCallback() {
                            @Override
                            public void dataCallback(Object data) {
                                onImageLoaded((Boolean) data);
                            }


                            public void onImageLoaded(Boolean isImageLoaded) {
                                if(isImageLoaded) {
                                    progressBar.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                } else {
                    // A successful local decode sets the bitmap directly and does not touch the
                    // spinner, so its visibility here depends only on the "localUrl" flag.
                    avatarImage.setImageBitmap(localBm);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.img_close) {
            this.finish();
        } else if(v.getId() == R.id.img_download) {
            // Same http check as the button's visibility, so a click can never send a local path
            // to downloadPicture.
            if(!TextUtils.isEmpty(imageUrl) && imageUrl.startsWith("http")) {
                presenter.downloadPicture(imageUrl);
            }
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // The presenter is created lazily here and then reused, including by the file lookup and
        // download calls above.
        if(presenter == null) {
            presenter = new PictureDownloadPresenter(this);
        }
        return presenter;
    }

    @Override
    public void downloadFinish() {
        // Once the file is saved the button is hidden, matching the rule used on start-up for
        // pictures that already exist.
        downloadButton.setVisibility(View.GONE);
        showToast(getString(R.string.avatar_download_finish));
    }
}
