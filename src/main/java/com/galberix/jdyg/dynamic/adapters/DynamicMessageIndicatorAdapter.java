/*
 * Provides a fixed three-page ViewPager of DynamicMessageFragment instances built up front in the
 * constructor, with types 3, 2 and 1 at pages 0, 1 and 2. getItem returns those prebuilt
 * instances, and clear forwards to each fragment's own clear.
 */
package com.galberix.jdyg.dynamic.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.galberix.jdyg.dynamic.fragments.DynamicMessageFragment;

import java.util.ArrayList;
import java.util.List;

public class DynamicMessageIndicatorAdapter extends FragmentPagerAdapter {

    private List<DynamicMessageFragment> mFragments;

    public DynamicMessageIndicatorAdapter(FragmentManager fm) {
        super(fm);
        initFragment();
    }

    private void initFragment() {
        mFragments = new ArrayList<>();
        DynamicMessageFragment fragment1 = new DynamicMessageFragment();
        fragment1.setType(3);
        mFragments.add(fragment1);
        DynamicMessageFragment fragment2 = new DynamicMessageFragment();
        fragment2.setType(2);
        mFragments.add(fragment2);
        DynamicMessageFragment fragment3 = new DynamicMessageFragment();
        fragment3.setType(1);
        mFragments.add(fragment3);
    }

    @Override
    public DynamicMessageFragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // Hard-coded to match the three fragments built in initFragment, so adding a page means
        // changing both.
        return 3;
    }

    public void clear() {
        for(DynamicMessageFragment fragment : mFragments) {
            fragment.clear();
        }
    }

}
