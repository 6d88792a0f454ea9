/*
 * Adapts ItemTouchHelper to a DragRecyclerViewAdapter.ItemTouchListener for drag reordering. Swipe
 * and long-press drag are both off, so a drag starts only when code calls
 * ItemTouchHelper.startDrag, and each move is forwarded as a pair of adapter positions.
 */
package com.melvenix.android.ui.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelpCallback extends ItemTouchHelper.Callback {

    private DragRecyclerViewAdapter.ItemTouchListener touchListener;

    public ItemTouchHelpCallback(DragRecyclerViewAdapter.ItemTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags cover UP and DOWN only, so items move within one column.
        return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                ItemTouchHelper.DOWN | ItemTouchHelper.UP);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int sourceAdapterPosition = source.getAdapterPosition();
        int targetAdapterPosition = target.getAdapterPosition();
        // A holder that is being removed reports NO_POSITION (-1); such moves are not forwarded,
        // yet still return true.
        if (sourceAdapterPosition >= 0 && targetAdapterPosition >= 0) {
            touchListener.onItemMove(sourceAdapterPosition, targetAdapterPosition);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
        // no-op
    }
}
