package com.scwang.smartrefresh.layout.impl;

import android.view.View;

import com.scwang.smartrefresh.layout.api.ScrollBoundaryDecider;

/**
 * Stand-in for SmartRefreshLayout 1.x's default decider (com.scwang.smartrefresh): the content is
 * at its top when it cannot scroll up, at its bottom when it cannot scroll down.
 */
public class ScrollBoundaryDeciderAdapter implements ScrollBoundaryDecider {

    @Override
    public boolean canRefresh(View content) {
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean canLoadMore(View content) {
        return !content.canScrollVertically(1);
    }
}
