/*
 * A single-line TextView that scrolls its text horizontally with a Scroller, either once or over
 * and over. startScroll waits firstDelay, then starts a linear scroll across the text width.
 * computeScroll, called as the view draws, notices when the Scroller has finished. It then either
 * tells the listener and stops, or stops and starts again. The ready flag is true while idle and
 * false while a pass runs.
 */
package com.app.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.app.baseProduct.R;

public class MarqueeTextView extends AppCompatTextView
{
	public static final int SCROLL_MODE_REPEAT = 100;
	public static final int SCROLL_MODE_ONCE = 101;
	private static final int DEFAULT_INTERVAL = 8000;
	private static final int DEFAULT_FIRST_DELAY = 500;
	private int scrollInterval;
	private Scroller scroller;
	private int firstDelay;
	/**
	 * Stays 0 in this class, so every pass starts at x = 0 and covers the full text width.
	 */
	private int scrollX = 0;
	private int scrollMode;
	private boolean ready = true;
	private AnimationFinishListener finishListener;

	public interface AnimationFinishListener
	{
		void onAnimationFinish();
	}

	public MarqueeTextView(Context context)
	{
		this(context, null);
	}

	public MarqueeTextView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);

		readAttributes(context, attrs, defStyleAttr);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr)
	{
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MarqueeTextView);
		scrollInterval = ta.getInt(R.styleable.MarqueeTextView_scroll_interval, DEFAULT_INTERVAL);
		scrollMode = ta.getInt(R.styleable.MarqueeTextView_scroll_mode, SCROLL_MODE_REPEAT);
		firstDelay = ta.getInt(R.styleable.MarqueeTextView_scroll_first_delay, DEFAULT_FIRST_DELAY);
		ta.recycle();
		// Single line with no ellipsis keeps the whole text on one line so it can be scrolled.
		setSingleLine();
		setEllipsize(null);
	}

	public void startScroll()
	{
		if (!ready)
		{
			return;
		}

		// Lets the line extend past the view's width instead of being cut off.
		setHorizontallyScrolling(true);
		if (scroller == null)
		{
			scroller = new Scroller(getContext(), new LinearInterpolator());
			setScroller(scroller);
		}
		final int textWidth = getTextWidth();
		final int distance = textWidth - scrollX;
		// Duration scales with the distance left: interval 8000, text width 400 and scrollX 0 give
		// 8000 ms; empty text makes textWidth 0, the double division yields NaN and intValue turns
		// that into 0.
		final int duration = Double.valueOf(1.0 * (scrollInterval * distance) / textWidth).intValue();
		Handler h = new Handler(Looper.getMainLooper());
		h.postDelayed(new Runnable()
		{
			@Override public void run()
			{
				scroller.startScroll(scrollX, 0, distance, 0, duration);
				invalidate();
				// ready turns false only once the delayed run starts, so computeScroll ignores the
				// idle Scroller during the first delay.
				ready = false;
			}
		}, firstDelay);

	}

	public void stopScroll()
	{
		if (scroller == null)
		{
			return;
		}
		ready = true;
		// A zero-length, zero-duration scroll snaps the Scroller back to x 0 and leaves it
		// finished.
		scroller.startScroll(0, 0, 0, 0, 0);
	}

	private int getTextWidth()
	{
		TextPaint tp = getPaint();
		Rect rect = new Rect();
		String str = getText().toString();
		// Measures the inked bounds of the whole text with the view's own paint.
		tp.getTextBounds(str, 0, str.length(), rect);
		int width = rect.width();
		return width;
	}

	@Override public void computeScroll()
	{
		super.computeScroll();
		if (scroller == null)
		{
			return;
		}
		// ONCE mode notifies the listener before stopScroll returns the text to its start.
		if (scroller.isFinished() && !ready && scrollMode == SCROLL_MODE_ONCE)
		{
			if (finishListener != null)
			{
				finishListener.onAnimationFinish();
			}
			stopScroll();
		}
		else if (scroller.isFinished() && !ready && scrollMode == SCROLL_MODE_REPEAT)
		{
			// REPEAT mode resets and calls startScroll again, so each new pass waits firstDelay
			// before moving.
			stopScroll();
			startScroll();
		}
	}

	public void setOnMarqueeAnimationFinish(AnimationFinishListener onAnimationFinish)
	{
		this.finishListener = onAnimationFinish;
	}
}
