/*
 * Shows toasts through one lazily created shared instance that tracks a single toast at a time.
 * Every show method first cancels the current toast through cancelToast. It then builds a new
 * toast from text or an inflated custom layout and stores it, so the next call can dismiss it. The
 * custom path can place the toast at the top, bottom or elsewhere, and it caches a vertical offset
 * for the edges.
 */
package com.app.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.util.DisplayUtil;

public class ToastUtil {
    private static ToastUtil instance = null;
    private Toast toast = null;

    /**
     * Pixel offset for top and bottom custom toasts; 0 means it has not yet been computed from the
     * 50 dp default.
     */
    private int offsetPx = 0;
    private final int defaultOffsetDp = 50;

    private ToastUtil() {
    }

    public static ToastUtil getInstance() {
        if (instance == null) {
            instance = new ToastUtil();
        }
        return instance;
    }

    public void cancelToast() {
        if (toast != null) {
            toast.cancel();
            // Clearing the field makes a second cancelToast call a no-op.
            toast = null;
        }
    }

    public void showToast(Context context, int resId) {
        showToast(context, context.getString(resId));
    }

    public void showToast(Context context, String text) {
        // Cancelling comes before the empty check, so null or empty text still dismisses the
        // current toast without showing a new one.
        cancelToast();
        if (TextUtils.isEmpty(text)) return;//消息为空return
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * 显示短时间屏幕中央Toast
     */
    public void showCenterToast(Context context, int resId) {
        showCenterToast(context, context.getString(resId));
    }

    /**
     * 显示短时间屏幕中央Toast
     */
    public void showCenterToast(Context context, String text) {
        cancelToast();
        if (TextUtils.isEmpty(text)) return;//消息为空return
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * 显示长时间屏幕中央Toast
     */
    public void showLongCenterToast(Context context, int resId) {
        cancelToast();
        String text = context.getString(resId);
        if (TextUtils.isEmpty(text)) return;//消息为空return
        toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * 显示自定义Toast
     *
     * @param context
     * @param msg
     * @param layoutId
     * @param textViewId
     */
    public void showCustomToast(Context context, String msg, int layoutId, int textViewId) {
        // Centered with -1 for both colors, so no offset is applied and the layout's own
        // backgrounds remain.
        showCustomToastAt(context, msg, layoutId, textViewId, Gravity.CENTER, -1, -1);
    }

    /**
     * gravity 显示位置，顶部 {@link Gravity#TOP},中间 {@link Gravity#CENTER},底部{@link Gravity#BOTTOM}
     */
    public void showCustomToastAt(Context context, String msg, int layoutId, int textViewId, int gravity, int layoutBackgroundColor, int textBackgroundColor) {
        cancelToast();
        // Any exception while inflating or filling the layout ends the call without a toast and
        // without surfacing the error.
        try {
            if (TextUtils.isEmpty(msg)) return;//消息为空return
            View layoutView = View.inflate(context, layoutId, null);
            // -1 leaves the background unchanged.
            if (layoutBackgroundColor != -1) {
                layoutView.setBackgroundColor(layoutBackgroundColor);
            }
            TextView textView = (TextView) layoutView.findViewById(textViewId);
            if (textBackgroundColor != -1) {
                textView.setBackgroundColor(textBackgroundColor);
            }
            textView.setText(msg);
            toast = new Toast(context);
            toast.setDuration(Toast.LENGTH_SHORT);
            if (gravity == Gravity.TOP) {
                // The offset is converted once with the first context seen. Because offsetPx is
                // shared, that value is then reused for both top and bottom toasts.
                if (offsetPx == 0)
                    offsetPx = (int) DisplayUtil.dpToPx(context, defaultOffsetDp);
                toast.setGravity(gravity, 0, offsetPx);
            } else if (gravity == Gravity.BOTTOM) {
                if (offsetPx == 0)
                    offsetPx = (int) DisplayUtil.dpToPx(context, defaultOffsetDp);
                toast.setGravity(gravity, 0, offsetPx);
            } else {
                // Any other gravity, such as CENTER, gets no offset.
                toast.setGravity(gravity, 0, 0);
            }
            toast.setView(layoutView);
            toast.show();
        } catch (Exception e) {
        }
    }
}
