/*
 * Keeps the adapter's row delegates keyed by view type and answers, for each item, which delegate
 * shows and binds it. getItemViewType and the private delegateFor scan the same keys in the same
 * ascending order. The delegate that binds an item is therefore the one whose type created its
 * holder, as long as isForViewType answers the same both times.
 */
package com.galvonex.common.ui.adapter.recyclerview.base;

import androidx.collection.SparseArrayCompat;

import java.util.List;

/**
 * The row kinds of an adapter, by view type.
 */
public class ItemViewDelegateManager<T> {

    private final SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getItemViewDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // Starts at the current count and steps past taken keys: with types 2 and 3 set by hand,
        // the count is 2, so 2 and 3 are skipped and 4 is used.
        int viewType = delegates.size();
        while (delegates.get(viewType) != null) {
            viewType++;
        }
        return addDelegate(viewType, delegate);
    }

    public ItemViewDelegateManager<T> addDelegate(int viewType, ItemViewDelegate<T> delegate) {
        if (delegates.get(viewType) != null) {
            throw new IllegalArgumentException("view type " + viewType + " has a delegate already: " + delegates.get(viewType));
        }
        delegates.put(viewType, delegate);
        return this;
    }

    /**
     * The view type of the first delegate that shows the item.
     */
    public int getItemViewType(T item, int position) {
        // SparseArrayCompat keeps its keys sorted, so the first match is the lowest view type, not
        // the first delegate added.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.valueAt(i).isForViewType(item, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("no delegate for the item at position " + position + ": " + item);
    }

    public ItemViewDelegate<T> getItemViewDelegate(int viewType) {
        return delegates.get(viewType);
    }

    public void convert(ViewHolder holder, T item, int position) {
        delegateFor(item, position).convert(holder, item, position);
    }

    public void convert(ViewHolder holder, T item, int position, List<Object> payloads) {
        ItemViewDelegate<T> delegate = delegateFor(item, position);
        // Payloads go to convertPayloads only when the list is non-empty and the delegate supports
        // them; otherwise the row is bound in full.
        if (payloads != null && !payloads.isEmpty() && delegate instanceof PayloadsItemViewDelegate) {
            ((PayloadsItemViewDelegate<T>) delegate).convertPayloads(holder, item, position, payloads);
        } else {
            delegate.convert(holder, item, position);
        }
    }

    private ItemViewDelegate<T> delegateFor(T item, int position) {
        for (int i = 0; i < delegates.size(); i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                return delegate;
            }
        }
        throw new IllegalArgumentException("no delegate for the item at position " + position + ": " + item);
    }
}
