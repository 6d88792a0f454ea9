/*
 * Detects when a RecyclerView has scrolled to its end and calls onLoadMore, which subclasses
 * override. onScrolled records the last visible adapter position for linear, grid or staggered
 * layouts. onScrollStateChanged then fires onLoadMore once scrolling stops with the final item
 * visible. Because the position is only updated in onScrolled, a list that has never scrolled
 * keeps the initial value 0.
 */
package com.galvonex.ui.activity.announcement;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class OnRcvScrollListener extends RecyclerView.OnScrollListener implements OnBottomListener {

    /**
     * Latest scroll state received in onScrollStateChanged.
     */
    private int scrollState = 0;
    private String className;

    // 摆放的方式
    protected LAYOUT_MANAGER_TYPE layoutManagerType;
    // 被摆放好的Item的最后一个位置的值的数组
    private int[] lastPositions;
    // 最后的那个item的position
    private int lastVisiblePosition;

    public OnRcvScrollListener() {
        className = getClass().getSimpleName();
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        /*
            判断是否滚动到底部
         */
        int itemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // Needs at least one attached child and an idle scroll state, so it fires once a fling
        // settles, not during it.
        if (itemCount > 0 && scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            // With 20 items, a last visible index of 19 satisfies 19 >= 19 and triggers a load.
            if (lastVisiblePosition >= totalItemCount - 1) {
                onLoadMore();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The type is detected on the first scroll and cached, so the listener assumes its layout
        // manager type does not change. GridLayoutManager extends LinearLayoutManager, so grids
        // take the LINEAR branch, which calls the same method.
        if (layoutManagerType == null) {
            if (layoutManager instanceof LinearLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.LINEAR;
            } else if (layoutManager instanceof GridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.GRID;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                layoutManagerType = LAYOUT_MANAGER_TYPE.STAGGERED_GRID;
            } else {
                // Any other layout manager throws on the first scroll.
                throw new RuntimeException(
                        "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager");
            }
        }

        switch (layoutManagerType) {
            case LINEAR:
                lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case GRID:
                lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                break;
            case STAGGERED_GRID:
                StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                if (lastPositions == null) {
                    // Sized once to the span count; each staggered span reports its own last
                    // visible position.
                    lastPositions = new int[staggeredGridLayoutManager.getSpanCount()];
                }
                staggeredGridLayoutManager.findLastVisibleItemPositions(lastPositions);
                // The furthest position across all spans counts as the last visible one.
                lastVisiblePosition = findMaxValue(lastPositions);
                break;
        }
    }

    private int findMaxValue(int[] lastPositions) {
        // Expects a non-empty array; it is seeded with the first element.
        int max = lastPositions[0];
        for (int n : lastPositions) {
            if (n > max) {
                max = n;
            }
        }
        return max;
    }

    @Override
    public void onLoadMore() {

    }

    public enum LAYOUT_MANAGER_TYPE {
        LINEAR, GRID, STAGGERED_GRID
    }
}
