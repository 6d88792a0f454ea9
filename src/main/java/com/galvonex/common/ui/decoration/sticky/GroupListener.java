package com.galvonex.common.ui.decoration.sticky;

/**
 * Names the group of each adapter position for StickyDecoration.
 */
public interface GroupListener {

    /**
     * @return the group name of the item at position, or null when it belongs to no group
     */
    String getGroupName(int position);
}
