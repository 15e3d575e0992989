/*
 * Shows room rankings in three tabs: hot, wealth and charm, backed by RoomRankListFragment,
 * RoomRankListFragment2 and RoomRankFragment2 in a ViewPager. The root view is kept in a field, so
 * the layout, pages, adapter and tab listeners are built once, on the first onCreateView, and
 * reused afterwards. Tab taps and swipes keep the pager and tab strip on the same index. The
 * fragment has no presenter.
 */
package com.talvovan.voice.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.adapter.FragmentAdapter;
import com.app.fragment.BaseFragment;
import com.app.fragment.BaseListFragment;
import com.app.lib.chatroom.widget.MyTabLayout;
import com.app.presenter.BasePresenter;
import com.talvovan.voice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间列表
 */

public class RoomRankFragment extends BaseFragment {
    private View rootView;
    private MyTabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseListFragment> fragments;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the view is created again for this same instance, the stored view is returned and
        // initTabs does not run a second time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_main_room_rank_list, container, false);
            tabLayout = (MyTabLayout) rootView.findViewById(R.id.tab_layout);
            viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
            initTabs();
        }
        return rootView;
    }

    private void initTabs() {
        // The third page is a RoomRankFragment2; page order must match the three tab titles below.
        fragments = new ArrayList<>();
        RoomRankListFragment fragmentHot = new RoomRankListFragment();
        RoomRankListFragment2 fragmentWealth = new RoomRankListFragment2();
        RoomRankFragment2 fragmentCharm = new RoomRankFragment2();
        fragments.add(fragmentHot);
        fragments.add(fragmentWealth);
        fragments.add(fragmentCharm);
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), getContext(), fragments);
        viewPager.setAdapter(adapter);
        // Selecting a tab moves the pager to that index.
        tabLayout.setOnTabSelectListener(new MyTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // This adds a listener rather than replacing one, and it is added only once because
        // initTabs runs once.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        List<String> tabValues = new ArrayList<>();
        tabValues.add(getString(R.string.room_hot));
        tabValues.add(getString(R.string.room_wealth));
        tabValues.add(getString(R.string.room_charm));
        tabLayout.setTabData(fragments, tabValues);
    }

    @Override
    protected void addListeners() {
        super.addListeners();

    }

    @Override
    protected BasePresenter getPresenter() {
        // Returns no presenter, as this page only hosts the ranking pages.
        return null;
    }
}
