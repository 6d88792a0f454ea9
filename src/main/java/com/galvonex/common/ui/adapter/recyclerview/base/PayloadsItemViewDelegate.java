package com.galvonex.common.ui.adapter.recyclerview.base;

import java.util.List;

/**
 * A kind of row that can also be bound in part, with the payloads of a notifyItemChanged.
 */
public interface PayloadsItemViewDelegate<T> extends ItemViewDelegate<T> {

    int getItemLayoutId();

    @Override
    default int getItemViewLayoutId() {
        return getItemLayoutId();
    }

    void convertPayloads(ViewHolder holder, T item, int position, List<Object> payloads);
}
