// Stand-in for PullToRefreshGridView of Android-PullToRefresh: a GridView inside a pull-to-refresh frame.
// Only the members the app calls, written from its calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView view = new GridView(context, attrs);
        view.setId(NO_ID);
        return view;
    }
}
