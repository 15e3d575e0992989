/*
 * Serves a fixed list of fragments to a ViewPager, with page titles taken from a parallel array.
 * The titles array must have at least as many entries as there are fragments, because getPageTitle
 * indexes it by page position. Fragment instances are created by the caller and passed in once
 * through the constructor.
 */
package com.talvovan.voice.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.talvovan.voice.fragment.NobilityFragment;

import java.util.List;

public class MainPagerAdapter extends FragmentPagerAdapter {

    List<NobilityFragment> fragments;
    String[] titles;

    public MainPagerAdapter(FragmentManager fm, List<NobilityFragment> nobilityFragments, String[] titles) {
        super(fm);
        this.fragments = nobilityFragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
