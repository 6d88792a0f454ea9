package com.galvonex.utils.helper;

/**
 * Implemented by adapters whose items can be reordered by dragging; ItemDragHelperCallback reports
 * each move to it.
 */
public interface OnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
