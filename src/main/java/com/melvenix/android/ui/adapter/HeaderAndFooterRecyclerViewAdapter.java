package com.melvenix.android.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

/**
 * Wraps a list adapter with header views before its rows and footer views after them (see
 * {@link HeaderAndFooterWrapper}); it also tells whether a position is a header or a footer, e.g.
 * for a grid whose headers span the whole row.
 */
public class HeaderAndFooterRecyclerViewAdapter extends HeaderAndFooterWrapper<Object> {

    @SuppressWarnings("rawtypes")
    public HeaderAndFooterRecyclerViewAdapter(RecyclerView.Adapter innerAdapter) {
        super(innerAdapter);
    }

    public int getHeaderViewsCount() {
        return getHeadersCount();
    }

    public int getFooterViewsCount() {
        return getFootersCount();
    }

    public boolean isHeader(int position) {
        return position >= 0 && position < getHeadersCount();
    }

    public boolean isFooter(int position) {
        return position >= getItemCount() - getFootersCount() && position < getItemCount();
    }
}
