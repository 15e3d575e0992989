/*
 * Shows a view as a floating bubble next to an anchor, with the bubble's arrow pointing back at
 * the anchor. setContent wraps the view in CustomRelativeLayout and must run before any show call,
 * because showAtGravity sets the arrow on that wrapper and the measure methods use the content
 * view. Calling a show method while the popup is showing closes it instead.
 */
package com.talvovan.voice.popupWindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {
    private CustomRelativeLayout contentLayout;
    private Context context;

    /**
     * Focusable, with outside touches off and clipping off so the popup may extend past the screen
     * edges. The transparent drawable lets the bubble's own shape show through.
     */
    public CustomPopupWindow(Context context) {
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setClippingEnabled(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setContent(View view) {
        contentLayout = new CustomRelativeLayout(context);
        contentLayout.setBackgroundColor(0x00000000);
        contentLayout.addView(view);
        setContentView(contentLayout);
    }

    public void setSize(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    /**
     * Passes half the measured content width as the arrow offset; the layout clamps that offset
     * away from the corners.
     */
    public void showAtTop(View anchor) {
        showAtGravity(anchor, Gravity.TOP, measureWidth() / 2);
    }

    public void showAt(View anchor, int gravity) {
        showAtGravity(anchor, gravity, measureWidth() / 2);
    }

    public void showAtGravity(View anchor, int gravity, float offset) {
        CustomRelativeLayout.ArrowDirection direction = CustomRelativeLayout.ArrowDirection.LEFT;
        if (isShowing()) {
            dismiss();
        } else if (!this.isShowing()) {
            if (gravity == Gravity.TOP) {
                direction = CustomRelativeLayout.ArrowDirection.BOTTOM;
            } else if (gravity == Gravity.BOTTOM) {
                direction = CustomRelativeLayout.ArrowDirection.TOP;
            } else if (gravity == Gravity.LEFT) {
                direction = CustomRelativeLayout.ArrowDirection.RIGHT;
            } else if (gravity == Gravity.RIGHT) {
                direction = CustomRelativeLayout.ArrowDirection.LEFT;
            }
            contentLayout.setArrow(direction, offset);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Example: with the anchor at screen (100, 500) and content measuring 80 high, TOP
            // shows the popup at (100, 420), so its bottom meets the anchor's top. LEFT and RIGHT
            // shift the popup up by half the anchor height. Gravities other than these four show
            // nothing.
            if (gravity == Gravity.TOP) {
                this.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1] - this.measureHeight());
            } else if (gravity == Gravity.BOTTOM) {
                this.showAsDropDown(anchor);
            } else if (gravity == Gravity.LEFT) {
                this.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] - this.measureWidth(), location[1] - anchor.getHeight() / 2);
            } else if (gravity == Gravity.RIGHT) {
                this.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + anchor.getWidth(), location[1] - anchor.getHeight() / 2);
            }
        }
    }

    /**
     * Measures with unbounded specs, so the result is the content's natural height even before the
     * window is shown.
     */
    public int measureHeight() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredHeight();
    }

    public int measureWidth() {
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredWidth();
    }
}
