/*
 * Shows one image in a full-screen dialog that closes when the image is tapped. The constructor
 * builds the view, so loadImage can be called any time after construction, and each call hands the
 * URL, the image view and a default drawable to the loader.
 */
package com.app.lib.shop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.lib.shop.R;
import com.app.presenter.ImageLoadPresenter;

public class BigThemeDialog extends Dialog {


    private Context context;
    private ImageView bigImage;
    private ImageLoadPresenter imageLoader;

    public BigThemeDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
        imageLoader = new ImageLoadPresenter(-1);
        // initView runs inside the constructor, so bigImage is already set when loadImage is first
        // called.
        initView();
    }


    public void loadImage(String url) {
        imageLoader.loadImageNoCache(url, bigImage, R.drawable.img_theme_big_default);
    }

    private void initView() {
        setContentView(R.layout.dialog_theme_layout);
        bigImage = (ImageView) findViewById(R.id.iv_theme_big_image);
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A tap anywhere on the image dismisses the dialog.
        bigImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }

}
