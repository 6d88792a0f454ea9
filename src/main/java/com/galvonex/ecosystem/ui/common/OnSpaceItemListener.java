package com.galvonex.ecosystem.ui.common;

/**
 * Row events of the ecosystem lists: a click on the row, and a change of its check box.
 */
public interface OnSpaceItemListener<T> {

    void onItemClick(int position, T item, boolean checked);

    void onCheckChanged(int position, T item, boolean checked);
}
