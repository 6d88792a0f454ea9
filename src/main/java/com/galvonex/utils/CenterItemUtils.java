package com.galvonex.utils;

import java.util.List;

/**
 * Finds which list row sits closest to the centre of a scrolling list.
 */
public final class CenterItemUtils {

    private CenterItemUtils() {
    }

    /**
     * A row of the list and the distance of its centre from the list's centre line.
     */
    public static class CenterViewItem {
        public final int position;
        public final int distance;

        public CenterViewItem(int position, int distance) {
            this.position = position;
            this.distance = distance;
        }
    }

    /**
     * The row with the smallest distance; the first of equal ones. The list must not be empty.
     */
    public static CenterViewItem getMinDistanceItem(List<CenterViewItem> items) {
        CenterViewItem nearest = items.get(0);
        for (CenterViewItem item : items) {
            if (item.distance < nearest.distance) {
                nearest = item;
            }
        }
        return nearest;
    }
}
