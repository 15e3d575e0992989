/*
 * Shows two room ranking pages in a ViewPager under a custom tab strip. onCreateContent sets the
 * layout and builds the pages, which assigns tabLayout and viewPager. addViewAction then wires the
 * title buttons and keeps tabs and pages in sync both ways: tapping a tab moves the pager, and
 * swiping the pager selects the tab. The right title text opens a notify form through the jump
 * controller.
 */
package com.app.lib.chatroom.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.app.adapter.FragmentAdapter;
import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.fragment.BaseListFragment;
import com.app.form.NotifyForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.fragment.RankFragment;
import com.app.lib.chatroom.fragment.RoomRankFragment;
import com.app.lib.chatroom.widget.MyTabLayout;
import com.app.model.ActivityManager;
import com.app.model.form.Form;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RoomRankActivity extends BaseActivity{

    private MyTabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseListFragment> fragments;
    private FragmentAdapter pagerAdapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before initViews, because setupPages looks up the tab strip and
        // pager in it.
        setContentView(R.layout.activity_roomrank);
        super.onCreateContent(savedInstanceState);
        initViews();
        setTitle(getString(R.string.room_rank_title));

        // Registers this screen with the shared ActivityManager.
        ActivityManager.getInstance().addActivity(this);
    }

    private void initViews() {
        setupPages();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();

        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightText(getString(R.string.txt_nobility_setting_stealth), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a form of type 3, with the stealth setting text as its name, and hands it
                // to the jump controller to open.
                NotifyForm notifyForm = new NotifyForm();
                notifyForm.setType(3);
                notifyForm.setNickName(getResString(R.string.txt_nobility_setting_stealth));
                ControllerProvider.getCoreController().getIjumpControllerImpl().showForm((Form) notifyForm);
            }
        });
        // Tab selection drives the pager; reselecting the current tab does nothing.
        tabLayout.setOnTabSelectListener(new MyTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page swipes drive the tab strip, so either control can start the change.
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Also assigns tabLayout and viewPager, which addViewAction uses, so it must run first.
     */
    private void setupPages() {
        fragments = new LinkedList<>();
        fragments.add(new RoomRankFragment());
        fragments.add(new RankFragment());
        tabLayout = (MyTabLayout) findViewById(R.id.my_tab);
        viewPager = (ViewPager) findViewById(R.id.room_view_pager);
        // ViewPager does not allow a limit below 1, so a value of 0 falls back to keeping one page
        // on each side.
        viewPager.setOffscreenPageLimit(0);
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), this, fragments);
        viewPager.setAdapter(pagerAdapter);

        List<String> tabs = new ArrayList<>();
        // The tab titles follow the fragment order, so "Last 24 hours" is the first fragment and
        // "Last 7 Days" the second.
        tabs.add("Last 24 hours");
        tabs.add("Last 7 Days");
        tabLayout.setTabData(fragments, tabs);
    }

}
