/*
 * Hosts a two-page contacts screen: a segmented tab strip over a ViewPager, with a FriendFragment
 * on page 0 and a FriendFragment2 on page 1. The view is inflated and the tab strip found in
 * onCreateView. The pager, titles and listeners are wired later in onActivityCreated, so initPager
 * relies on tabLayout already being set. Choosing a tab moves the pager, and changing the page
 * moves the tab strip and asks that page's fragment to refresh. The inner adapter creates the
 * child fragments lazily and caches them in fields, which other methods check for null.
 */
package com.talvovan.voice.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.app.fragment.BaseFragment;
import com.app.presenter.BasePresenter;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.PresenterHost;
import com.talvovan.voice.view.PlainView;

import java.util.ArrayList;
import java.util.List;

public class ContactFragment extends BaseFragment implements PlainView {

    /**
     * Set by TabPagerAdapter.getItem for position 0. It stays null until the pager first asks for
     * that page, so callers check it.
     */
    private FriendFragment friendFragment;

    /**
     * Set by getItem for every position other than 0, following the same lazy rule as
     * friendFragment.
     */
    private FriendFragment2 groupFragment;

    private ViewPager viewPager;

    private SegmentTabLayout tabLayout;

    private TabPagerAdapter pagerAdapter;

    /**
     * Titles for the tab strip and for getPageTitle, indexed by page position.
     */
    private List<String> tabTitles = new ArrayList<>();

    private PresenterHost presenter;




    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        initView(rootView);
        // Looked up here, before onActivityCreated runs initPager, because initPager uses
        // tabLayout without a null check.
        tabLayout = (SegmentTabLayout) findView(R.id.tab_layout_contact);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPager();
    }

    /**
     * Moves the pager itself to page 0. It does nothing until initPager has set viewPager.
     */
    public void selectFirstPage() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }

    }

    /**
     * Changes only the tab strip's current tab; it never calls viewPager directly.
     */
    public void setTabIndex(int index) {
        if (tabLayout != null) {
            tabLayout.setCurrentTab(index);
        }
    }


    /**
     * FriendFragment calls this to mark a tab with a dot. It is ignored until onCreateView has
     * found the tab strip.
     */
    public void showTabDot(int index) {
        if (tabLayout != null) {
            tabLayout.showDot(index);
        }
    }

    public void selectFriendsTab() {
        setTabIndex(0);
    }

    public void selectGroupTab() {
        setTabIndex(1);
        // Skipped if the group page has not yet been created by the adapter, since groupFragment is
        // only made in getItem.
        if (groupFragment != null) {
            groupFragment.showFriendsLabel();
        }
    }

    private void initPager() {
        viewPager = (ViewPager) findView(R.id.vp_contact);
        // Titles are cleared and added again on every initPager call, so there are always two titles
        // for two pages.
        tabTitles.clear();
        tabTitles.add(getString(R.string.friends));
        tabTitles.add(getString(R.string.group));
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setTabData(tabTitles.toArray(new String[tabTitles.size()]));
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Keeps the tab strip in step when the user swipes, and reloads the list on the page that
        // becomes current. Pages the adapter has not built yet are skipped.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (tabLayout != null) {
                    tabLayout.setCurrentTab(position);
                }
                switch (position) {
                    case 0:
                        if (friendFragment != null) {
                            friendFragment.refreshList();
                        }
                        break;
                    case 1:
                        if (groupFragment != null) {
                            groupFragment.refreshFriends();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected BasePresenter createPresenter() {
        if (presenter == null) {
            presenter = new PresenterHost(this);
        }
        return presenter;
    }

    /**
     * Supplies the two child fragments. getItem is the only place friendFragment and groupFragment
     * get assigned.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 returns the friend list and every other position returns the group page;
            // getCount limits positions to 0 and 1.
            if (position == 0) {
                if (friendFragment == null) {
                    friendFragment = new FriendFragment();
                }
                return friendFragment;
            } else {
                if (groupFragment == null) {
                    groupFragment = new FriendFragment2();
                }
                return groupFragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Valid only for positions 0 and 1, since initPager always leaves exactly two titles.
            return tabTitles.get(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


}
