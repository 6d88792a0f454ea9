/*
 * Configures ItemTouchHelper so list items can be reordered by long-press dragging in any
 * direction but are never swiped away. Moves and drag starts are reported to the
 * ItemTouchHelperAdapter given at construction, which performs the actual reordering.
 */
package com.melvenix.android.ui.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperAdapter adapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Horizontal as well as vertical flags allow dragging in grids; zero swipe flags mean
        // gestures do not trigger onSwiped.
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        final int swipeFlags = 0;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // A negative adapter position (NO_POSITION) occurs while a holder is being laid out or
        // removed; the move is skipped, but true is still returned.
        if (fromPosition < 0 || toPosition < 0) {
            return true;
        }
        adapter.onItemMove(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position < 0) {
            return;
        }
        adapter.onItemDismiss(position);
    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // The adapter is told before super runs. Other states, including idle with a null holder,
        // go only to super.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            adapter.onDragStart(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }
}
