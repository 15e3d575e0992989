package com.app.model;

import android.util.SparseArray;
import android.view.View;

/**
 * The list adapters' row cache: the child views of a row, looked up once and kept in the row's
 * tag.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        // The row's tag must be null or an array made here; any other tag object makes this cast
        // throw ClassCastException.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            // A missing id caches null, so findViewById runs again on the next call.
            holder.put(id, child);
        }
        return (T) child;
    }
}
