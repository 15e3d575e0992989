package com.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import com.app.util.LogUtil;
import android.widget.TextView;

/**
 * The chat bubbles' TextView: a text whose spans (emoji, links) fail to measure or draw is shown
 * as plain text instead of taking the list down.
 */
public class PatchedTextView extends TextView {

    public PatchedTextView(Context context) {
        super(context);
    }

    public PatchedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PatchedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When span layout throws IndexOutOfBoundsException, the text is set again as a plain
        // String, which drops every span, and measured once more. A second failure is not caught.
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.warn("PatchedTextView", e.toString());
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
