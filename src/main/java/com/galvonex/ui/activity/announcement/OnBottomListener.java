package com.galvonex.ui.activity.announcement;

/**
 * The list was scrolled to its last item.
 */
public interface OnBottomListener {
    void onLoadMore();
}
