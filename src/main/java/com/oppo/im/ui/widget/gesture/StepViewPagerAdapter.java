/*
 * Serves a fixed array of fragments to a ViewPager. Both destroyItem overrides are empty, so the
 * base FragmentPagerAdapter behaviour of detaching pages that leave the screen is skipped and
 * every page stays attached.
 */
package com.oppo.im.ui.widget.gesture;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class StepViewPagerAdapter extends FragmentPagerAdapter {
    private Fragment[] mFragments;

    public StepViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public StepViewPagerAdapter(FragmentManager fm, Fragment[] fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    @Override
    public void destroyItem(View container, int position, Object object) {

    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public int getCount() {
        // The constructor that takes only the manager leaves the array null, which gives a count
        // of 0.
        return mFragments == null ? 0 : mFragments.length;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be within the array's bounds, otherwise the array access throws.
        return mFragments[position];
    }
}
