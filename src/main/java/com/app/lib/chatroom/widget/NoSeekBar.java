/*
 * A SeekBar that consumes every touch without passing it on, so the user cannot drag the thumb and
 * progress changes only when it is set from code.
 */
package com.app.lib.chatroom.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 不可滑动的SeekBar
 */
@SuppressLint("AppCompatCustomView")
public class NoSeekBar extends SeekBar {

    public NoSeekBar (Context context){
        super(context);
    }
    public NoSeekBar (Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public NoSeekBar (Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
    }
    /**
     * This four-argument SeekBar constructor exists only from API 21, so it may be used only on
     * those devices.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NoSeekBar (Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    //不响应触摸事件,达到不能拖动的目的
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true marks the event as handled, so it does not fall back to a parent view,
        // and SeekBar's own drag handling in super is never reached.
        return true;
    }
}
