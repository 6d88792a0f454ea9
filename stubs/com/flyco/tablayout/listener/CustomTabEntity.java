package com.flyco.tablayout.listener;

/**
 * Stand-in for FlycoTabLayout's tab entry (com.flyco.tablayout), which no registry here serves:
 * a tab's title and its selected and unselected icons (drawable ids, 0 for none).
 */
public interface CustomTabEntity {

    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
