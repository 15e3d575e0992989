/*
 * Builds a paged gift picker in a ViewPager from the gifts held in FRuntimeData. setup copies the
 * gift list and splits it into pages, then builds a four-column GridView with a GiftStoreAdapter
 * for each page. It adds one indicator dot per page when there is more than one page, and binds
 * the grids to the pager. The shared instance holds context, views and listener until release, and
 * setListener must run before setup for the adapters to get the listener.
 */
package com.app.panel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.adapter.GiftStoreAdapter;
import com.app.baseProduct.R;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.GiftB;

import java.util.ArrayList;
import java.util.List;

public class GiftPanel {
    private static GiftPanel instance;
    /**
     * Gifts per page, used for slicing and padding; buildPages computes the page count from a
     * fixed 10 rather than from this field.
     */
    private int pageSize = 10;

    private List<GiftB> gifts;
    private List<List<GiftB>> giftPages;
    private List<GiftStoreAdapter> gridAdapters;
    private List<View> gridViews;
    private LinearLayout layout;
    private List<ImageView> indicators;
    private Context context;
    private GiftListener listener;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;

    /**
     * Lazily creates the one shared panel; all callers share its state.
     */
    public static GiftPanel getInstance() {
        if (instance == null) {
            instance = new GiftPanel();
        }
        return instance;
    }

    public void setListener(GiftListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored when FRuntimeData has no gifts. Indicators are built after the grids and before
     * binding, because the page-change listener reads them.
     */
    public void setup(Context context, LinearLayout indicatorLayout, ViewPager viewPager) {
        if (FRuntimeData.getInstance().getGifts() != null) {
            this.context = context;
            this.viewPager = viewPager;
            this.indicatorLayout = indicatorLayout;
            this.gifts = new ArrayList<>();
            this.gifts.addAll(FRuntimeData.getInstance().getGifts());
            buildPages();
            buildGrids();
            buildIndicators();
            bindPager();
        }
    }

    /**
     * Clears every reference, including the listener; setup must run again before the panel is
     * used.
     */
    public void release() {
        this.listener = null;
        this.context = null;
        this.indicatorLayout = null;
        this.viewPager = null;
        this.gridAdapters = null;
        this.giftPages = null;
        this.indicators = null;
        this.gifts = null;
        this.gridViews = null;
    }

    /*************************
     * BuildPages
     *************************/
    private void buildPages() {
        giftPages = new ArrayList<>();
        // Worked example: 23 gifts give ceil(2.3) = 3 pages, 20 give 2, and an empty list gives
        // none.
        int count = (int) Math.ceil(gifts.size() / 10.0);
        for (int i = 0; i < count; i++) {
            giftPages.add(getPageGifts(i));
        }
    }

    /**
     * Slices one page and pads it with blank GiftB entries up to pageSize, so the last page of 23
     * gifts holds three gifts and seven blanks.
     */
    private List<GiftB> getPageGifts(int position) {
        int start = position * pageSize;
        int end = start + pageSize;
        if (end > gifts.size()) {
            end = gifts.size();
        }
        List<GiftB> pageGifts = new ArrayList<>();
        try {
            pageGifts.addAll(gifts.subList(start, end));
            if (pageGifts.size() < this.pageSize) {
                for (int i = pageGifts.size(); i < this.pageSize; i++) {
                    pageGifts.add(new GiftB());
                }
            }
        } catch (Exception e) {
        }
        return pageGifts;
    }

    /*************************
     * Build Indicators
     *************************/
    private void buildIndicators() {
        indicators = new ArrayList<>();

        // A single page gets no dots, which leaves indicators empty and makes the page-change loop
        // do nothing.
        if (giftPages.size() > 1) {
            for (int i = 0; i < giftPages.size(); i++) {
                ImageView img = new ImageView(context);
                img.setBackgroundResource(R.drawable.img_vp_point_normal);
                LinearLayout.LayoutParams params = new LinearLayout
                        .LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                params.leftMargin = 10;
                params.rightMargin = 10;
                params.width = 25;
                params.height = 25;
                params.gravity = Gravity.CENTER_VERTICAL;
                indicatorLayout.addView(img, params);
                // The first dot is switched to the pressed drawable to mark the page shown
                // initially.
                if (i == 0) {
                    img.setBackgroundResource(R.drawable.img_vp_point_presss);
                }
                indicators.add(img);
            }
        }
    }

    /*************************
     * Build Grids
     *************************/
    private void buildGrids() {
        gridAdapters = new ArrayList<>();
        gridViews = new ArrayList<>();
        for (int i = 0; i < giftPages.size(); i++) {
            GridView grid = new GridView(context);
            // Each grid's adapter receives the listener held at this moment.
            GiftStoreAdapter adapter = new GiftStoreAdapter(context, giftPages.get(i), listener);
            grid.setAdapter(adapter);
            gridAdapters.add(adapter);


            grid.setNumColumns(4);
            grid.setVerticalSpacing(10);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setCacheColorHint(0);
            grid.setVerticalScrollBarEnabled(false);
            grid.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
            grid.setLayoutParams(
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            grid.setGravity(Gravity.CENTER);
            gridViews.add(grid);

        }
    }

    /**
     * Binds the grids and, on each page change, presses only the dot whose index matches the
     * selected page.
     */
    private void bindPager() {
        GiftPagerAdapter adapter = new GiftPagerAdapter(gridViews);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < indicators.size(); i++) {
                    if (position == i) {
                        indicators.get(i).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_vp_point_presss));
                    } else {
                        indicators.get(i).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_vp_point_normal));
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Serves the prebuilt grids as pages; instantiateItem returns the view itself, which
     * isViewFromObject compares by identity.
     */
    public class GiftPagerAdapter extends PagerAdapter {
        private List<View> pages;

        public GiftPagerAdapter(List<View> pages) {
            super();
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return this.pages.size();
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(this.pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(this.pages.get(position));
            return this.pages.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }


}
