/*
 * Finds the screen's expandable list and gives it an adapter. The view with the platform list id
 * is used when it is an ExpandableListView; otherwise a depth-first search of the window's view
 * tree returns the first one it meets, or null.
 */
package com.app.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * CoreActivity hosting an expandable list: the ExpandableListView of its layout (the one with id
 * android.R.id.list, else the first one found).
 */
public abstract class CoreExpandableListActivity extends CoreActivity {

    /**
     * Looks the list up again on each call and caches nothing, so a list added to the layout later
     * is still found.
     */
    public ExpandableListView getExpandableListView() {
        View list = findViewById(android.R.id.list);
        if (list instanceof ExpandableListView) {
            return (ExpandableListView) list;
        }
        return findExpandableList(getWindow().getDecorView());
    }

    private static ExpandableListView findExpandableList(View view) {
        if (view instanceof ExpandableListView) {
            return (ExpandableListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ExpandableListView found = findExpandableList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Needs an ExpandableListView in the layout; with none the lookup returns null and this call
     * fails.
     */
    public void setListAdapter(ExpandableListAdapter adapter) {
        getExpandableListView().setAdapter(adapter);
    }
}
