/*
 * Splits a list of games into pages of eight and pads any short page with empty GamesB entries. It
 * builds one four-column GridView per page, each backed by a GameAdapter, and shows them in a
 * ViewPager with a row of indicator dots. setup copies the list and then runs paginate,
 * createPages and bindPager in that order, because each step reads what the step before it built.
 * One shared instance holds all of this state, and release drops every reference it holds. setup
 * does nothing when the list is null or empty.
 */
package com.app.lib.hxchat.games;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.lib.hxchat.R;
import com.app.lib.hxchat.adapter.GameAdapter;
import com.app.model.protocol.GamesB;
import com.app.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分页
 */
public class GamesPageManager {
    public static String MORA_GAME = "mora";//猜拳
    public static String DICE_GAME = "dice";//摇骰子
    public static String SLOT_MACHINE_GAME = "slot_machine";//老虎机
    public static String PUMPING_NUMBER_GAME = "pumping_number";//抽数字
    private GameSelectListener listener;
    private List<GamesB> games;//游戏总数据
    /**
     * Each inner list comes from buildPage, so it is padded out to PAGE_SIZE entries.
     */
    private List<List<GamesB>> pages;//游戏分页数据
    private List<ImageView> dots;
    private List<GameAdapter> adapters;
    private List<View> pageViews;/*每页的布局数据容器*/
    private LinearLayout dotsContainer;
    private Context context;
    private ViewPager viewPager;
    /**
     * With setNumColumns(4) in createPages, eight entries fill two rows of four cells.
     */
    private static final int PAGE_SIZE = 8;
    private static GamesPageManager instance;

    /**
     * Creates the shared instance lazily on the first call, with no locking.
     */
    public static GamesPageManager getInstance() {
        if (instance == null) {
            instance = new GamesPageManager();
        }
        return instance;
    }

    /**
     * Set the listener before calling this, because createPages hands the listener to each
     * GameAdapter at the moment it is built.
     */
    public void setup(Context context, List<GamesB> games, LinearLayout dotsContainer, ViewPager viewPager) {
        if (games != null && games.size() > 0) {
            this.context = context;
            this.dotsContainer = dotsContainer;
            this.viewPager = viewPager;
            // The games are copied, so later changes to the caller's list do not alter the pages.
            this.games = new ArrayList<>();
            this.games.addAll(games);
            paginate();
            createPages();
            bindPager();
        }
    }


    public void setListener(GameSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Only the fields are cleared and the singleton itself stays alive, so setup must run again
     * before the manager can be used.
     */
    public void release() {
        listener = null;
        context = null;
        dotsContainer = null;
        viewPager = null;
        adapters = null;
        pageViews = null;
        games = null;
        pages = null;
        dots = null;
    }

    /**
     * 分页算法
     */
    private void paginate() {
        pages = new ArrayList<>();
        // Math.abs has no effect here because a list size is never negative.
        int mod = Math.abs(games.size() % PAGE_SIZE);  //求模
        int total = games.size();
        int iii = total / PAGE_SIZE;
        int pages;
        if (mod == 0) {
            pages = total / PAGE_SIZE;
        } else {
            // This equals the page count rounded up. For 20 games, iii is 2 and mod is 4, so
            // ceil(2.1) gives 3 pages. For 16 games, mod is 0, so there are 16 / 8 = 2 pages.
            pages = (int) Math.ceil(iii + 0.1);
        }
        for (int i = 0; i < pages; i++) {
            List<GamesB> singlePage = buildPage(i);
            this.pages.add(singlePage);
        }
    }

    /**
     * 为ViewPager准备数据
     * 按照业务需求分好页
     */
    private List<GamesB> buildPage(int index) {
        // Example: for index 2 with 20 games, begin is 16 and end 24 is clamped to 20, so the page
        // gets 4 games plus 4 empty GamesB.
        int begin = index * PAGE_SIZE;
        int end = begin + PAGE_SIZE;
        if (end > games.size()) {
            end = games.size();
        }
        List<GamesB> page = new ArrayList<>();
        // If subList or the padding throws, the exception is swallowed and the page keeps whatever
        // had been added to it so far.
        try {
            page.addAll(games.subList(begin, end));
            // The padding makes every grid show exactly PAGE_SIZE cells, even on the last page.
            for (int i = page.size(); i < PAGE_SIZE; i++) {
                page.add(new GamesB());
            }
        } catch (Exception ignore) {
        }
        return page;
    }

    private void createPages() {
        pageViews = new ArrayList<>();
        dots = new ArrayList<>();
        adapters = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            GridView gridView = new GridView(context);
            // The adapter captures the listener as it is at this moment; calling setListener later
            // does not reach existing adapters.
            GameAdapter adapter = new GameAdapter(context, pages.get(i), listener);
            gridView.setAdapter(adapter);
            adapters.add(adapter);
            gridView.setNumColumns(4);
            gridView.setVerticalSpacing(5);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            gridView.setCacheColorHint(0);
            gridView.setVerticalScrollBarEnabled(false);
            gridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
            gridView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            gridView.setGravity(Gravity.CENTER);
            pageViews.add(gridView);
            // One dot is added per page, so dot i and page i share the same index.
            addDot(i);
        }
    }

    private void addDot(int order) {
        ImageView dot = new ImageView(context);
        // The first dot starts out selected because the ViewPager opens on page 0.
        if (order == 0) {
            dot.setBackgroundResource(R.drawable.shape_dot_gray_chat_select);
        } else {
            dot.setBackgroundResource(R.drawable.shape_dot_gray_chat_unselect);
        }
        // The wrap-content size is overwritten just below with a fixed 4dp square.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        params.leftMargin = 10;
        params.rightMargin = 10;

        params.width = (int) DisplayUtil.dip2px(context, 4.0F);
        params.height = (int) DisplayUtil.dip2px(context, 4.0F);
        params.gravity = Gravity.CENTER_VERTICAL;
        dotsContainer.addView(dot, params);
        dots.add(dot);
    }

    private void bindPager() {//设置adapter
        viewPager.setAdapter(new PagePagerAdapter(pageViews));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // After release the dots list is null, so a late page event is ignored.
                if (dots == null) {
                    return;
                }
                // Only the dot whose index equals the selected position gets the selected
                // drawable; every other dot is reset.
                for (int i = 0; i < dots.size(); i++) {
                    if (position == i) {
                        dots.get(i).setBackgroundResource(R.drawable.shape_dot_gray_chat_select);
                    } else {
                        dots.get(i).setBackgroundResource(R.drawable.shape_dot_gray_chat_unselect);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Pages are the prebuilt GridViews themselves. instantiateItem returns the view, so
     * isViewFromObject can compare by identity, and destroyItem removes the same view it added.
     */
    class PagePagerAdapter extends PagerAdapter {

        private List<View> pages;

        public PagePagerAdapter(List<View> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pages.get(position));
            return pages.get(position);
        }
    }
}
