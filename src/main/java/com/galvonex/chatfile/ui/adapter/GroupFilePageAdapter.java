/*
 * Pager adapter over its own copy of a fragment list. Because destroyItem is empty, the base class
 * never removes pages that scroll out of range. Because getItemPosition returns POSITION_NONE,
 * every page counts as moved when the data set changes.
 */
package com.galvonex.chatfile.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melvenix.android.ui.KDBaseFragment;

import java.util.ArrayList;

public class GroupFilePageAdapter extends FragmentPagerAdapter {

    private FragmentManager fragmentManager;
    private ArrayList<KDBaseFragment> fragments;

    public GroupFilePageAdapter(FragmentManager fm, ArrayList<KDBaseFragment> fragments) {
        super(fm);
        this.fragmentManager = fm;
        // The list is copied, so later changes to the caller's list do not change the pager's
        // count or pages.
        this.fragments = new ArrayList<>();
        this.fragments.addAll(fragments);
    }

    @Override
    public KDBaseFragment getItem(int position) {
        // A negative position yields null, while a position at or past the size still throws from
        // ArrayList.get.
        if (position < 0)
            return null;
        return fragments.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    }

    /**
     * getCount becomes 0 at once, but ViewPager only sees this after a data-set change.
     */
    public void clearFragments() {
        if (fragments != null)
            fragments.clear();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
