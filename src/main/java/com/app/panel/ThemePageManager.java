/*
 * Shows the room themes from FRuntimeData as a paged grid. setup copies the themes and splits them
 * into pages of ten, then builds a five-column GridView with its own ThemeAdapter for each page.
 * It adds dot indicators when there is more than one page, and installs a pager adapter plus a
 * page listener that highlights the current dot. The shared instance holds these views and lists
 * until reset clears them. setup does nothing when no theme data is loaded, and refreshThemes acts
 * only after a setup has run.
 */
package com.app.panel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.adapter.ThemeAdapter;
import com.app.baseProduct.R;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.ThemeB;

import java.util.ArrayList;
import java.util.List;

public class ThemePageManager {

    private Context context;
    private ViewPager viewPager;
    private LinearLayout indicatorContainer;
    private List<ImageView> pointViews;
    private List<View> gridViews;
    /**
     * Page size used for slicing and padding in buildPage; the page count in splitIntoPages
     * divides by 10 directly.
     */
    private int pageSize = 10;
    private List<ThemeB> themes;
    private List<List<ThemeB>> pageGroups;
    private List<List<ThemeB>> pageGroupsCopy;
    private MicListener listener;
    private static ThemePageManager instance;
    /**
     * Holds the adapter of the last page built, which refreshAdapter and refreshThemes act on.
     */
    ThemeAdapter gridAdapter;

    public static ThemePageManager getInstance(){
        if(instance==null){
            instance=new ThemePageManager();
        }
        return instance;
    }

    /**
     * Each step reads fields set by the one before, so the order pages, grids, indicators, pager
     * must stay.
     */
    public void setup(Context context, LinearLayout indicatorContainer, ViewPager viewPager){
        if(FRuntimeData.getInstance().getThemeP()!=null){
            this.context=context;
            this.indicatorContainer=indicatorContainer;
            this.viewPager=viewPager;
            themes=new ArrayList<ThemeB>();
            // A new list, so clearing it in refreshThemes leaves the runtime data's list alone.
            themes.addAll(FRuntimeData.getInstance().getThemeP().getRoom_themes());
            splitIntoPages();
            createGridViews();
            createIndicators();
            setupPager();
        }
    }

    public void setListener(MicListener listener) {
        this.listener = listener;
    }

    /**
     * Drops the context, views and lists; gridAdapter and pageGroupsCopy are kept.
     */
    public void reset(){
        this.listener=null;
        this.context=null;
        this.indicatorContainer=null;
        this.viewPager=null;
        this.adapters=null;
        this.pageGroups=null;
        this.pointViews=null;
        this.themes=null;
        this.gridViews=null;
    }

    //按pageSize计算页数并生成各页数据
    private void splitIntoPages(){
        pageGroups=new ArrayList<List<ThemeB>>();
        // Example: 23 themes give ceil(2.3) = 3 pages; 0 themes give 0 pages, and the empty list
        // is then added as a single page.
        int pageCount= (int) Math.ceil(themes.size()/10.0);
        // With ten themes or fewer, the whole theme list becomes a single page.
        if(pageCount<=1){
            // The single page is the themes list itself, not padded to ten as multi-page layouts
            // are.
            pageGroups.add(themes);
        }
        else{
            for(int i=0;i<pageCount;i++){
                pageGroups.add(buildPage(i));
            }
        }

    }
    /**
     * Example: with 23 themes and index 2, startPos is 20 and endPos 30 is cut to 23, giving three
     * themes plus seven empty ThemeB placeholders.
     */
    private List<ThemeB> buildPage(int startPosWithinPage){
        int startPos=startPosWithinPage*pageSize;
        int endPos=startPosWithinPage*pageSize+pageSize;
        if(endPos>themes.size()){
            endPos=themes.size();
        }
        List<ThemeB> page=new ArrayList<ThemeB>();
        try {
            page.addAll(themes.subList(startPos,endPos));
            if(page.size()<pageSize) {
                for (int i = page.size(); i < pageSize; i++) {
                    page.add(new ThemeB());
                }
            }

        }catch (Exception e) {

        }
        return page;
    }

