package com.galvonex.chatfile.ui.viewholder;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.galvonex.chatfile.business.IGroupFileOperation;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;

import java.util.HashMap;

/**
 * Every accessor falls back to null, 0 or false when operation is null, so a delegate can bind
 * rows without one.
 */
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
        return operation != null ? operation.getSelectedItems() : null;
    }


    int getTotalCount() {
        return operation != null ? operation.getTotalCount() : 0;
    }

    @Nullable
    V getCurrentPage() {
        return operation != null ? operation.getCurrentPage() : null;
    }

    /**
     * Selectability follows admin rights only, not the multi-select mode.
     */
    boolean isSelectable() {
        return operation != null && operation.isAdmin();
    }

    boolean hasMorePages() {
        return operation != null && operation.hasMorePages();
    }

    boolean isMultiSelectMode() {
        return operation != null && operation.isMultiSelectMode();
    }

    boolean isSearchMode() {
        return operation != null && operation.isSearchMode();
    }

    boolean isHighlighted() {
        return operation != null && operation.isHighlighted();
    }
}
