package com.app.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import com.app.util.LogUtil;

/**
 * A LinearLayoutManager that survives the list changing under a running layout (the
 * "Inconsistency detected" IndexOutOfBoundsException of RecyclerView).
 */
public class WrapLayoutManager extends LinearLayoutManager {

    public WrapLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // An IndexOutOfBoundsException during layout is logged and swallowed, and the rest of
            // that layout pass is dropped. Other exceptions still propagate.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.warn("WrapLayoutManager", e.toString());
        }
    }
}
