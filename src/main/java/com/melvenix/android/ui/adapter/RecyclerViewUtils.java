package com.melvenix.android.ui.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 工具
 */

public class RecyclerViewUtils {

    /**
     * 给Recycler添加头部布局
     *
     * @param view   头部View
     */
    public static void addHeaderView(RecyclerView recycler, View view) {
        // Does nothing if the recycler has no adapter or one that is not a
        // HeaderAndFooterRecyclerViewAdapter.
        RecyclerView.Adapter adapter = recycler.getAdapter();
        if (adapter != null && adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter appAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
            appAdapter.M(view);
        }
    }

    /**
     * 当Recycler没有任何头部布局时，为其添加头部布局
     */
    public static void addHeaderViewIfNone(RecyclerView recycler, View view) {
        // Same adapter check as addHeaderView. The view is handed to N only when P returns 0.
        RecyclerView.Adapter adapter = recycler.getAdapter();
        if (adapter != null && adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter appAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
            if (appAdapter.P() == 0) {
                appAdapter.N(view);
            }
        }
    }

}
