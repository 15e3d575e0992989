// Stand-in for PullToRefreshBase of Android-PullToRefresh (com.handmark.pulltorefresh.library),
// which no registry serves. Holds the refreshable view; a drag down at its top or up at its end
// (as the mode allows) calls the refresh listeners until onRefreshComplete().
// Only the members the app calls, written from its calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * This stub has only three modes, while the library also has DISABLED and
         * MANUAL_REFRESH_ONLY.
         */
        PULL_FROM_START, PULL_FROM_END, BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private T refreshableView;
    private Mode mode = Mode.PULL_FROM_START;
    private boolean pullEnabled = true;
    private boolean refreshing;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private float downY;
    private int dragDirection;
    private final int touchSlop;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Layout attributes such as ptrMode are not read here, so the mode stays PULL_FROM_START
        // until setMode is called, while the library takes it from the layout.
        refreshableView = createRefreshableView(context, attrs);
        // the frame keeps the id and visibility given in the layout
        refreshableView.setVisibility(VISIBLE);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setPullToRefreshEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        refreshing = false;
    }

    private boolean pullsFromStart() {
        return mode == Mode.PULL_FROM_START || mode == Mode.BOTH;
    }

    private boolean pullsFromEnd() {
        return mode == Mode.PULL_FROM_END || mode == Mode.BOTH;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!pullEnabled || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // Here any drag past the touch slop at the view's edge starts a refresh on
                // release, while the library shows a header or footer and refreshes only when it
                // is released past that view's height.
                if (dy > touchSlop && pullsFromStart() && !refreshableView.canScrollVertically(-1)) {
                    dragDirection = 1;
                } else if (dy < -touchSlop && pullsFromEnd() && !refreshableView.canScrollVertically(1)) {
                    dragDirection = -1;
                }
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragDirection == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            boolean fromStart = dragDirection > 0;
            dragDirection = 0;
            refresh(fromStart);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            dragDirection = 0;
        }
        return true;
    }

    private void refresh(boolean fromStart) {
        refreshing = true;
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
