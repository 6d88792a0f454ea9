/*
 * Moves or removes the MORE entry in a bottom tab list, changing the given list in place. Both
 * public methods locate the first MORE item with a stream scan. repositionMoreItem puts that item
 * at the last slot allowed by AppUiDiffConfigUtils.getMaxFooterTabCount, and removeMoreItem drops
 * one occurrence of it.
 */
package com.melvenix.android.ui.homemain.menu;

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.util.AppUiDiffConfigUtils;

import java.util.List;

public class MoreItemWrap {

    private static TabMenuItem findMoreItem(List<TabMenuItem> items) {
        return items.stream()
                .filter(MoreItemWrap::isMoreItem)
                .findFirst()
                .orElse(null);
    }

    private static boolean isMoreItem(TabMenuItem item) {
        // Compares against the enum constant by identity, so an item with a null menuType never
        // matches.
        return item.menuType == MenuType.MORE;
    }

    public static void repositionMoreItem(List<TabMenuItem> items) {
        TabMenuItem moreItem = findMoreItem(items);
        if (moreItem != null) {
            int oldIndex = items.indexOf(moreItem);
            if (oldIndex != -1) {
                // Drop the item first, then insert it at the target. E.g. max 5 with MORE at 1 or
                // at 6: it is removed, then inserted at 4.
                items.remove(oldIndex);
                // After the removal the list must still hold at least max minus one items, or
                // List.add throws IndexOutOfBoundsException.
                items.add(AppUiDiffConfigUtils.getMaxFooterTabCount() - 1, moreItem);
            }
        }
    }

    public static void removeMoreItem(List<TabMenuItem> items) {
        TabMenuItem moreItem = findMoreItem(items);
        // Removes the last element equal to the first MORE item found; when there is no MORE item,
        // the target passed on is null.
        removeLastOccurrence(items, moreItem);
    }

    private static void removeLastOccurrence(List<TabMenuItem> items, TabMenuItem target) {
        int index = items.lastIndexOf(target);
        if (index != -1) {
            items.remove(index);
        }
    }
}
