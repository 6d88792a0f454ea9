package com.galvonex.contact.navorg.sortorg;

/**
 * What the drag-sort callback asks of the org list adapter: move a row while it is dragged,
 * report the drop, and dismiss a row.
 */
public interface OrganStructItemTouchHelperAdapter {

    /**
     * Returns false when the row could not move there (the drag then ends).
     */
    boolean moveItem(int fromPosition, int toPosition);

    void dropItem(int position);

    void onItemDismiss(int position);
}
