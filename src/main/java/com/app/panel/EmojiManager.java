/*
 * Builds a paged emoji picker in a ViewPager and sends chosen emojis as channel messages through
 * AgoraHelper. Each setup method copies its emoji list and splits it into pages of pageSize items.
 * It then builds one GridView with an EmojiAdapter and one indicator dot per page, and binds the
 * pages to the pager. These steps must run in that order, since each reads the lists the previous
 * one made. setListener must run before setup for the adapters to get the listener, and the shared
 * instance keeps context and views until release.
 */
package com.app.panel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.adapter.EmojiAdapter;
import com.app.baseProduct.R;
import com.app.model.FRuntimeData;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.util.DisplayUtil;
import com.app.utils.RouteUrls;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;

import java.util.ArrayList;
import java.util.List;

public class EmojiManager {

    /**
     * One GridView per page in page order, matched by index with indicators and adapters.
     */
    private List<View> pageViews;

    private static EmojiManager instance;
    /**
     * Emojis per page; it is read only during setup, so changes apply to the next setup call.
     */
    private int pageSize = 10;
    /**
     * buildGrids uses this as both the GridView column count and its vertical spacing.
     */
    private int gridSpacing = 5;
    private LinearLayout indicatorLayout;
    private ViewPager viewPager;

    private List<EmojiAdapter> adapters;
    private List<EmojiB> emojis;
    private List<List<EmojiB>> emojiPages;
    private List<ImageView> indicators;
    private Context context;
    private EmojiListener listener;

    /**
     * Lazily creates the shared instance; every caller gets the same object and the same state.
     */
    public static EmojiManager getInstance() {

        if (instance == null) {

            instance = new EmojiManager();
        }
        return instance;
    }

    /**
     * 初始化表情面板内容
     */
    public void setupWithRuntimeEmojis(Context context,
                                       LinearLayout indicatorLayout, ViewPager viewPager) {
        // Does nothing when no emoji data is loaded, leaving any previously built pages in place.
        if (FRuntimeData.getInstance().getEmojiP() != null) {
            this.context = context;
            this.indicatorLayout = indicatorLayout;
            this.viewPager = viewPager;
            emojis = new ArrayList<>();
            emojis.addAll(FRuntimeData.getInstance().getEmojiP()
                    .getEmoticon_images());
            buildPages();
            buildGrids();
            bindPager();
        }
    }

    /**
     * Same sequence as setupWithRuntimeEmojis, but with a caller-supplied list. A null or empty
     * list is ignored, and the list is copied, so later changes to it do not reach the panel.
     */
    public void setupWithEmojis(Context context, List<EmojiB> emojis, LinearLayout indicatorLayout,
                                ViewPager viewPager) {
        if (emojis != null && emojis.size() > 0) {
            this.context = context;
            this.indicatorLayout = indicatorLayout;
            this.viewPager = viewPager;
            this.emojis = new ArrayList<>();
            this.emojis.addAll(emojis);
            buildPages();
            buildGrids();
            bindPager();
        }
    }

    public void setListener(EmojiListener listener) {
        this.listener = listener;
    }

    /**
     * Drops every reference, including listener and context; sendEmoji reads context, so it needs
     * a new setup after this.
     */
    public void release() {
        listener = null;
        context = null;
        indicatorLayout = null;
        viewPager = null;
        adapters = null;
        emojis = null;
        emojiPages = null;
        pageViews = null;
        indicators = null;
    }

    /**
     * Serves the prebuilt page views directly; isViewFromObject compares by identity because
     * instantiateItem returns the view itself as the key.
     */
    class EmojiPagerAdapter extends PagerAdapter {

        private List<View> pages;

