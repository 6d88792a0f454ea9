/*
 * Shows filter options in a bottom sheet over a host ViewGroup, with a black scrim behind it, and
 * hands the chosen option's string resource id back to the caller. showSheet builds a new
 * CoordinatorLayout holding the scrim and the sheet. The BottomSheetBehavior starts hidden and is
 * expanded on the next frame, so the sheet slides in. Each close path ends in dismissSheet, which
 * removes the views and clears behavior, callback and rootLayout together. pickedItem, set by a
 * row click, decides whether onPicked fires once the slide-out finishes, and only one sheet exists
 * at a time.
 */
package com.alnedex.assistant.ui.search

import android.graphics.Color
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ocrm.im.R

/**
 * 搜索页筛选浮层。
 *
 * 由 [BottomSheetBehavior] 驱动：浮层钉在底部并按内容高度自适应，滑入/滑出即
 * `STATE_HIDDEN` ⇄ `STATE_EXPANDED` 的位移动画。浮层列出筛选项，选择一项后收起，
 * 并通过 [showSheet] 的 `onPicked` 回调把所选项交回宿主。背后铺一层半透明遮罩，
 * 点击遮罩或按返回键时收起。
 */
internal class AssistantSearchFilterSheet {

    /**
     * behavior, callback and rootLayout are set together in showSheet and cleared together in
     * dismissSheet; a non-null rootLayout means a sheet is currently attached.
     */
    private var behavior: BottomSheetBehavior<View>? = null
    private var callback: BottomSheetBehavior.BottomSheetCallback? = null
    private var rootLayout: CoordinatorLayout? = null
    /**
     * Survives dismissSheet(notify = false), so reshowSheet and resetSelection keep it; only a
     * notifying dismiss clears it.
     */
    private var onPicked: ((Int) -> Unit)? = null
    private var itemResIds: List<Int> = emptyList()

    /**
     * 用户本次点选的筛选项（决定 [dismissSheet] 以 notify=true 收起时是否用该项回调 [onPicked]）。
     * 每次 [showSheet] 重置为 null；选中筛选项时 OnClickListener 置值，再触发 [hideSheet]。
     * BottomSheetCallback 在 STATE_HIDDEN 时据此分流——已选中则回调；未选中（如点外部关闭）不回调。
     */
    private var pickedItem: Int? = null

