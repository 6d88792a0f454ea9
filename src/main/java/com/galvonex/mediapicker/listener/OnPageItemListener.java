package com.galvonex.mediapicker.listener;

/**
 * Taps on a page of the media preview; args is what the page shows.
 */
public interface OnPageItemListener {
    void onItemClick(int position, Object args);

    void onItemLongClick(int position, Object args);
}
