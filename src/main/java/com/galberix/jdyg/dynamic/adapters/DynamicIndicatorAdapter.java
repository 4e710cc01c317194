/*
 * Supplies one DynamicListFragment page per Channel to a ViewPager. It also keeps its own list of
 * the fragments it creates or restores, so callers can find a page by channel. Item ids are
 * channel ids and every position is reported as changed, so updating the channel list and
 * notifying rebuilds the pages keyed by channel rather than by index.
 */
package com.galberix.jdyg.dynamic.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;

import com.galberix.jdyg.dynamic.bean.Channel;
import com.galberix.jdyg.dynamic.fragments.DynamicListFragment;

import java.util.ArrayList;
import java.util.List;

public class DynamicIndicatorAdapter extends FragmentPagerAdapter {

    private List<DynamicListFragment> mFragments;
    private List<Channel> mChannels;

    public DynamicIndicatorAdapter(FragmentManager fm, List<Channel> channels) {
        super(fm);
        mChannels = channels;
        mFragments = new ArrayList<DynamicListFragment>();
    }

    /**
     * The base class calls this only when its FragmentManager holds no fragment for this item id;
     * the new fragment is recorded for getFragment.
     */
    @Override
    public Fragment getItem(int position) {
        Channel channel = mChannels.get(position);
        DynamicListFragment fragment = new DynamicListFragment();
        fragment.setChannel(channel);
        mFragments.add(fragment);
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Fragments restored by the FragmentManager never pass through getItem, so they are
        // recorded here; the contains check avoids a second entry for ones getItem already added.
        Object item = super.instantiateItem(container, position);
        if(item instanceof DynamicListFragment && !mFragments.contains(item)) {
            mFragments.add((DynamicListFragment) item);
        }
        return item;
    }

    public DynamicListFragment getFragment(int index) {
        Channel channel = mChannels.get(index);
        return getFragment(channel);
    }

    /**
     * Matches by channel id and returns null for a null channel or when no page for it has been
     * created or restored yet.
     */
    public DynamicListFragment getFragment(Channel channel) {
        if(channel != null) {
            for(DynamicListFragment fragment : mFragments) {
                if(fragment.getChannel().getId() == channel.getId()) return fragment;
            }
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        return mChannels.get(position).getId();
    }

    @Override
    public int getCount() {
        return mChannels == null ? 0 : mChannels.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mChannels.get(position).getName();
    }

    /**
     * Unlike getFragment(int), this returns null instead of throwing when position is at or past
     * the end.
     */
    public Channel getChannel(int position) {
        if(mChannels != null && position < mChannels.size()) {
            return mChannels.get(position);
        } else {
            return null;
        }
    }

}
