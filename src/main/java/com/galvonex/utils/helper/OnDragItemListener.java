/*
 * Callbacks a view holder can implement to react when a drag of its item starts and ends.
 */
package com.galvonex.utils.helper;

public interface OnDragItemListener {
    void onItemDragStart();

    void onItemDragEnd();
}
