/*
 * Gives a tab page a hook that runs when its tab is tapped twice.
 */
package com.melvenix.android.ui.fragment;

public interface ITabDoubleClick {
    void onTabDoubleClick();
}
