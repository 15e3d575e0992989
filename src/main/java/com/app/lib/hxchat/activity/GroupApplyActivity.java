/*
 * Shows two tabbed pages of group applications, one for the user's own applications and one for
 * applications the user can review. A segment tab bar and a ViewPager are kept in step: picking a
 * tab moves the pager, and a page change moves the tab and tells that page's fragment to reload.
 * The adapter keeps the two fragment fields pointing at the instances the pager actually uses.
 */
package com.app.lib.hxchat.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.app.activity.BaseActivity;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.GroupDataView;
import com.app.lib.hxchat.fragment.GroupApplyFragment;
import com.app.lib.hxchat.fragment.GroupReviewFragment;
import com.app.lib.hxchat.group.GroupListPresenter;
import com.app.model.protocol.GroupChatP;
import com.app.presenter.BasePresenter;
import com.app.util.LogUtil;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 群审核页面
 */
public class GroupApplyActivity extends BaseActivity implements View.OnClickListener, GroupDataView {

    private ViewPager viewPager;
    private SegmentTabLayout tabLayout;
    private GroupApplyFragment listFragment;
    private GroupReviewFragment checkFragment;
    private GroupListPresenter presenter = null;
    /**
     * Tab labels in page order; the adapter's getPageTitle indexes into this list, so it must hold
     * one entry per page.
     */
    private List<String> titles = new ArrayList<String>();

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_groupapply);

        super.onCreateContent(savedInstanceState);

        tabLayout = (SegmentTabLayout) findViewById(R.id.tl_3);
        viewPager = (ViewPager) findViewById(R.id.vp_contact);

        titles.add(getString(R.string.txt_groupapply_myapply));
        titles.add(getString(R.string.txt_groupapply_mycheck));


        ApplyPagerAdapter pagerAdapter = new ApplyPagerAdapter(getSupportFragmentManager());

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setTabData(titles.toArray(new String[titles.size()]));
        // Selecting a tab only moves the pager; the pager's listener then updates the tab and
        // reloads data.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                LogUtil.e("XX","联系人:"+position);
                viewPager.setCurrentItem(position);

            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Keeps the tab bar right when the user swipes instead of tapping a tab.
                tabLayout.setCurrentTab(position);

                // Reloads the fragment of the page just shown, so each tab's data is fresh when
                // returned to.
                switch (position) {
                    case 0:
                        listFragment.refreshData();
                        break;
                    case 1:
                        checkFragment.refreshData();
                        break;
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



    }

    @Override
    protected void addViewAction() {

        super.addViewAction();

        setTitle(getString(R.string.txt_groupapply_title));
        setLeftPic(R.drawable.icon_title_back, this);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GroupListPresenter(this);

        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }

    @Override
    public void getDataSucess(GroupChatP groupChatP) {
    }


    /**
     * Always two pages: 0 is the user's applications, and any other position is the review page.
     */
    class ApplyPagerAdapter extends FragmentPagerAdapter {


        public ApplyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                if (listFragment == null) {
                    listFragment = new GroupApplyFragment();
                }
                return listFragment;
            } else {
                if (checkFragment == null) {
                    checkFragment = new GroupReviewFragment();
                }
                return checkFragment;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back fragments already held by the FragmentManager,
            // e.g. after the activity is recreated, without calling getItem. Storing the returned
            // instance keeps the fields pointing at the fragments on screen, so the refreshData
            // calls in onPageSelected reach them.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                listFragment = (GroupApplyFragment) item;
            } else {
                checkFragment = (GroupReviewFragment) item;
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            // Must match the two entries in titles and the two cases in getItem.
            return 2;
        }

    }
}
