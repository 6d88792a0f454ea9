package com.melvenix.android.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The app's pull-to-refresh container: a swipe-to-refresh layout that is told when loading is
 * done.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    public PullToRefreshLayout(Context context) {
        super(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Ends the refresh animation once the data has been loaded. */
    public void setRefreshComplete() {
        setRefreshing(false);
    }
}
