/*
 * A room ranking screen with three list fragments in a ViewPager under a MyTabLayout tab bar. Tab
 * clicks set the pager page and page changes set the current tab, which keeps the two in step. The
 * title bar's right text opens StealthActivity with a NotifyForm of type 2, and the left arrow
 * closes the screen. No presenter is used.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.adapter.FragmentAdapter;
import com.app.activity.BaseActivity;
import com.app.fragment.BaseListFragment;
import com.app.form.NotifyForm;
import com.app.presenter.BasePresenter;
import com.app.lib.chatroom.widget.MyTabLayout;
import com.talvovan.voice.R;
import com.talvovan.voice.fragment.RoomRankFragment2;
import com.talvovan.voice.fragment.RoomRankListFragment;
import com.talvovan.voice.fragment.RoomRankListFragment2;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间排行榜
 */
public class RankListMainActivity extends BaseActivity {

    private MyTabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseListFragment> fragments;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before super.onCreateContent and before the findViewById calls below,
        // so these views exist when they are looked up.
        setContentView(R.layout.activity_main_room_rank_list);

        super.onCreateContent(savedInstanceState);
        tabLayout = (MyTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        initTabsAndPager();
        setTitle(getString(R.string.room_rank_list));
    }


    private void initTabsAndPager() {
        // Fragment order fixes page order. Indexes 0, 1 and 2 pair with the hot, wealth and charm
        // titles added further down.
        fragments = new ArrayList<>(); //初始化fragment
        fragments.add(new RoomRankListFragment());
        fragments.add(new RoomRankListFragment2());
        fragments.add(new RoomRankFragment2());
        FragmentAdapter viewPagerAdapter = new FragmentAdapter(getSupportFragmentManager(), this, fragments);
        viewPager.setAdapter(viewPagerAdapter);   //为viewPager设置adapter

        // A tab click moves the pager. Reselecting the current tab does nothing.
        tabLayout.setOnTabSelectListener(new MyTabLayout.OnTabSelectListener() { //为tabLayout设置切换监听
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);//fragment切换
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() { //为viewpager设置切换监听
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A swipe moves the tab highlight, the mirror of onTabSelect.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Three titles in the same order as the three fragments, since setTabData receives both
        // lists together.
        List<String> titleData = new ArrayList<>();
        titleData.add(getString(R.string.room_hot));
        titleData.add(getString(R.string.room_wealth));
        titleData.add(getString(R.string.room_charm));
        tabLayout.setTabData(fragments,titleData);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setRightText(getString(R.string.txt_nobility_setting_stealth), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 and the stealth label, passed as the nickname, are what StealthActivity
                // receives.
                NotifyForm param1 = new NotifyForm();
                param1.setType(2);
                param1.setNickName(getResString(R.string.txt_nobility_setting_stealth));
                goTo(StealthActivity.class,param1);
            }
        });

        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        // This screen has no presenter and returns null.
        return null;
    }
}
