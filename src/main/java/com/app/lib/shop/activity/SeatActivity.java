/*
 * Hosts a two-page seat screen: a swipeable pager with a gift-shop page and a seat-gift page, plus
 * two tab headers, a back button, balance labels and a recharge link. The fragment list is built
 * first and handed to the pager adapter, so list order fixes page indexes: 0 is the shop, 1 is the
 * seat gifts. Tab taps and swipes both go through state(), which restyles the headers for the
 * selected index. Balance text is not loaded here and only changes when another component calls
 * setMineGold or setMineCrystals.
 */
package com.app.lib.shop.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.lib.shop.R;
import com.app.lib.shop.fragment.GiftShopFragment;
import com.app.lib.shop.fragment.SeatGiftFragment;
import com.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SeatActivity extends BaseActivity implements View.OnClickListener{
	private LinearLayout shopLayout;
    private LinearLayout mySeatLayout;
    private View shopIndicator;
    private View mySeatIndicator;
    private TextView shopTitle;
    private TextView mySeatTitle;
    private TextView mineGold;
    private TextView mineCrystals;
    private TextView rechargeButton;
    ViewPager viewPager;
    ImageView backButton;
    SeatPagerAdapter adapter;
    /**
     * Shared with SeatPagerAdapter, which keeps this same list rather than a copy, so the order of
     * entries is the page order that state() and onClick assume.
     */
    List<Fragment> fragments = new ArrayList<>();
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        initFragments();
        initViews();
        initListeners();
    }

    private void initFragments() {
        fragments.add(new GiftShopFragment());
        fragments.add(new SeatGiftFragment());

    }

    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Keeps the header styling in step when the user swipes instead of tapping a tab header.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                state(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Both tab headers and the recharge button share this activity's onClick, which tells them
        // apart by view id.
        shopLayout.setOnClickListener(this);
        mySeatLayout.setOnClickListener(this);
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.seat_viewpager);
        backButton = (ImageView) findViewById(R.id.img_back);
        shopLayout = (LinearLayout) findViewById(R.id.ll_seat_shop);
        mySeatLayout = (LinearLayout) findViewById(R.id.ll_my_seat);
        shopIndicator = findViewById(R.id.view_seat_shop);
        mySeatIndicator = findViewById(R.id.view_my_seat);
        shopTitle = (TextView) findViewById(R.id.txt_seat_shop);
        mySeatTitle = (TextView) findViewById(R.id.txt_my_seat);
        rechargeButton = (TextView) findViewById(R.id.tv_theme_recharge);
        mineCrystals = (TextView) findViewById(R.id.tv_mine_crystal);
        mineGold = (TextView) findViewById(R.id.tv_mine_gold);

        rechargeButton.setOnClickListener(this);

        adapter = new SeatPagerAdapter(this,getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Page 0 is the gift shop. The headers get no explicit state() call here, so their first
        // look comes from the layout until a tab is tapped or a page change fires.
        viewPager.setCurrentItem(0);
    }

    /**
     * Public so code holding this activity can push a balance string into the header; the text is
     * shown as given.
     */
    public void setMineGold(String str) {
        mineGold.setText(str);
    }

    public void setMineCrystals(String str){
        mineCrystals.setText(str);
    }

    /**
     * Only index 0 selects the shop styling. Any other value, including 2 or -1, shows the second
     * tab's indicator and colours. The selected title gets the blue colour at size 19 and the
     * other gets the pale colour at size 16.
     */
    public void state(int index) {
        if (index == 0) {
            shopIndicator.setVisibility(View.VISIBLE);
            mySeatIndicator.setVisibility(View.GONE);
            shopTitle.setTextColor(Color.parseColor("#006BFF"));
            mySeatTitle.setTextColor(Color.parseColor("#A7BAD4"));
            shopTitle.setTextSize(19);
            mySeatTitle.setTextSize(16);
        } else {
            shopIndicator.setVisibility(View.GONE);
            mySeatIndicator.setVisibility(View.VISIBLE);
            mySeatTitle.setTextColor(Color.parseColor("#006BFF"));
            shopTitle.setTextColor(Color.parseColor("#A7BAD4"));
            mySeatTitle.setTextSize(19);
            shopTitle.setTextSize(16);
        }
    }

    @Override
    public void onClick(View v) {
        // Calling state() before setCurrentItem restyles the headers even when the tapped tab is
        // already the current page, because the pager does not report a page selection in that
        // case.
        int id = v.getId();
        if (id == R.id.ll_seat_shop) {
            state(0);
            viewPager.setCurrentItem(0);
        } else if (id == R.id.ll_my_seat) {
            state(1);
            viewPager.setCurrentItem(1);
        } else if (id == R.id.tv_theme_recharge) {
            AppUtils.openUrl("url://m/products");
        }
    }

    /**
     * Serves pages straight from the activity's fragment list, so the page count always equals the
     * list size.
     */
    public class SeatPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments = null;

        private Context context;

        public SeatPagerAdapter(Context context, FragmentManager fm,
                                List<Fragment> fragments) {
            super(fm);
            this.context = context;
            this.fragments = fragments;
            // Runs before the adapter is attached to the pager, so no view is observing it yet.
            this.notifyDataSetChanged();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as removed on each data
            // change and rebuild it, instead of keeping the old page objects.
            return PagerAdapter.POSITION_NONE;
        }

    }
}
