package com.app.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.app.presenter.BasePresenter;
import com.app.view.BaseView2;

/**
 * A part of a screen with its own layout, presenter and life cycle, hosted by CoreActivity,
 * which passes on the screen's intent, life-cycle calls and key events to it.
 * initWidget() builds it: initView(), initData(), initListener().
 */
public abstract class CoreWidget extends FrameLayout {

    public CoreWidget(Context context) {
        super(context);
    }

    public CoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CoreWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs initView, initData and initListener in that order, so the later steps can use the views
     * made in initView.
     */
    public void initWidget() {
        initView();
        initData();
        initListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void initListener();

    /**
     * The screen the widget reports to.
     */
    public abstract void setWidgetView(BaseView2 view);

    /**
     * The widget's presenter; CoreActivity uses it as the screen's presenter when it has none.
     */
    public BasePresenter getPresenter() {
        // Null by default, meaning the widget has no presenter.
        return null;
    }

    protected void setContentView(int layoutId) {
        // Inflated into this FrameLayout itself, so the layout's views become the widget's
        // children.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public String getString(int resId) {
        return getContext().getString(resId);
    }

    /**
     * This and the life-cycle hooks below do nothing unless a subclass overrides them.
     */
    public void initWithIntent(Intent intent) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    /**
     * The screen is going away (finish): stop what is running.
     */
    public void cancel() {
    }

    public void onDestroy() {
    }
}
