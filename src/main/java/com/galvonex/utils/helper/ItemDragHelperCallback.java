/*
 * Sets up ItemTouchHelper for drag-only reordering of RecyclerView items: swipe and long-press
 * starts are off, grids can drag in four directions and other layouts only vertically. Each
 * accepted move goes to the adapter when it implements OnItemMoveListener. View holders that
 * implement OnDragItemListener are told when a drag becomes active and when ItemTouchHelper clears
 * their view.
 */
package com.galvonex.utils.helper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {
 
  @Override
  public boolean isLongPressDragEnabled() {
    // With long press off, a drag starts only when ItemTouchHelper.startDrag is called explicitly
    // on a holder.
    return false;
  }
 
  @Override
  public boolean isItemViewSwipeEnabled() {
    return false;
  }
 
  @Override
  public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    // Grid and staggered grid items can sit side by side, so horizontal drag is allowed there; any
    // other layout manager gets UP and DOWN only. Swipe flags are zero in both branches.
    if (recyclerView.getLayoutManager() instanceof GridLayoutManager
        || recyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
      final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN
          | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
      final int swipeFlags = 0;
      return makeMovementFlags(dragFlags, swipeFlags);
    } else {
      final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
      final int swipeFlags = 0;
      return makeMovementFlags(dragFlags, swipeFlags);
    }
  }
 
  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcViewHolder
      , RecyclerView.ViewHolder targetViewHolder) {
    // Returning false for a target of another view type leaves the dragged item where it is while
    // it hovers over that target.
    if (srcViewHolder.getItemViewType() != targetViewHolder.getItemViewType()) {
      return false;
    }
    if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
      final OnItemMoveListener moveListener = (OnItemMoveListener) recyclerView.getAdapter();
      if (null == moveListener) {
        return true;
      }
      int fromPos = srcViewHolder.getAdapterPosition();
      int toPos = targetViewHolder.getAdapterPosition();
      // A negative adapter position means the holder is no longer tied to an adapter item. The
      // listener is then skipped, but true is still returned.
      if (fromPos < 0 || toPos < 0) {
        return true;
      }
      moveListener.onItemMove(fromPos, toPos);
    }
    return true;
  }
 
  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
 
  }
 
  @Override
  public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
    // Any non-idle state notifies the holder; swiping is disabled, so in practice that is a drag
    // start. The matching end comes from clearView, which ItemTouchHelper calls when the
    // interaction finishes.
    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
      if (viewHolder instanceof OnDragItemListener) {
        ((OnDragItemListener) viewHolder).onItemDragStart();
      }
    }
    super.onSelectedChanged(viewHolder, actionState);
  }
 
  @Override
  public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    if (viewHolder instanceof OnDragItemListener) {
      ((OnDragItemListener) viewHolder).onItemDragEnd();
    }
    super.clearView(recyclerView, viewHolder);
  }
}
