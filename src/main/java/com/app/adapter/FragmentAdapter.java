/*
 * Serves a list of BaseListFragment pages to a pager through the support FragmentPagerAdapter. It
 * returns the fragment at each position and reports zero pages when the list is null.
 */
package com.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.app.fragment.BaseListFragment;

import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
	private List<BaseListFragment> fragments;
	private Context context;

	public FragmentAdapter(FragmentManager fm, Context context, List<BaseListFragment> fragments) {
		super(fm);
		this.context=context;
		this.fragments=fragments;
	}

	@Override
	public int getCount() {
		return fragments != null ? fragments.size() : 0;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item ID, so the pager keys its cached fragments by index.
		return position;
	}
}
