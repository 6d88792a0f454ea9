package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

/**
 * Stand-in for SmartRefreshLayout 1.x's layout interface (com.scwang.smartrefresh), which no
 * registry here serves: what a listener or a header may ask of the refresh layout.
 */
public interface RefreshLayout {

    ViewGroup getLayout();

    RefreshLayout setEnableRefresh(boolean enabled);

    /** Ends the refresh after delayed milliseconds. */
    RefreshLayout finishRefresh(int delayed, boolean success);

    boolean isRefreshing();
}
