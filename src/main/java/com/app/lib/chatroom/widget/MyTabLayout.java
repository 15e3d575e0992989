/*
 * Builds a horizontal row of equal-width text tabs, one per title, and keeps one of them marked as
 * current. setTabData rebuilds every tab and reapplies the current index. Each tab's click first
 * reports select or reselect to the listener and then marks itself current, and setCurrentTab
 * restyles every tab from the shared currentTab field.
 */
package com.app.lib.chatroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Tab strip for the pages of a ViewPager: one tab per title; a tap reports the tab to the
 * listener, and the host sets the current tab when the pager moves.
 */
public class MyTabLayout extends LinearLayout {

    /**
     * Reselect is reported when the tapped tab is already current, select otherwise.
     */
    public interface OnTabSelectListener {
        void onTabSelect(int position);

        void onTabReselect(int position);
    }

    private OnTabSelectListener listener;
    /**
     * Kept across setTabData, so the same tab stays current after a rebuild if it still exists.
     */
    private int currentTab = 0;

    public MyTabLayout(Context context) {
        this(context, null);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * One tab per title; the fragments are the pages the titles name, in the same order.
     */
    public void setTabData(List<? extends Fragment> fragments, List<String> titles) {
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 splits the row evenly among the tabs.
            tab.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Compared before setCurrentTab below updates currentTab, so a tap on tab
                        // 2 while 2 is current counts as a reselect.
                        if (position == currentTab) {
                            listener.onTabReselect(position);
                        } else {
                            listener.onTabSelect(position);
                        }
                    }
                    setCurrentTab(position);
                }
            });
            addView(tab);
        }
        // If the new list is shorter, e.g. current 3 with two titles, the first tab becomes
        // current.
        if (currentTab >= titles.size()) {
            currentTab = 0;
        }
        setCurrentTab(currentTab);
    }

    public int getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean selected = i == position;
            tab.setSelected(selected);
            tab.setTextColor(selected ? Color.WHITE : 0x99FFFFFF);
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }
}
