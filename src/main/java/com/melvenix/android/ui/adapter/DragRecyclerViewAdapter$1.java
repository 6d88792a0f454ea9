/*
 * Swaps two entries of the adapter's item list during a drag, tells the RecyclerView the row
 * moved, then reports the move along with the item now at the new position.
 */
package com.melvenix.android.ui.adapter;

import java.util.Collections;

class DragRecyclerViewAdapter$1 implements DragRecyclerViewAdapter.ItemTouchListener {
    DragRecyclerViewAdapter adapter;

    @Override
    public void onItemMove(int oldPosition, int newPosition) {
        Collections.swap(DragRecyclerViewAdapter.getItems(adapter), oldPosition, newPosition);
        adapter.notifyItemMoved(oldPosition, newPosition);
        // The listener is optional; the swap and the move notification happen either way.
        if(DragRecyclerViewAdapter.getItemClickListener(adapter)!=null){
            DragRecyclerViewAdapter.getItemClickListener(adapter).onItemMoved(oldPosition,newPosition,DragRecyclerViewAdapter.getItems(adapter).get(newPosition));
        }
    }
}
