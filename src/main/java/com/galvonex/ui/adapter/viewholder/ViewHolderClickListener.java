package com.galvonex.ui.adapter.viewholder;

/**
 * A row of CommonAdapter was tapped: its data and adapter position.
 */
public interface ViewHolderClickListener<T> {
    void onItemClick(T data, int position);
}
