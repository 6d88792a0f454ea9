/*
 * Helpers that add header or footer views to a RecyclerView. Each acts only when the
 * RecyclerView's current adapter is a HeaderAndFooterRecyclerViewAdapter and does nothing
 * otherwise, so the adapter must be set before calling. addHeaderViewIfNone adds the header only
 * while the adapter has none, so calling it more than once leaves just one header.
 */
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
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // instanceof is false for null, so a missing adapter also makes this a no-op.
        if (adapter != null && adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter appAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
            appAdapter.addHeaderView(view);
        }
    }

    /**
     * 给Recycler添加尾部布局; as addHeaderView, only for a HeaderAndFooterRecyclerViewAdapter.
     */
    public static void addFooterView(RecyclerView recycler, View view) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        if (adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            ((HeaderAndFooterRecyclerViewAdapter) adapter).addFooterView(view);
        }
    }

    /**
     * 当Recycler没有任何头部布局时，为其添加头部布局
     */
    public static void addHeaderViewIfNone(RecyclerView recycler, View view) {
        // Same adapter check as addHeaderView. The view is added only when there is no header yet.
        RecyclerView.Adapter adapter = recycler.getAdapter();
        if (adapter != null && adapter instanceof HeaderAndFooterRecyclerViewAdapter) {
            HeaderAndFooterRecyclerViewAdapter appAdapter = (HeaderAndFooterRecyclerViewAdapter) adapter;
            // A header count of zero is the only case that adds; with one or more headers the view
            // is ignored.
            if (appAdapter.getHeaderViewsCount() == 0) {
                appAdapter.addHeaderView(view);
            }
        }
    }

}
