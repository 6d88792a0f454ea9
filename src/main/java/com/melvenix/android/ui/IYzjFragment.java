package com.melvenix.android.ui;

import android.app.Activity;

/**
 * A home tab fragment that the home page tells of back presses and of taps on its own tab.
 */
public interface IYzjFragment {

    /**
     * The back key was pressed while this tab is shown.
     *
     * @return true when the fragment consumed it
     */
    boolean onBackPressed();

    /**
     * The tab of this fragment was tapped twice while it was shown.
     */
    void onShowDoubleClick(Activity activity);

    /**
     * The tab of this fragment was selected again while it was shown.
     */
    void onShowRepeat(Activity activity);
}
