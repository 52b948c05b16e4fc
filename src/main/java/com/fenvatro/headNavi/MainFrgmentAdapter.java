/*
 * FragmentPagerAdapter that serves pages straight from a list supplied by the caller, so page
 * count and order follow that list.
 */
package com.fenvatro.headNavi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 头部导航的Fragment页面适配器，按顺序显示传入的Fragment
 */
public class MainFrgmentAdapter extends FragmentPagerAdapter {
	private ArrayList<Fragment> fragments;

	public MainFrgmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		// The list is kept by reference, so it should not change size without notifying the pager.
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