    fun showSheet(
        parent: View,
        itemResIds: List<Int>,
        onPicked: (Int) -> Unit
    ) {
        // Returns before touching any field, so an unusable or detached parent leaves the current
        // sheet and its callback as they were.
        val rootViewGroup = parent as? ViewGroup ?: return
        if (!parent.isAttachedToWindow) return
        this.itemResIds = itemResIds
        this.onPicked = onPicked
        pickedItem = null

        // Removes the previous sheet without calling back; onPicked was already replaced above,
        // and notify = false leaves the new one intact.
        if (rootLayout != null) {
            dismissSheet(notify = false)
        }

        val contentView = LayoutInflater.from(parent.context)
            .inflate(
                R.layout.layout_assistant_search_filter_sheet,
                null,
                false
            )
        buildFilterOptions(contentView)
        installInsetsListener(contentView)

        val root = CoordinatorLayout(parent.context)
        // Focusable in touch mode so the requestFocus below succeeds and back-key events reach
        // this listener; reacting only to ACTION_UP closes once per press.
        root.isFocusableInTouchMode = true
        root.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                hideSheet()
                true
            } else {
                false
            }
        }

        // Scrim behind the sheet: it starts transparent and darkens with the slide, and because it
        // is clickable a tap on it closes the sheet instead of reaching the views underneath.
        val amplitudeView = View(parent.context).apply {
            setBackgroundColor(Color.BLACK)
            alpha = 0f
            isClickable = true
            setOnClickListener { hideSheet() }
        }
        root.addView(
            amplitudeView,
            CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // Starts hidden and skips the collapsed state, so the sheet moves only between hidden and
        // expanded.
        val bottomSheetBehavior = BottomSheetBehavior<View>().apply {
            isHideable = true
            skipCollapsed = true
            state = BottomSheetBehavior.STATE_HIDDEN
        }

        val params = CoordinatorLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.BOTTOM
            behavior = bottomSheetBehavior
        }
        root.addView(contentView, params)

        // The sheet consumes its own taps, so touches on empty parts of it do not fall through to
        // the scrim and close it.
        contentView.isClickable = true
        val slideCallback = createBottomSheetCallback(amplitudeView)
        bottomSheetBehavior.addBottomSheetCallback(slideCallback)

        rootLayout = root
        behavior = bottomSheetBehavior
        callback = slideCallback
        rootViewGroup.addView(
            root,
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        root.requestFocus()
        ViewCompat.requestApplyInsets(contentView)

        // 下一帧再用 STATE_EXPANDED 触发滑入
        contentView.post {
            // Skips the expand if this sheet was dismissed or replaced by another showSheet before
            // the posted block ran.
            if (rootLayout === root) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    fun hideSheet() {
        val sheetBehavior = behavior
        // Animates out; the STATE_HIDDEN callback then runs dismissSheet with notify = true.
        if (sheetBehavior != null && sheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        } else {
            // 浮层已隐藏或尚未创建时直接清理，不回调
            dismissSheet(notify = false)
        }
    }

    /**
     * 浮层未隐藏时先收起，再在下一帧以当前的筛选项与回调重新弹出。
     */
    fun reshowSheet(parent: View) {
        // Does nothing unless a sheet is visible and a callback is stored; showSheet resets
        // pickedItem, so any pending selection is dropped.
        val sheetBehavior = behavior ?: return
        if (sheetBehavior.state == BottomSheetBehavior.STATE_HIDDEN) return
        val currentItems = itemResIds
        val currentPicked = onPicked ?: return
        dismissSheet(notify = false)
        // Rebuilds the sheet on the next frame with the same items and callback, and it slides in
        // again from hidden.
        parent.post { showSheet(parent, currentItems, currentPicked) }
    }

    fun resetSelection() {
        pickedItem = null
        // Closes at once, with no animation and no callback; onPicked stays stored.
        dismissSheet(notify = false)
    }

    private fun dismissSheet(notify: Boolean = true) {
        // Unregistered first, so this behavior can no longer call back into dismissSheet after the
        // fields below are cleared.
        behavior?.let { b -> callback?.let { b.removeBottomSheetCallback(it) } }
        // 从宿主 ViewGroup 上移除浮层
        val parent = rootLayout?.parent as? ViewGroup
        parent?.removeView(rootLayout)
        rootLayout = null
        behavior = null
        callback = null
        // notify 时若已选中一项，用它回调宿主；随后清掉 pickedItem/onPicked，防止下次 showSheet
        // 之前的旧状态漏到新一轮选择里。
        if (notify) {
            // Both fields are cleared before the call, so the callback fires at most once and may
            // itself call showSheet without its new state being wiped.
            val item = pickedItem
            pickedItem = null
            val callback = onPicked
            onPicked = null
            if (item != null && callback != null) {
                callback(item)
            }
        }
    }

    private fun installInsetsListener(contentView: View) {
        // Captured once, so each insets pass sets the bottom padding to the original value plus
        // the nav bar height instead of stacking; for example, 16 + 48 stays 64 on every pass.
        val initialPaddingBottom = contentView.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(contentView) { view, insets ->
            val systemNavBar = ViewCompat.getRootWindowInsets(view)
                ?.getInsets(WindowInsetsCompat.Type.navigationBars())
                ?.bottom
                ?: 0

            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                initialPaddingBottom + systemNavBar
            )
            insets
        }
    }

    private fun buildFilterOptions(contentView: View) {
        val container = contentView.findViewById<LinearLayout>(R.id.layout_filter_options)!!
        val inflater = LayoutInflater.from(contentView.context)
        itemResIds.forEach { resId ->
            val row = inflater.inflate(R.layout.item_assistant_dialog_action, container, false)
            // The resource id is the option's identity: it is what pickedItem stores and what
            // onPicked receives.
            row.findViewById<TextView>(R.id.tv_action)!!.text = contentView.context.getString(resId)
            row.setOnClickListener {
                // 记录所选项后收起；滑出结束时 BottomSheetCallback 据 [pickedItem] 回调 [onPicked]
                pickedItem = resId
                hideSheet()
            }
            container.addView(row)
        }
    }

    private fun createBottomSheetCallback(
        amplitudeView: View
    ): BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        // Maps the slide offset to a scrim alpha capped at 0.4: an offset of -1 gives 0, -0.5
        // gives 0.2, and 0 or above gives 0.4.
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // 按滑动进度调整遮罩透明度
            amplitudeView.alpha = (slideOffset + 1f).coerceIn(0f, 1f) * 0.4f
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> amplitudeView.alpha = 0.4f
                // Uses the default notify = true: delivers pickedItem if a row was chosen,
                // otherwise only tears the sheet down.
                BottomSheetBehavior.STATE_HIDDEN -> dismissSheet()
                else -> {}
            }
        }
    }

    private companion object
}
