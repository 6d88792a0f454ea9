/*
 * Backs the tab bar edit list with one flat list: the "more" tabs come first and the footer tabs
 * after, split at moreCount. setTabs loads both groups and the footer limit, moveItem rearranges
 * tabs and notifies RecyclerView, and the getters split the list back into groups. A caller sets
 * draggingView and draggingItem during a drag, so binding keeps that view's item, translation and
 * raised style. Icons are chosen by menu type and theme, falling back to a resource map keyed by
 * skin icon name.
 */
package com.melvenix.android.ui.homemain.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem
import com.melvenix.android.ui.homemain.menu.source.TabMenuMapResource
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager

class TabBarEditListAdapter : RecyclerView.Adapter<TabBarEditListAdapter.TabHolder>() {

    companion object {
        /**
         * Given in dp and scaled by density, so on a density-3 screen the dragged item rises 24px.
         */
        private const val DRAG_ELEVATION_DP = 8
        @JvmStatic
        fun applyDraggingStyle(itemView: android.view.View) {
            val density = itemView.resources.displayMetrics.density
            val drawable = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                // The 30dp radius and the shape match applyIdleStyle, so only the color and
                // elevation change between the two states.
                cornerRadius = 30f * density
                setColor(com.alnedex.im.func_skin.SkinManager.getColor(R.color.tt_tab_edit_item_dragging_bg))
            }
            itemView.background = drawable
            ViewCompat.setElevation(itemView, DRAG_ELEVATION_DP * density)
            itemView.alpha = 1f
        }
        @JvmStatic
        fun applyIdleStyle(itemView: android.view.View) {
            val density = itemView.resources.displayMetrics.density
            val drawable = android.graphics.drawable.GradientDrawable().apply {
                shape = android.graphics.drawable.GradientDrawable.RECTANGLE
                cornerRadius = 30f * density
                setColor(com.alnedex.im.func_skin.SkinManager.getColor(R.color.tt_tab_edit_item_bg))
            }
            itemView.background = drawable
            ViewCompat.setElevation(itemView, 0f)
            itemView.alpha = 1f
        }
    }

    private val tabs = ArrayList<TabMenuItem>()
    /**
     * Maximum footer size, enforced only when a tab moves from "more" into the footer; setTabs
     * floors it at 1.
     */
    private var visibleTabLimit = 4
    /**
     * Loaded once at construction and maps skin icon names to drawable resources for getIconRes.
     */
    private val iconResMap = TabMenuMapResource.getNewMarkIcons()
    var draggingView: android.view.View? = null
    var draggingItem: TabMenuItem? = null

    class TabHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.requireViewById<ImageView>(R.id.menu_item_img)
        val titleView: TextView = itemView.requireViewById<TextView>(R.id.menu_item_title)
    }

    fun setTabs(moreTabs: List<TabMenuItem>, footerTabs: List<TabMenuItem>, limit: Int) {
        tabs.clear()
        tabs.addAll(moreTabs)
        tabs.addAll(footerTabs)
        // The split index between the two groups; every reader clamps it into 0..tabs.size before
        // use.
        moreCount = moreTabs.size
        visibleTabLimit = limit.coerceAtLeast(1)
    }

    fun getFooterTabs(): List<TabMenuItem> {
        val splitIndex = moreCount.coerceIn(0, tabs.size)
        return tabs.drop(splitIndex)
    }

    fun getMoreTabs(): List<TabMenuItem> {
        val splitIndex = moreCount.coerceIn(0, tabs.size)
        return tabs.take(splitIndex)
    }

    var moreCount: Int = 0
        private set

    fun itemAt(position: Int): TabMenuItem? = tabs.getOrNull(position)

    /**
     * Matches by resolveTabKey rather than object equality and returns the first match, or -1 if
     * none.
     */
    fun indexOfTab(target: TabMenuItem): Int {
        val key = TabBarLayoutStore.resolveTabKey(target)
        tabs.forEachIndexed { index, item ->
            if (TabBarLayoutStore.resolveTabKey(item) == key) return index
        }
        return -1
    }

    fun moveItem(from: Int, to: Int): Boolean {
        // Invalid or no-op moves return false without touching the list or notifying.
        if (from == to || from !in tabs.indices || to !in tabs.indices) return false

        val splitIndex = moreCount.coerceIn(0, tabs.size)
        val fromMore = from < splitIndex
        val toMore = to < splitIndex

        val more = tabs.take(splitIndex).toMutableList()
        val footer = tabs.drop(splitIndex).toMutableList()
        // The key is captured before the list is rebuilt so the moved tab can be found again at
        // its new index.
        val targetKey = TabBarLayoutStore.resolveTabKey(tabs[from])

        // Within one group the move is a plain remove-and-insert, e.g. more [A,B,C] with
        // moveItem(0,2) gives [B,C,A].
        if (fromMore == toMore) {
            if (from < splitIndex) {
                val moved = more.removeAt(from)
                val dst = to.coerceIn(0, more.size)
                more.add(dst, moved)
            } else {
                val footerFrom = from - splitIndex
                val footerTo = to - splitIndex
                val moved = footer.removeAt(footerFrom)
                val dst = footerTo.coerceIn(0, footer.size)
                footer.add(dst, moved)
            }
        } else if (fromMore) {
            val moved = more.removeAt(from)
            val footerTo = (to - splitIndex).coerceIn(0, footer.size)
            footer.add(footerTo, moved)
            while (footer.size > visibleTabLimit) {
                more.add(0, footer.removeAt(footer.size - 1))
            }
        } else {
            val footerFrom = from - splitIndex
            val moved = footer.removeAt(footerFrom)
            if (more.isEmpty()) {
                more.add(moved)
            } else {
                // Clamped to the last index, not to size, because the slot is replaced rather than
                // inserted into.
                val moreTo = to.coerceIn(0, more.size - 1)
                val displaced = more[moreTo]
                more[moreTo] = moved
                footer.add(footerFrom.coerceIn(0, footer.size), displaced)
            }
        }

        // Cross-group moves can shift several positions at once, so DiffUtil works out the
        // updates; within one group a single notifyItemMoved is enough.
        val useDiff = fromMore != toMore
        val newTabs = ArrayList<TabMenuItem>(more.size + footer.size)
        newTabs.addAll(more)
        newTabs.addAll(footer)
        // Bails out before any state change if the rebuilt list lost or gained items.
        if (newTabs.size != tabs.size) return false
        // old list snapshot used for diff
        val oldList = ArrayList(tabs)

        val newIndex = newTabs.indexOfFirst { TabBarLayoutStore.resolveTabKey(it) == targetKey }
        tabs.clear()
        tabs.addAll(newTabs)
        moreCount = more.size
        if (!useDiff) {
            if (newIndex >= 0 && newIndex != from) {
                notifyItemMoved(from, newIndex)
            }
        } else {
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun getOldListSize(): Int = oldList.size
                override fun getNewListSize(): Int = newTabs.size
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    TabBarLayoutStore.resolveTabKey(oldList[oldItemPosition]) ==
                        TabBarLayoutStore.resolveTabKey(newTabs[newItemPosition])
                // Contents count as equal whenever keys match, so DiffUtil reports moves, never
                // changes, and rows are not rebound.
                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
                    areItemsTheSame(oldItemPosition, newItemPosition)
            }, true).dispatchUpdatesTo(this)
        }
        return true
    }

    override fun getItemCount(): Int = tabs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_tab_bar_edit, parent, false)
        return TabHolder(view)
    }

    override fun onBindViewHolder(holder: TabHolder, position: Int) {
        // Reset the translation of every holder that is not being dragged.
        if (holder.itemView != draggingView) {
            holder.itemView.translationX = 0f
            holder.itemView.translationY = 0f
        }

        // The dragged holder binds the stored dragging item instead of the item at its position.
        val itemAtPosition = tabs[position]
        val itemToBind = if (holder.itemView == draggingView) {
            // Falls back to the positional item when no dragging item has been recorded.
            draggingItem ?: itemAtPosition
        } else {
            itemAtPosition
        }
        
        // Update View content
        holder.titleView.text = itemToBind.i18nName
        // Every row uses the unselected footer text color, whatever its selection state.
        holder.titleView.setTextColor(SkinManager.getColor(R.color.tt_footer_tab_text_unselected))
        
        // Clear any tint on the icon
        holder.imageView.imageTintList = null
        
        bindIcon(holder, itemToBind)
        
        // Dragged holder gets the dragging style, all others the idle style
        if (holder.itemView == draggingView) {
            applyDraggingStyle(holder.itemView)
        } else {
            applyIdleStyle(holder.itemView)
        }
    }

    override fun onViewRecycled(holder: TabHolder) {
        // The dragged holder keeps its translation and style.
        if (holder.itemView != draggingView) {
             // A non-dragged view returning to the pool is reset so a later bind does not start
             // from a drag offset or raised style.
             holder.itemView.translationX = 0f
             holder.itemView.translationY = 0f
             applyIdleStyle(holder.itemView)
        }
        super.onViewRecycled(holder)
    }

    private fun bindIcon(holder: TabHolder, item: TabMenuItem) {
        // AI 语音助手使用专用图标
        if (item.menuType == MenuType.AI_VOICE_ASSISTANT) {
            holder.imageView.setImageResource(R.drawable.tab_va_unselect)
            return
        }
        val icon = getIconRes(item)
        if (icon != null) {
            holder.imageView.setImageResource(icon)
        } else {
            holder.imageView.setImageDrawable(null)
        }
    }

    private fun getIconRes(item: TabMenuItem): Int? {
        // Dark is treated as simply "not light", so any non-light skin picks the dark icon
        // variants.
        val isDarkTheme = !SkinManager.isLightTheme()
        
        return when (item.menuType) {
            MenuType.FLUTTER_MAIL -> if (isDarkTheme) R.drawable.tab_new_mail_drak else R.drawable.tab_more_mail
            MenuType.FLUTTER_COLLEAGUE, MenuType.CONTACTS -> if (isDarkTheme) R.drawable.tab_new_phone_drak else R.drawable.tab_more_book
            else -> {
                val iconName = if (isDarkTheme) item.darkSkinIconNormal else item.skinIconNormal
                // Yields null when the name is absent from the map, and bindIcon then clears the
                // image instead of keeping a recycled row's old icon.
                iconResMap[iconName]
            }
        }
    }
}
