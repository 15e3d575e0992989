/*
 * Presents a two-tab theme screen: a theme shop page and a page of the user's own themes, swiped
 * in a pager or picked by tapping a tab header. Both paths call state(), which moves the indicator
 * and restyles the titles for index 0 or 1. The adapter keeps mineFragment pointing at the
 * instance the pager really shows, so refreshMineThemeList reloads the visible page. Gold and
 * crystal labels are set from outside through the public setters, and the recharge button opens a
 * product URL.
 */
package com.app.lib.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.fragment.BaseFragment;
import com.app.lib.shop.R;
import com.app.lib.shop.fragment.ThemeMineFragment;
import com.app.lib.shop.fragment.ThemeShopFragment;
import com.app.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ThemeShopActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ViewPager viewPager;

    private LinearLayout shopLayout;
    private View shopIndicator;
    private LinearLayout mineLayout;
    private View mineIndicator;
    private TextView shopTitle;
    private TextView mineTitle;
    /**
     * List order is page order: the shop fragment at 0 and the mine fragment at 1, which state()
     * and onClick rely on.
     */
    private List<BaseFragment> fragments;
    private TextView mineGold;
    private TextView rechargeButton;
    private TextView mineCrystals;
    private ThemeShopFragment shopFragment;
    private ThemeMineFragment mineFragment;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // super.onCreateContent runs before the layout is set here, and every findViewById below
        // depends on this layout.
        setContentView(R.layout.activity_themeshop);

        backButton = (ImageView) findViewById(R.id.iv_theme_back);
        viewPager = (ViewPager) findViewById(R.id.view_pager_theme);

        shopLayout = (LinearLayout) findViewById(R.id.ll_theme_shop);
        mineLayout = (LinearLayout) findViewById(R.id.ll_theme_mine);
        shopIndicator = findViewById(R.id.view_theme_shop);
        mineIndicator = findViewById(R.id.view_them_mine);
        shopTitle = (TextView) findViewById(R.id.tv_theme_shop);
        mineTitle = (TextView) findViewById(R.id.tv_theme_mine);

        mineGold = (TextView) findViewById(R.id.tv_mine_gold);
        rechargeButton = (TextView) findViewById(R.id.tv_theme_recharge);
        mineCrystals = (TextView) findViewById(R.id.tv_mine_crystal);

        fragments = new ArrayList<>();
        shopFragment = ThemeShopFragment.newInstance();
        mineFragment = ThemeMineFragment.newInstance();
        fragments.add(shopFragment);
        fragments.add(mineFragment);

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return (Fragment) fragments.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // FragmentPagerAdapter can hand back a fragment already held by the fragment
                // manager, for example after the activity is recreated, instead of the one in the
                // list; updating mineFragment here keeps it on the instance that is actually
                // shown.
                if (item instanceof ThemeMineFragment) {
                    mineFragment = (ThemeMineFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                // Fixed at two pages, the size of the list filled just above.
                return fragments.size();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
    }

    @Override
    protected void addViewAction() {
        mineLayout.setOnClickListener(this);
        shopLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);
        rechargeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_theme_back) {
            finish();
        } else if (id == R.id.ll_theme_shop) {
            state(0);
            // Jumps without animation. state() is called directly so the headers update even when
            // this tab is already current, since the pager does not report a selection in that
            // case.
            viewPager.setCurrentItem(0, false);
        } else if (id == R.id.ll_theme_mine) {
            state(1);
            viewPager.setCurrentItem(1, false);
        } else if (id == R.id.tv_theme_recharge) {
            AppUtils.openUrl("url://m/products");
        }
    }

    public void setMineGold(int num) {
        // The number is turned into a string first, because TextView.setText with an int treats it
        // as a string resource id.
        mineGold.setText("" + num);
    }

    public void setMineCrystals(int num) {
        mineCrystals.setText("" + num);
    }

    public void state(int index) {
        // Index 0 styles the shop tab as selected; any other value styles the mine tab. The
        // selected title is blue at size 19 and the other is pale at size 16.
        if (index == 0) {
            shopIndicator.setVisibility(View.VISIBLE);
            mineIndicator.setVisibility(View.GONE);
            shopTitle.setTextColor(Color.parseColor("#006BFF"));
            mineTitle.setTextColor(Color.parseColor("#A7BAD4"));
            shopTitle.setTextSize(19);
            mineTitle.setTextSize(16);
        } else {
            mineIndicator.setVisibility(View.VISIBLE);
            shopIndicator.setVisibility(View.GONE);

            mineTitle.setTextColor(Color.parseColor("#006BFF"));
            shopTitle.setTextColor(Color.parseColor("#A7BAD4"));
            mineTitle.setTextSize(19);
            shopTitle.setTextSize(16);
        }
    }

    /**
     * Goes through the mineFragment instance that the pager currently holds.
     */
    public void refreshMineThemeList() {
        // mineFragment is set in onCreateContent and may be replaced by the adapter, so this calls
        // whichever instance was assigned last.
        mineFragment.reloadThemes();
    }
}
