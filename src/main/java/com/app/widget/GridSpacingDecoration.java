/*
 * Adds a fixed gap to the left and bottom of every grid item, but drops the left gap for items
 * whose adapter position is a multiple of four.
 */
package com.app.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    /**
     * The gap is in pixels and is applied unchanged to each item.
     */
    private int mSpacing;

    public GridSpacingDecoration(int space) {
        this.mSpacing = space;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = mSpacing;
        outRect.bottom = mSpacing;

        // no left spacing for the first item of each row of four
        if (parent.getChildLayoutPosition(view)%4 == 0) {
            outRect.left = 0;
        }
    }
}
