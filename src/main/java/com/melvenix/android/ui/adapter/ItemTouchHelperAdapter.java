package com.melvenix.android.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives move, dismiss and drag-start events for list items.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Called when an item is moved.
     *
     * @param fromPosition The start position of the moved item.
     * @param toPosition   The new position of the moved item.
     */
    void onItemMove(int fromPosition, int toPosition);

    /**
     * Called when an item is dismissed.
     *
     * @param position The position of the item dismissed.
     */
    void onItemDismiss(int position);

    /**
     * Notifies that dragging of the given view holder should begin.
     */
    void onDragStart(RecyclerView.ViewHolder viewHolder);
}