        public EmojiPagerAdapter(List<View> pages) {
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

    /**
     * Builds a SENDGIF message marked as sent by self, with the emoji's code, animated image URL,
     * duration and target user, and broadcasts it as JSON on the current channel.
     */
    public void sendEmoji(EmojiB emoji, int targetId) {
        AgroaMsg msg = new AgroaMsg();
        msg.action = AgroaMsg.ActionType.SENDGIF.getVelue();
        msg.isBySelf = true;
        msg.seatInfo = new LiveSeatB();
        msg.seatInfo.setCode(emoji.getCode());
        msg.seatInfo.setUser_id(targetId);
        msg.seatInfo.setGifPicUrl(emoji.getDynamic_image_url());
        msg.duration = emoji.getDuration();
        // The emoji code must not be null here. Game codes get a random outcome: the slot machine
        // gets three draws joined by underscores, such as 2_5_7, and the other listed games get
        // one draw.
        if (msg.seatInfo.getCode().equals(RouteUrls.GAME_SLOT_MACHINE)) {
            msg.randomNumber = "" + DisplayUtil.randomInt(0, 8) + "_" + DisplayUtil.randomInt(0, 8) + "_" + DisplayUtil.randomInt(0, 8);
        } else if (msg.seatInfo.getCode().equals(RouteUrls.GAME_MORA)) {
            msg.randomNumber = "" + DisplayUtil.randomInt(0, 2);
        } else if (msg.seatInfo.getCode().equals(RouteUrls.GAME_PUMPING_NUMBER)) {
            msg.randomNumber = "" + DisplayUtil.randomInt(0, 8);
        } else if (msg.seatInfo.getCode().equals(RouteUrls.GAME_DICE)) {
            msg.randomNumber = "" + DisplayUtil.randomInt(0, 5);
        }
        // Reads context, so setup must have run and release must not have been called since.
        AgoraHelper.getInstance(context.getApplicationContext())
                .sendChannelMessage(FRuntimeData.getInstance().getCurrentChannelName(),
                        new Gson().toJson(msg));
    }

    private void reset() {
    }

    public void onEmojiReceived(AgroaMsg msg, int userId) {
        int targetId = msg.seatInfo.getUser_id();
        String code = msg.seatInfo.getCode();
        String url = msg.seatInfo.getGifPicUrl();
        boolean isBySelf = msg.isBySelf;
        int[] randomNumber = new int[3];
        // Underscore-joined values such as 2_5_7 fill up to three ints in order. A part that is
        // not a number stops parsing and leaves the remaining slots at zero, and an empty value
        // leaves all three at zero.
        if (!TextUtils.isEmpty(msg.randomNumber)) {
            try {
                if (msg.randomNumber.contains("_")) {
                    String array[] = msg.randomNumber.split("_");
                    for (int i = 0; i < array.length && i < randomNumber.length; i++) {
                        randomNumber[i] = Integer.valueOf(array[i]);
                    }
                } else {
                    int numbers[] = new int[1];
                    numbers[0] = Integer.valueOf(msg.randomNumber);
                }
            } catch (NumberFormatException e) {
            }
        }

        // reset runs only when the emoji targets the given user id.
        if (targetId == userId) {
            reset();
        }
    }

    /**
     * 创建每一页
     */
    private void buildPages() {
        emojiPages = new ArrayList<>();
        int size = emojis.size();
        int pageTotal = 0;
        // Worked example: 23 emojis with pageSize 10 give 23 / 10 = 2 in integer division, and
        // adding 0.1 then rounds up to 3. Twenty emojis take the exact branch and give 2, and an
        // empty list gives 0. pageSize must be positive or the division throws.
        if (size % pageSize == 0) {
            pageTotal = size / pageSize;
        } else {
            pageTotal = (int) Math.ceil(size / pageSize + 0.1);
        }
        for (int i = 0; i < pageTotal; i++) {
            emojiPages.add(getPageEmojis(i));

        }
    }

    /**
     * Returns one page's slice padded with blank EmojiB entries up to pageSize, so every grid has
     * the same cell count. For example, page 2 of 23 emojis holds items 20 to 22 plus seven
     * blanks.
     */
    private List<EmojiB> getPageEmojis(int position) {
        int start = position * pageSize;
        int end = start + pageSize;
        if (end > emojis.size()) {
            end = emojis.size();
        }
        List<EmojiB> emojis = new ArrayList<EmojiB>();
        try {
            emojis.addAll(this.emojis.subList(start, end));
            if (emojis.size() < this.pageSize) {
                for (int i = emojis.size(); i < this.pageSize; i++) {
                    emojis.add(new EmojiB());
                }
            }
        } catch (Exception e) {
        }
        return emojis;
    }

    /**
     * 创建一个页码指示点
     */
    private void addIndicator(int position) {
        // The first dot starts pressed to match page 0 and the rest start normal; size and margins
        // are raw pixel values.
        ImageView img = new ImageView(context);
        if (position == 0) {
            img.setBackgroundResource(R.drawable.img_vp_point_presss);
        } else {
            img.setBackgroundResource(R.drawable.img_vp_point_normal);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.width = 18;
        params.height = 18;
        params.gravity = Gravity.CENTER_VERTICAL;
        indicatorLayout.addView(img, params);
        // indicators must already exist, which buildGrids ensures before calling this.
        indicators.add(img);
    }

    /**
     * 创建每一页表情
     */
    private void buildGrids() {
        pageViews = new ArrayList<>();
        indicators = new ArrayList<>();
        adapters = new ArrayList<>();
        // Each page's adapter gets the listener current at this moment, so a listener set later
        // does not reach these grids.
        for (int i = 0; i < emojiPages.size(); i++) {
            GridView grid = new GridView(context);
            EmojiAdapter emojiAdapter = new EmojiAdapter(context, emojiPages.get(i), listener);
            grid.setAdapter(emojiAdapter);
            adapters.add(emojiAdapter);
            grid.setNumColumns(gridSpacing);
            grid.setVerticalSpacing(gridSpacing);
            grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            grid.setCacheColorHint(0);
            grid.setVerticalScrollBarEnabled(false);
            grid.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            grid.setLayoutParams(lp);
            grid.setGravity(Gravity.CENTER);
            pageViews.add(grid);
            addIndicator(i);
        }
    }

    /**
     * 初始化pager，绑定数据
     */
    private void bindPager() {
        EmojiPagerAdapter pagerAdapter = new EmojiPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Guards against page changes arriving after release has cleared the indicators.
                if (indicators == null) {
                    return;
                }
                // Exactly one dot, the selected page's, ends up pressed.
                for (int i = 0; i < indicators.size(); i++) {
                    if (position == i) {
                        indicators.get(i).setBackgroundDrawable(context
                                .getResources().getDrawable(
                                        R.drawable.img_vp_point_presss));
                    } else {
                        indicators.get(i).setBackgroundDrawable(context
                                .getResources().getDrawable(
                                        R.drawable.img_vp_point_normal));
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

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Takes effect on the next setup and must be positive, since buildPages divides by it.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getSpacing() {
        return gridSpacing;
    }

    /**
     * Also changes the grid column count, because buildGrids uses this value for both.
     */
    public void setSpacing(int spacing) {
        this.gridSpacing = spacing;
    }
}
