/*
 * Shared base for the chat file row delegates. It holds the activity and the operation callback
 * and exposes the operation's state through null-checked helpers. Each helper returns false, 0 or
 * null when no operation is set, so subclasses can call them during binding without checking
 * operation themselves.
 */
package com.galvonex.chatfile.ui.viewholder;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.galvonex.chatfile.business.IGroupFileOperation;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;

import java.util.HashMap;

public abstract class BaseGFileItemDelegate<T, V> implements ItemViewDelegate<T> {

    protected Activity activity;
    protected IGroupFileOperation<T, V> operation;

    BaseGFileItemDelegate(Activity activity, IGroupFileOperation<T, V> operation) {
        this.activity = activity;
        this.operation = operation;
    }

    @Nullable
    String getGroupId() {
        return operation != null ? operation.getGroupId() : null;
    }

    @Nullable
    HashMap<String, T> getSelectedItems() {
        return operation != null ? operation.getResultMap() : null;
    }


    /**
     * Returns the operation's getPageIndex value. The footer logic in the delegates compares a row
     * position against this value minus one.
     */
    int getTotalCount() {
        return operation != null ? operation.getPageIndex() : 0;
    }

    @Nullable
    V getCurrentPage() {
        return operation != null ? operation.getCurrentFolder() : null;
    }

    boolean isSelectable() {
        return operation != null && operation.isEditable();
    }

    boolean hasMorePages() {
        return operation != null && operation.isRefreshing();
    }

    boolean isMultiSelectMode() {
        return operation != null && operation.isSelectMode();
    }

    boolean isSearchMode() {
        return operation != null && operation.isLoadingMore();
    }

    boolean isHighlighted() {
        return operation != null && operation.hasMoreData();
    }
}