    public List<ThemeAdapter> getAdapters() {
        return adapters;
    }

    private List<ThemeAdapter> adapters;
    /**
     * Each adapter receives the listener as it stands now, so setListener must be called before
     * setup for the grids to get it.
     */
    private void createGridViews() {
        adapters=new ArrayList<ThemeAdapter>();
        gridViews = new ArrayList<View>();
        pageGroupsCopy = new ArrayList<List<ThemeB>>();
        for (int i = 0; i < pageGroups.size(); i++) {
            GridView gv = new GridView(context);
            gridAdapter = new ThemeAdapter(context, pageGroups.get(i),listener);
            gv.setAdapter(gridAdapter);
            adapters.add(gridAdapter);
            //横向数目
            gv.setNumColumns(5);
            //纵向间距
            gv.setVerticalSpacing(10);
            gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gv.setCacheColorHint(0);
            gv.setVerticalScrollBarEnabled(false);
            gv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            gv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            gv.setGravity(Gravity.CENTER);
            gridViews.add(gv);
        }
        pageGroupsCopy.addAll(pageGroups);
    }

    private void createIndicators(){
        pointViews = new ArrayList<ImageView>();
        // With one page no dots are made, and pointViews stays empty, so the page listener changes
        // nothing.
        if (pageGroups.size() > 1) {
            for (int i = 0; i < pageGroups.size(); i++) {
                ImageView view = new ImageView(context);
                view.setBackgroundResource(R.drawable.img_vp_point_normal);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
                // Dots are 25 by 25 pixels with 10-pixel side margins; the first one starts in the
                // pressed state.
                lp.leftMargin = 10;
                lp.rightMargin = 10;
                lp.width=25;
                lp.height=25;
                lp.gravity=Gravity.CENTER_VERTICAL;
                indicatorContainer.addView(view,lp);
                if (i == 0) {
                    view.setBackgroundResource(R.drawable.img_vp_point_presss);
                }
                pointViews.add(view);
            }
        }
    }

    private void setupPager(){
        // Replaces any earlier page listener; the selected index gets the pressed dot and every
        // other dot the normal one.
        viewPager.setAdapter(new ThemePagerAdapter(gridViews));
        //设置界面切换监听器
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int currentPageIndex) {
            }

            @Override
            public void onPageScrolled(int currentPageIndex, float offSet,
                                       int offSetPixels) {
            }

            @Override
            public void onPageSelected(int currentPageIndex) {
                for (int i = 0; i < pointViews.size(); i++) {
                    if (currentPageIndex == i) {
                        pointViews.get(i).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_vp_point_presss));
                    } else {
                        pointViews.get(i).setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_vp_point_normal));
                    }
                }
            }
        });

    }

    public void refreshAdapter(){
        // Clears the selection only in the last page's adapter.
        gridAdapter.clearSelection();
    }

    /**
     * Reloads all themes as one page and notifies only the last adapter; the grid views and dots
     * built by setup are not rebuilt.
     */
    public void refreshThemes(){
        if(themes!=null&&pageGroups!=null&&gridAdapter!=null) {
            themes.clear();
            pageGroups.clear();
            themes.addAll(FRuntimeData.getInstance().getThemeP().getRoom_themes());
            pageGroups.add(themes);
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves the prebuilt grid views by position; instantiateItem returns the view itself as the
     * key, and isViewFromObject compares by identity.
     */
    public class ThemePagerAdapter extends PagerAdapter
    {
        private List<View> views;

        public ThemePagerAdapter(List<View> views){
            this.views = views;
        }
        @Override
        public int getCount() {
            return views.size();
        }
        @Override
        public void destroyItem(View v, int position, Object arg2) {
            ((ViewPager)v).removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(View v, int position) {
            ((ViewPager)v).addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


    }
}
