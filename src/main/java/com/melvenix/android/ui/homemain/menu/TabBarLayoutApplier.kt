/*
 * Splits the visible tab items into a bottom-bar list and an overflow list, using the key order
 * that TabBarLayoutStore has saved. split is the entry point. When isUpmPermissionEnabled is
 * false, it cuts the list by position at the footer limit. Otherwise it sets the MORE item aside,
 * reorders the other items through applySavedOrder, fills the footer and appends MORE only when
 * some items overflow. collectTabKeys builds keys in the same resolveTabKey form that
 * applySavedOrder matches against.
 */
package com.melvenix.android.ui.homemain.menu

import com.melvenix.android.ui.homemain.menu.data.TabMenuItem
import com.melvenix.android.util.AppUiDiffConfigUtils

/**
 * TabBar 菜单布局应用：根据配置和保存顺序，将菜单项划分为 footer/more。
 *
 * - “更多”项：不参与排序，需要时追加到 footer 末尾
 * - 其他项：应用已保存的顺序
 */
object TabBarLayoutApplier {

    /**
     * 构建当前可编辑的 tab key 列表（两行都收集，排除“更多”）
     */
    @JvmStatic
    fun collectTabKeys(
        footerTabs: List<TabMenuItem>,
        moreTabs: List<TabMenuItem>
    ): List<String> {
        // Footer keys come before overflow keys, so the list follows on-screen order; MORE items
        // are skipped in both lists and duplicate keys are kept.
        val keys = mutableListOf<String>()
        for (item in footerTabs) {
            if (item.menuType != MenuType.MORE) {
                keys.add(TabBarLayoutStore.resolveTabKey(item))
            }
        }
        for (item in moreTabs) {
            if (item.menuType != MenuType.MORE) {
                keys.add(TabBarLayoutStore.resolveTabKey(item))
            }
        }
        return keys
    }

    /**
     * 应用保存的顺序到传入的菜单项。
     *
     * 按保存的 key 顺序重排，未保存的项保持原有相对顺序放到末尾。
     */
    private fun applySavedOrder(customItems: List<TabMenuItem>): List<TabMenuItem> {
        // 没有保存的顺序时，保持原始顺序
        val savedOrder = TabBarLayoutStore.loadCustomOrder()
            ?: return customItems
        // If two items resolve to the same key, the later one replaces the earlier, so only one of
        // them reaches the result; insertion order is kept for the leftover items.
        val keyToItem = LinkedHashMap<String, TabMenuItem>()
        for (item in customItems) {
            keyToItem[TabBarLayoutStore.resolveTabKey(item)] = item
        }
        val result = mutableListOf<TabMenuItem>()
        for (key in savedOrder) {
            // remove makes each item appear at most once even if a saved key repeats, and saved
            // keys with no matching item are skipped; e.g. items A,B,C with saved [C,X,A] give
            // C,A,B.
            keyToItem.remove(key)?.let { result.add(it) }
        }
        // 不在保存顺序中的项放到末尾
        result.addAll(keyToItem.values)
        return result
    }

    /**
     * 应用布局：划分 footer/more
     */
    @JvmStatic
    fun split(visibleTabs: List<TabMenuItem>): SplitResult {
        // An empty input returns two empty lists before any config is read.
        if (visibleTabs.isEmpty()) {
            return SplitResult(mutableListOf(), mutableListOf())
        }

        if (!AppUiDiffConfigUtils.isUpmPermissionEnabled()) {
            return splitByCount(visibleTabs)
        }

        return splitWithMoreItem(visibleTabs)
    }

    /**
     * A plain positional cut: with a limit of 4 and 6 items, indexes 0-3 go to the footer and 4-5
     * to overflow; MORE items count like any other, and the saved order is not applied.
     */
    private fun splitByCount(visibleTabs: List<TabMenuItem>): SplitResult {
        val footerTabs = mutableListOf<TabMenuItem>()
        val moreTabs = mutableListOf<TabMenuItem>()
        val maxFooterCount = AppUiDiffConfigUtils.getMaxFooterTabCount()
        for ((index, item) in visibleTabs.withIndex()) {
            if (index < maxFooterCount) {
                footerTabs.add(item)
            } else {
                moreTabs.add(item)
            }
        }
        return SplitResult(footerTabs, moreTabs)
    }

    private fun splitWithMoreItem(visibleTabs: List<TabMenuItem>): SplitResult {
        // Only the first MORE item is kept; any further MORE items end up in neither list.
        val moreItem = visibleTabs.find { it.menuType == MenuType.MORE }
        val normalItems = visibleTabs.filter { it.menuType != MenuType.MORE }
        val sortedItems = applySavedOrder(normalItems)
        val maxFooterCount = AppUiDiffConfigUtils.getMaxFooterTabCount()
        // A slot is reserved for MORE only when the normal items exceed the limit; e.g. a limit of
        // 5 with 7 items gives a capacity of 4, so 4 tabs plus MORE and 3 in overflow, while
        // exactly 5 items all fit.
        val shouldReserveMoreSlot = sortedItems.size > maxFooterCount
        val footerCapacity =
            if (shouldReserveMoreSlot) maxFooterCount - 1 else maxFooterCount

        // coerceAtLeast keeps a capacity of -1 (limit 0) from reaching take/drop, which reject
        // negative counts.
        val footerTabs = sortedItems.take(footerCapacity.coerceAtLeast(0)).toMutableList()
        val moreTabs = sortedItems.drop(footerCapacity.coerceAtLeast(0)).toMutableList()

        if (moreTabs.isNotEmpty() && moreItem != null) {
            footerTabs.add(moreItem)
        } else if (moreTabs.isNotEmpty() && moreItem == null) {
            // 兜底：上游缺失“更多”占位项时，不丢弃超额 tab。
            moreTabs.forEach { footerTabs.add(it) }
            // Clearing leaves overflow empty, so in this case the footer can hold more tabs than
            // the limit.
            moreTabs.clear()
        }
        return SplitResult(footerTabs, moreTabs)
    }

    /**
     * mainTabs holds the footer row; both lists are mutable for callers.
     */
    data class SplitResult(
        @JvmField val mainTabs: MutableList<TabMenuItem>,
        @JvmField val moreTabs: MutableList<TabMenuItem>
    )
}
