/*
 * Shows a two-tab relations page: index 0 is an InterestFragment with the joined tab title and
 * index 1 is a RelationListFragment with the followed tab title. Views are found in onCreateView
 * and pages are built in onActivityCreated. addListeners keeps the tab strip and the ViewPager in
 * step in both directions. There is no presenter of its own.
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
import java.util.LinkedList;
import java.util.List;

/**
 * 关系页面
 */

public class RelationFragment extends BaseFragment {

    private MyTabLayout tabLayout;
    private ViewPager viewPager;
    private List<BaseListFragment> fragments;

    /**
     * Creates the fragment with an empty argument Bundle.
     */
    public static RelationFragment newInstance() {

        Bundle args = new Bundle();

        RelationFragment fragment = new RelationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_relation, container, false);
        tabLayout = (MyTabLayout) inflate.findViewById(R.id.my_relation_tab);
        viewPager = (ViewPager) inflate.findViewById(R.id.view_pager_relation);
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initPages();
    }

    /**
     * 初始化 Fragment
     */
    private void initPages() {
        // The list order must match the tab titles added below, since tabs and pages are matched
        // by index.
        fragments = new LinkedList<>();
        InterestFragment joinedFragment = new InterestFragment();
        RelationListFragment followedFragment = new RelationListFragment();

        fragments.add(joinedFragment);
        fragments.add(followedFragment);
        // The support ViewPager raises any limit below 1 to 1, so the neighbouring page is still
        // kept loaded.
        viewPager.setOffscreenPageLimit(0);
        // The child fragment manager is used because these pages live inside this fragment.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), getContext(),fragments);
        viewPager.setAdapter(adapter);

        List<String> tabValues = new ArrayList<>();
        tabValues.add(getString(R.string.txt_groupsearch_has_join));
        tabValues.add(getString(R.string.txt_family_floolwed));
        tabLayout.setTabData(fragments, tabValues);

    }

    @Override
    protected void addListeners() {
        super.addListeners();
        // A tab tap moves the pager to the same index.
        tabLayout.setOnTabSelectListener(new MyTabLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // A swipe updates the selected tab; this setter replaces any page-change listener set
        // before.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
    }

    @Override
    protected BasePresenter getPresenter() {
        // Returns no presenter because the page loads no data itself.
        return null;
    }
}
