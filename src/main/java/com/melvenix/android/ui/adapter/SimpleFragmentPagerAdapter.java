package com.melvenix.android.ui.adapter;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * A fixed number of fragment pages of the activity; subclasses make each page in getItem.
 */
public abstract class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    private final int count;

    public SimpleFragmentPagerAdapter(FragmentActivity activity, int count) {
        super(activity.getSupportFragmentManager());
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }
}
