/*
 * Adapts an inner RecyclerView.Adapter so that header views come first and footer views last,
 * mapping each outer position either to a fixed view or to an inner position. Fixed views are told
 * apart by view types from two numeric bands, so onCreateViewHolder can find a view by its type
 * and getItemViewType can find a type by its index. Counts, types, ids and binding all go through
 * getHeadersCount and getRealItemCount, so the enabled flag and the inner adapter's size are read
 * again on every call. Grid layouts get a span lookup that gives each fixed view a full row.
 */
package com.galvonex.common.ui.adapter.recyclerview.wrapper;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Wraps a list adapter and shows header views before its rows and footer views after them. A
 * position of the wrapper is the inner position plus {@link #getHeadersCount()}; its users notify
 * changes of the inner rows on the wrapper, at the wrapper's positions.
 */
public class HeaderAndFooterWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header n gets type 100000 + n and footer n gets 200000 + n. Inner view types must stay clear
     * of these keys, or onCreateViewHolder would return a header or footer view for them.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    /**
     * Each new key is the current size plus the base, so keys grow in insertion order and keyAt(n)
     * is the n-th view added.
     */
    private final SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private final SparseArrayCompat<View> footViews = new SparseArrayCompat<>();
    @SuppressWarnings("rawtypes")
    private final RecyclerView.Adapter innerAdapter;
    private boolean headerFooterEnabled = true;

    @SuppressWarnings("rawtypes")
    public HeaderAndFooterWrapper(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    /**
     * Whether the headers and footers are shown; when off, the wrapper shows the inner rows only.
     */
    public void setHeaderFooterEnabled(boolean enabled) {
        if (headerFooterEnabled != enabled) {
            headerFooterEnabled = enabled;
            // Every outer position shifts when the fixed views appear or disappear, so the whole
            // set is reported as changed.
            notifyDataSetChanged();
        }
    }

    public void addHeaderView(View view) {
        // Nothing is notified here.
        headerViews.put(headerViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFootView(View view) {
        footViews.put(footViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    public void addFooterView(View view) {
        addFootView(view);
    }

    public int getHeadersCount() {
        return headerFooterEnabled ? headerViews.size() : 0;
    }

    public int getFootersCount() {
        return headerFooterEnabled ? footViews.size() : 0;
    }

    private int getRealItemCount() {
        return innerAdapter.getItemCount();
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterPosition(int position) {
        // While disabled both counts are 0 and getItemCount equals the inner count, so no position
        // is a header or a footer.
        return position >= getHeadersCount() + getRealItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return headerViews.keyAt(position);
        }
        if (isFooterPosition(position)) {
            return footViews.keyAt(position - getHeadersCount() - getRealItemCount());
        }
        return innerAdapter.getItemViewType(position - getHeadersCount());
    }

    @Override
    public long getItemId(int position) {
        // Example: the first header's type 100000 gives id -100001.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            // negative, so that they never meet an inner row's id
            return -1 - getItemViewType(position);
        }
        // Inner rows keep the ids of the inner adapter, asked with the inner position.
        return innerAdapter.getItemId(position - getHeadersCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A type that is a header or footer key returns that same View, so every holder created
        // for that type shares it.
        View fixed = headerViews.get(viewType);
        if (fixed == null) {
            fixed = footViews.get(viewType);
        }
        if (fixed != null) {
            // A View may have only one parent. If it is still attached from an earlier holder, it
            // is removed first, so RecyclerView can add it again without addView throwing.
            ViewGroup oldParent = (ViewGroup) fixed.getParent();
            if (oldParent != null) {
                oldParent.removeView(fixed);
            }
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(fixed) {
            };
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Fixed views are shown as they are, with nothing to bind.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount());
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return;
        }
        // Payloads are forwarded so the inner adapter can do a partial bind at the shifted
        // position.
        innerAdapter.onBindViewHolder(holder, position - getHeadersCount(), payloads);
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getRealItemCount();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Forwarded first, so the inner adapter can set up its own hooks on the list.
        innerAdapter.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager that is already set on the list when the adapter attaches gets
        // this lookup.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            // Keeps the previous lookup, which is asked with inner positions; when there is none,
            // each inner row takes one span.
            final GridLayoutManager.SpanSizeLookup inner = grid.getSpanSizeLookup();
            // headers and footers take a whole line
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isHeaderPosition(position) || isFooterPosition(position)) {
                        return grid.getSpanCount();
                    }
                    return inner != null ? inner.getSpanSize(position - getHeadersCount()) : 1;
                }
            });
        }
    }
}
