package com.galberix.jdyg.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galberix.jdyg.ui.BaseFragment;

import java.util.List;

// Pages of the user centre's photo wall: one fragment per page, from the caller's live list.
public class UserCenVpAdapter extends FragmentPagerAdapter {
	private List<BaseFragment> mFragments;

	public UserCenVpAdapter(FragmentManager fm, List<BaseFragment> fragments) {
		super(fm);
		mFragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mFragments == null ? 0 : mFragments.size();
	}
}
