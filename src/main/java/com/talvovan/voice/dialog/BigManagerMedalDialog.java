/*
 * Shows a medal's large image in a full-screen dialog. The constructor inflates the layout and
 * wires the views. Callers then pass a medal to setMedal, which fills the image and decides
 * whether the color bar appears. Touches outside the content do not cancel the dialog, but a tap
 * on the frame layout dismisses it.
 */
package com.talvovan.voice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.app.model.protocol.bean.MedalB;
import com.app.presenter.ImageLoadPresenter;
import com.talvovan.voice.R;

public class BigManagerMedalDialog extends Dialog {
    private ImageView medalImage, dismissButton, colorBar;
    private FrameLayout medalLayout;
    private ImageLoadPresenter imageLoader = new ImageLoadPresenter(-1);
    private Context context;

    public BigManagerMedalDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_big_medal_manager);
        colorBar = (ImageView) findViewById(R.id.iv_medal_color_bar);

        medalImage = (ImageView) findViewById(R.id.iv_medal_manager);
        dismissButton = (ImageView) findViewById(R.id.iv_dismiss_manager);

        medalLayout = (FrameLayout) findViewById(R.id.fl_medal_manager);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        setCanceledOnTouchOutside(false);
        medalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * The medal must not be null. The image is loaded only when the big URL is non-empty, so an
     * empty URL keeps whatever image was shown before. Level 0 hides the color bar, and every
     * other level, including negative ones, shows it.
     */
    public void setMedal(MedalB medal) {
        if (!TextUtils.isEmpty(medal.getImage_big_url()))
            imageLoader.loadImage(medal.getImage_big_url(), medalImage);
        if (medal.getLevel() == 0) {
            colorBar.setVisibility(View.GONE);
        } else {
            colorBar.setVisibility(View.VISIBLE);
        }
    }
}
