/*
 * Base list adapter for search results backed by a mutable SearchInfo list. Items can be replaced,
 * cleared, appended or inserted at an index; every mutation happens under one lock, and inserts
 * then re-sort the whole list by SearchInfo's natural order when the current SearchParam is in one
 * of the listed search modes. Subclasses supply the views and use three view types.
 */
package com.galvonex.search.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.galvonex.search.SearchParam;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SearchBaseAdapter extends BaseAdapter implements ISearchAdapter {
    protected Context context;

    /**
     * Row kinds 0 to 2, matching the count of 3 returned by getViewTypeCount.
     */
    protected final int typeNormal = 0;
    protected final int typeHeader = 1;
    protected final int typeFooter = 2;

    /**
     * Set once from the constructor's param and not updated by setSearchParam; true when the limit
     * count is zero or negative.
     */
    protected boolean unlimited;
    private final Object lock = new Object();
    protected List<SearchInfo> items = new ArrayList<>();
    protected SearchParam searchParam;

    public SearchBaseAdapter(Context context, SearchParam param) {
        this.context = context;
        this.searchParam = param;
        // param must be non-null here, unlike in insertItems, which tolerates a null searchParam.
        this.unlimited = param.getLimitCount() <= 0;
    }

    public void addItems(List<SearchInfo> items, boolean isNotify) {
        // 默认为-1，对应add
        insertItems(items, isNotify, -1);
    }

    public void insertItems(List<SearchInfo> items, boolean isNotify, int insertIndex) {
        synchronized (lock) {
            // A non-negative index must lie within 0..size; with 3 items, index 1 puts the new
            // ones before the former second item, though any sort below then reorders them.
            if (insertIndex < 0)
                this.items.addAll(items);
            else
                this.items.addAll(insertIndex, items);

            if (searchParam != null) {
                if (searchParam.isSearchAll()) {
                    Collections.sort(this.items);
                } else if (searchParam.isSearchGroupExfriendContact()) {
                    Collections.sort(this.items);
                } else if (searchParam.isTabOtherSearch()) {
                    Collections.sort(this.items);
                } else if (searchParam.isTabContactSearch()) {
                    Collections.sort(this.items);
                } else if (searchParam.isTabGroupsSearch()) {
                    Collections.sort(this.items);
                } else if (searchParam.isTabChatRecordsSearch()) {
                    Collections.sort(this.items);
                } else if (searchParam.isForwardMultiChoose()) {
                    Collections.sort(this.items);
                } else if (searchParam.isTabFileSearch()) {
                    Collections.sort(this.items);
                } else if (searchParam.isTabShiMoSearch()) {
                    Collections.sort(this.items);
                }
            }
        }
        // Notification runs after the lock is released; clearItems instead notifies while still
        // holding it.
        if (isNotify)
            notifyDataSetChanged();
    }

    /**
     * A null or empty list simply leaves the adapter empty.
     */
    public void setItems(List<SearchInfo> items) {
        synchronized (lock) {
            this.items.clear();
            if (items != null && items.size() > 0)
                this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        synchronized (lock) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public void setSearchParam(SearchParam searchParam) {
        this.searchParam = searchParam;
    }

    @Override
    public SearchInfo getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }
}
