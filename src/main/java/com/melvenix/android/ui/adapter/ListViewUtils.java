package com.melvenix.android.ui.adapter;

import android.widget.ListView;

/**
 * Scrolling helpers for list views.
 */
public final class ListViewUtils {

    private ListViewUtils() {
    }

    /** Jumps to the position, stopping a fling that is running. */
    public static void scrollToPosition(ListView listView, int position) {
        if (listView == null) {
            return;
        }
        // A zero-length scroll stops a fling, which would otherwise move the list on.
        listView.smoothScrollBy(0, 0);
        listView.setSelection(Math.max(position, 0));
    }

    /**
     * Scrolls smoothly to put the position at the top; far jumps first move close without
     * animation, so the scroll stays short.
     */
    public static void smoothScrollToPosition(ListView listView, int position) {
        if (listView == null) {
            return;
        }
        int target = Math.max(position, 0);
        int first = listView.getFirstVisiblePosition();
        int visible = Math.max(listView.getChildCount(), 1);
        if (Math.abs(first - target) > visible * 2) {
            listView.setSelection(target > first ? target - visible : target + visible);
        }
        listView.smoothScrollToPositionFromTop(target, 0);
    }
}
