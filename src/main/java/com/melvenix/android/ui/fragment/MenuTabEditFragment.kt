/*
 * Lets the user reorder tabs between a footer row and a "more" row by long-press dragging in a
 * two-row RecyclerView, then saves the new order and reports it. setTabs must run before the view
 * is created: it splits out the MORE entry and copies both lists, which onCreateView hands to
 * TabBarEditListAdapter once. EditCallback turns ItemTouchHelper drag events into adapter moves
 * and keeps the dragged item on the adapter so its index can be looked up by item. The done button
 * persists footer tabs, the optional MORE entry and the more tabs through TabBarLayoutStore, then
 * calls Callbacks.onFinish.
 */
package com.melvenix.android.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.melvenix.android.ui.KDBaseFragment
import com.melvenix.android.ui.homemain.menu.MenuType
import com.melvenix.android.ui.homemain.menu.TabBarEditListAdapter
import com.melvenix.android.ui.homemain.menu.TabBarLayoutApplier
import com.melvenix.android.ui.homemain.menu.TabBarLayoutStore
import com.melvenix.android.ui.homemain.menu.TabEditTwoRowLayoutManager
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem
import com.melvenix.android.util.AppUiDiffConfigUtils
import com.ocrm.im.R

class MenuTabEditFragment : KDBaseFragment() {
    /**
     * The MORE entry taken out of the footer list by setTabs; it is not shown as a draggable tab
     * and is re-appended when the user taps done.
     */
    private var moreItem: TabMenuItem? = null
    interface Callbacks {
        @JvmSuppressWildcards fun onFinish(changed: Boolean, newMainList: List<TabMenuItem>, newMoreList: List<TabMenuItem>)
        fun onBack()
    }
    private var callbacks: Callbacks? = null
    /**
     * Filled by setTabs and read only in onCreateView, so calling setTabs after the view exists
     * does not update the adapter.
     */
    private var moreItems: List<TabMenuItem> = emptyList()
    private var mainItems: List<TabMenuItem> = emptyList()
    private var adapter: TabBarEditListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding: ViewDataBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.home_menu_tab_edit_dialog_tt,
            container,
            false
        )
        val root = binding.root

        val rv = root.requireViewById<RecyclerView>(R.id.recycler_tab_edit)

        val adapter = TabBarEditListAdapter()
        this.adapter = adapter
        // The same span count goes to the adapter and the layout manager, so both agree on how
        // many tabs fit in a row.
        adapter.setTabs(moreItems, mainItems, getSpanCount())

        // Recycler 永远两行。
        rv.layoutManager = TabEditTwoRowLayoutManager(requireContext(), getSpanCount()) { adapter.moreCount }
        // The layout manager gets moreCount through a lambda, so it reads the adapter's current
        // count each time instead of the value at creation.
        rv.adapter = adapter

        // 避免拖拽时被父容器/边界裁剪
        rv.clipChildren = false
        rv.clipToPadding = false

        // 只保留移动动画，其余动画时长为 0。
        val anim = DefaultItemAnimator()
        // Only reordering is animated; change, add and remove animations take zero time.
        anim.moveDuration = 180L
        anim.changeDuration = 0L
        anim.addDuration = 0L
        anim.removeDuration = 0L
        rv.itemAnimator = anim

        val callback = EditCallback()
        ItemTouchHelper(callback).attachToRecyclerView(rv)

        // The blank area and the title both leave without saving anything.
        root.requireViewById<View>(R.id.bg_blank_area).setOnClickListener { callbacks?.onBack() }
        root.requireViewById<View>(R.id.tt_tab_edit_title).setOnClickListener { callbacks?.onBack() }
        root.requireViewById<View>(R.id.tt_tab_edit_done).setOnClickListener {
            val adapter = this.adapter ?: return@setOnClickListener
            val mainOut = adapter.getFooterTabs()
            val moreOut = adapter.getMoreTabs()
            // A new list is built so that appending the MORE entry never alters the adapter's
            // footer list.
            val allOut = ArrayList<TabMenuItem>(mainOut)
            // The MORE entry is appended after the footer tabs only when at least one more tab
            // remains, as TabBarLayoutApplier.split does.
            if (moreOut.isNotEmpty()) {
                moreItem?.let { allOut.add(it) }
            }
            TabBarLayoutStore.saveCustomOrder(TabBarLayoutApplier.collectTabKeys(allOut, moreOut))
            // changed is always true here, even if the user moved nothing.
            callbacks?.onFinish(true, allOut, ArrayList(moreOut))
        }

        // The empty listener makes the header clickable, so taps on it are consumed and don't
        // reach views beneath it.
        root.requireViewById<View>(R.id.tt_tab_edit_header).setOnClickListener { }

        val navSpacer = root.requireViewById<View>(R.id.view_edit_nav_spacer)
        // Sizes the spacer to the bottom navigation-bar inset and returns the insets unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val navBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            val lp = navSpacer.layoutParams
            lp.height = navBarHeight
            navSpacer.layoutParams = lp
            insets
        }

        return root
    }

    /**
     * The footer row leaves one slot for MORE: a maximum of 5 footer tabs gives 4 columns, and a
     * maximum of 1 or less still gives 1.
     */
    private fun getSpanCount(): Int {
        val maxFooterTabCount = AppUiDiffConfigUtils.getMaxFooterTabCount()
        val mainItemCount = maxFooterTabCount - 1
        return mainItemCount.coerceAtLeast(1)
    }

    fun setCallbacks(callbacks: Callbacks?) {
        this.callbacks = callbacks
    }

    /**
     * Example: footer [A, B, MORE] gives mainItems [A, B] and moreItem MORE. If several MORE
     * entries exist, find keeps the first, but filter drops all of them.
     */
    fun setTabs(footerTabs: List<TabMenuItem>, moreTabs: List<TabMenuItem>) {
        moreItem = footerTabs.find { it.menuType == MenuType.MORE }
        moreItems = ArrayList(moreTabs)
        mainItems = ArrayList(footerTabs.filter { it.menuType != MenuType.MORE })
    }

    private inner class EditCallback : ItemTouchHelper.Callback() {
        override fun getMovementFlags(rv: RecyclerView, vh: RecyclerView.ViewHolder): Int {
            // Drag is allowed in all four directions. Swipe flags are 0, so onSwiped is never
            // triggered.
            val dragFlags = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
            return makeMovementFlags(dragFlags, 0)
        }

        override fun isLongPressDragEnabled(): Boolean = true

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ): Boolean {
            val adapter = adapter ?: return false
            val targetPos = target.bindingAdapterPosition
            // A negative position means the target holder is no longer bound to the adapter.
            if (targetPos < 0) return false

            val draggingItem = adapter.draggingItem
            // The dragged item's index is looked up on the adapter when it is known, and the
            // holder's position is used only as a fallback.
            val currentPos = if (draggingItem != null) {
                adapter.indexOfTab(draggingItem)
            } else {
                viewHolder.bindingAdapterPosition
            }

            if (currentPos < 0 || currentPos == targetPos) return false
            // The adapter's result tells ItemTouchHelper whether the move actually happened.
            return adapter.moveItem(currentPos, targetPos)
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // no-op
        }

        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            super.onSelectedChanged(viewHolder, actionState)
            val adapter = adapter ?: return
            when (actionState) {
                ItemTouchHelper.ACTION_STATE_DRAG -> {
                    val vh = viewHolder ?: return
                    adapter.draggingView = vh.itemView
                    // Records which tab is being dragged at drag start so onMove can find it
                    // later.
                    adapter.draggingItem = adapter.itemAt(vh.bindingAdapterPosition)
                    TabBarEditListAdapter.applyDraggingStyle(vh.itemView)
                }

                ItemTouchHelper.ACTION_STATE_IDLE -> {
                    adapter.draggingView = null
                    adapter.draggingItem = null
                }
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            // 拖拽结束后立刻恢复到“未拖拽”的视觉状态。
            TabBarEditListAdapter.applyIdleStyle(viewHolder.itemView)
            // Drag state is cleared both here and on ACTION_STATE_IDLE, and any translation left
            // on the view is reset to 0 after super.
            super.clearView(recyclerView, viewHolder)
            adapter?.draggingView = null
            adapter?.draggingItem = null
            viewHolder.itemView.translationX = 0f
            viewHolder.itemView.translationY = 0f
        }
    }

}
