package com.galvonex.contact.navorg.sortorg;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.utils.helper.ItemDragHelperCallback;

/**
 * Drag sorting of the org rows. The adapter starts drags itself (startDrag after a long touch);
 * each step of a drag goes to moveItem, the release to dropItem.
 */
public class OrganStructItemTouchHelperCallBack extends ItemDragHelperCallback {

    private final OrganStructItemTouchHelperAdapter adapter;
    private boolean moved = false;

    public OrganStructItemTouchHelperCallBack(OrganStructItemTouchHelperAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (fromPosition < 0 || toPosition < 0) {
            return false;
        }
        boolean result = adapter.moveItem(fromPosition, toPosition);
        if (result) {
            moved = true;
        }
        return result;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int position = viewHolder.getAdapterPosition();
        if (position >= 0) {
            adapter.onItemDismiss(position);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // The drop is reported once, at release, and only for a drag that moved the row.
        if (moved) {
            moved = false;
            int position = viewHolder.getAdapterPosition();
            if (position >= 0) {
                adapter.dropItem(position);
            }
        }
    }
}
