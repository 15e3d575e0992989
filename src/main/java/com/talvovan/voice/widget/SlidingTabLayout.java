/*
 * Builds one TextView per adapter page and keeps the selected tab, its colour and the scroll
 * position in step with the pager. setViewPager must run before taps or page changes do anything,
 * because it registers this class as the pager's page listener and builds the tabs. A tap only
 * moves the pager, and the pager's onPageSelected callback then marks the tab, so taps, swipes and
 * setCurrentTab all end in updateTabSelection.
 */
package com.talvovan.voice.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.talvovan.voice.R;

/**
 * Scrollable strip of tab titles bound to a ViewPager (after FlycoTabLayout's SlidingTabLayout):
 * the titles come from the adapter's page titles, a tap selects the page, a swipe selects the tab.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private LinearLayout tabsContainer;
    private ViewPager viewPager;
    private OnTabSelectListener listener;
    private int currentTab;
    /**
     * Horizontal padding in pixels: 20 dp from the constructor, or the value given to
     * setTabPadding.
     */
    private int tabPadding;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The container wraps its content in width so it can grow wider than the strip and be
        // scrolled, and it fills the height.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        tabPadding = dp2px(20);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Padding left and right of each title, in dp.
     */
    public void setTabPadding(int tabPaddingDp) {
        // Applies the padding to the tabs already built; tabs built later by notifyDataSetChanged
        // read the field.
        this.tabPadding = dp2px(tabPaddingDp);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setPadding(tabPadding, 0, tabPadding, 0);
        }
    }

    public void setViewPager(ViewPager vp) {
        this.viewPager = vp;
        // Removing the listener first keeps a second call with the same pager from registering it
        // twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Rebuilds every tab from scratch, so the tabs always match the adapter's current count; a
        // null page title shows as empty text.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            TextView tab = new TextView(getContext());
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setBackgroundResource(R.drawable.tab_sliding);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the shown page's tab reports a reselect and leaves the pager alone;
                    // tapping any other tab changes the page, and the colours then follow from
                    // onPageSelected.
                    if (viewPager.getCurrentItem() != position) {
                        viewPager.setCurrentItem(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Marks the pager's current page, which need not be page zero when the pager is attached.
        currentTab = viewPager.getCurrentItem();
        updateTabSelection(currentTab);
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        if (viewPager != null) {
            // With a pager set, this also fires onPageSelected, which marks the same tab again.
            viewPager.setCurrentItem(currentTab);
        }
        updateTabSelection(currentTab);
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.WHITE : Color.parseColor("#AAFFFFFF"));
        }
        // getChildAt gives null for a position outside the tabs, for example when there are no
        // pages, so nothing scrolls. Otherwise the strip scrolls so the selected tab's left edge
        // sits at its left edge, as far as the scroll range allows: a tab starting at 480 px
        // scrolls to x 480.
        View selected = tabsContainer.getChildAt(position);
        if (selected != null) {
            smoothScrollTo(selected.getLeft(), 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private int dp2px(float dp) {
        // Converts with the screen density and truncates: 20 dp at density 2.0 gives 40 px, and 10
        // dp at density 1.5 gives 15 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
