package com.app.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.R;

/**
 * CoreActivity with the shared title bar of the screens: a left button (view_top_left with
 * iv_top_left), the title (txt_top_center, filled from setTitle) and a right button
 * (view_top_right with iv_top_right or the text btn_top_right). Click listeners are set on
 * view_top_left / view_top_right. Layouts without a title bar simply ignore these calls.
 */
public abstract class SimpleCoreActivity extends CoreActivity {

    public SimpleCoreActivity() {
        super();
    }

    /**
     * The framework title is set first, then mirrored into txt_top_center, which is made visible.
     * Layouts without that view keep only the framework title.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        TextView titleView = (TextView) findViewById(R.id.txt_top_center);
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resolves the resource so both overloads share one path.
     */
    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    /**
     * The icon is set only where iv_top_left exists, but the left button is shown and gets the
     * listener either way.
     */
    protected void setLeftPic(int resId, View.OnClickListener listener) {
        ImageView leftImage = (ImageView) findViewById(R.id.iv_top_left);
        if (leftImage != null) {
            leftImage.setImageResource(resId);
            leftImage.setVisibility(View.VISIBLE);
        }
        showLeftBack(listener);
    }

    /**
     * Shows the left button with the icon the layout gives it.
     */
    protected void showLeftBack(View.OnClickListener listener) {
        View left = findViewById(R.id.view_top_left);
        if (left != null) {
            left.setVisibility(View.VISIBLE);
            left.setOnClickListener(listener);
        }
    }

    /**
     * Icon and text share view_top_right. Showing the icon hides btn_top_right and setRightText
     * does the reverse, so only the form from the last call stays visible.
     */
    protected void setRightPic(int resId, View.OnClickListener listener) {
        ImageView rightImage = (ImageView) findViewById(R.id.iv_top_right);
        if (rightImage != null) {
            rightImage.setImageResource(resId);
            rightImage.setVisibility(View.VISIBLE);
        }
        TextView rightText = (TextView) findViewById(R.id.btn_top_right);
        if (rightText != null) {
            rightText.setVisibility(View.GONE);
        }
        showRight(listener);
    }

    protected void setRightText(int resId, View.OnClickListener listener) {
        setRightText(getString(resId), listener);
    }

    protected void setRightText(String text, View.OnClickListener listener) {
        TextView rightText = (TextView) findViewById(R.id.btn_top_right);
        if (rightText != null) {
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
        }
        ImageView rightImage = (ImageView) findViewById(R.id.iv_top_right);
        if (rightImage != null) {
            rightImage.setVisibility(View.GONE);
        }
        showRight(listener);
    }

    /**
     * The listener goes on the container, so the whole right area is the click target, whether it
     * shows an icon or text.
     */
    private void showRight(View.OnClickListener listener) {
        View right = findViewById(R.id.view_top_right);
        if (right != null) {
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(listener);
        }
    }

    /**
     * size is in scaled pixels (sp), the unit TextView.setTextSize(float) uses.
     */
    protected void setTitleTextSize(float size, boolean bold) {
        TextView titleView = (TextView) findViewById(R.id.txt_top_center);
        if (titleView != null) {
            titleView.setTextSize(size);
            titleView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /**
     * The background goes on the bar that holds the title.
     */
    protected void setTitleBackgroundResource(int resId) {
        View titleView = findViewById(R.id.txt_top_center);
        // The title's direct parent is taken as the bar. If txt_top_center sits deeper, only its
        // inner group gets the background.
        if (titleView != null && titleView.getParent() instanceof View) {
            ((View) titleView.getParent()).setBackgroundResource(resId);
        }
    }

    /**
     * Lets the content draw under a translucent status bar.
     */
    protected void setTransparentStatusbar() {
        // The translucent-status flag exists from KitKat (API 19); older versions leave the window
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Hook for room screens to reload the room they show.
     */
    protected void refreshRoom() {
    }
}
