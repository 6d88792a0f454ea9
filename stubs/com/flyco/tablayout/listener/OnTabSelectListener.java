package com.flyco.tablayout.listener;

/**
 * Stand-in for FlycoTabLayout's listener (com.flyco.tablayout): told when a tab is tapped and
 * becomes selected, or is tapped again while selected.
 */
public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
