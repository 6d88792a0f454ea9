/*
 * Callback for a tapped item, delivered either with or without its list position.
 */
package com.galvonex.pin.adapter;

public interface ItemClickListener<T> {
    void onItemClickAtPosition(T t, int position);
    void onItemClick(T t);
}
