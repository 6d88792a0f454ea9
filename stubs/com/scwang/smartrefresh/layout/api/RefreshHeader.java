package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Stand-in for SmartRefreshLayout 1.x's header interface (com.scwang.smartrefresh): the view shown
 * above the content while it is pulled down and while it refreshes.
 */
public interface RefreshHeader {

    View getView();

    /**
     * The header moved: percent is offset over the height that starts a refresh (1 at that
     * height).
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** The finger was lifted past the header's height; the refresh starts. */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh ended; returns how many milliseconds the header wants before it is hidden. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
