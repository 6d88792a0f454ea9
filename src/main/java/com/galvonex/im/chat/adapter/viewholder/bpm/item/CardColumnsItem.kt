/*
 * Lays out a card field's child fields in columns. It creates one child item per field through
 * BpmCardItemFactory and builds that item's view. buildView replaces the base flow: it calls
 * initContainer and fills containerLayout with one of two layouts. If hidden is set and the column
 * count is not 3, it uses a single vertical stack; otherwise it uses a horizontal row of
 * per-column vertical layouts. The container then goes to finishLayout, and rootView is returned.
 * Each created child item is bound to this item's cardView and kept in columnItems for
 * getColumnItems. cardView must be set first, since every child creation asserts it is non-null
 * inside a try that only logs failures.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardButtonCallback
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardField
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardItemFactory
import com.galvonex.im.chat.adapter.viewholder.bpm.BpmCardUtils
import com.galvonex.logsdk.YZJLog

/**
 * 多列布局组件 - 将子字段列表并排显示
 *
 * 当 fd_columns=2 时，fd_child[0]显示在左列，fd_child[1]显示在右列
 * 当 fd_hidden=true 且列数不为3时，所有字段纵向排列显示在一个单独的LinearLayout中
 */
class CardColumnsItem(
    context: Context,
    cardField: BpmCardField,
    private val buttonCallback: BpmCardButtonCallback?
) : CardBaseItem(context, cardField) {

    /** 所有子Item实例列表 */
    private val columnItems = mutableListOf<CardBaseItem>()

    /**
     * 应用字段级别的margin到view
     * @param params LinearLayout的LayoutParams
     * @param margins 字段的margin设置
     */
    private fun applyMargins(params: LinearLayout.LayoutParams, margins: BpmCardField.CardMarginSet?) {
        // Null margins leave params at zero. Left and right are each reduced by 12dp and clamped
        // at zero, while top and bottom pass through. At density 1, a marginLeft of 20 becomes 8,
        // and a marginLeft of 10 becomes 0.
        margins ?: return
        // 应用字段级别的margins，确保非负值，减去项级别预留的24dp（左右各12dp）
        val itemLeftMarginDp = 12f  // 项级别左边距
        val itemRightMarginDp = 12f  // 项级别右边距

        val marginLeft = (BpmCardUtils.dpToPx(context, margins.marginLeft) - BpmCardUtils.dpToPx(context, itemLeftMarginDp)).coerceAtLeast(0)
        val marginTop = BpmCardUtils.dpToPx(context, margins.marginTop)
        val marginRight = (BpmCardUtils.dpToPx(context, margins.marginRight) - BpmCardUtils.dpToPx(context, itemRightMarginDp)).coerceAtLeast(0)
        val marginBottom = BpmCardUtils.dpToPx(context, margins.marginBottom)
        params.setMargins(marginLeft, marginTop, marginRight, marginBottom)
    }

    /**
     * 向一列容器中添加子字段View
     *
     * @return 该列是否包含至少一个可见字段
     */
    private fun addFieldsToColumn(column: Int, fields: List<BpmCardField>, columnLayout: LinearLayout): Boolean {
        var hasVisible = false
        for (child in fields) {
            try {
                // 子字段处于可编辑状态
                child.clickable = true

                // The child field's own clickable was just forced to true, so every column child
                // is created with clickable set, whatever value it came with.
                val childItem =
                    BpmCardItemFactory.createItem(context, child, cardView!!, buttonCallback)
                if (childItem != null) {
                    // 手动绑定到 cardView
                    childItem.cardView = cardView
                    columnItems.add(childItem)
                    val childView = childItem.buildView()
                    if (childView != null) {
                        // A non-interactive child is still built and added, but as GONE. It takes
                        // no space and does not set the returned flag.
                        val isVisible = child.interactive
                        childView.visibility = if (isVisible) View.VISIBLE else View.GONE
                        val params = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.TOP
                            applyMargins(this, child.margins)
                        }
                        childView.layoutParams = params
                        columnLayout.addView(childView)
                        if (isVisible) hasVisible = true

                        YZJLog.debug(
                            TAG,
                            "[BPM分栏渲染]   多列子字段 col=$column fdName=${child.name} fdType=${child.type} fdVisible=$isVisible"
                        )
                    } else {
                        YZJLog.debug(
                            TAG,
                            "[BPM分栏渲染]   多列子字段渲染null col=$column fdName=${child.name}"
                        )
                    }
                }
            } catch (e: Exception) {
                // An exception while creating or building one child is logged and skipped, so the
                // rest of the column is still laid out.
                YZJLog.errorWithThrowable(
                    TAG,
                    "渲染分栏子字段失败 col=$column field=${child.name}: ${e.message}",
                    e
                )
            }
        }
        return hasVisible
    }

    override fun buildView(): View? {
        // 创建分栏之前先准备子字段
        initContainer()

        val childRows = cardField.childRows

        // A zero or negative column count is treated as one column. childRows entries beyond the
        // column count are never read, and missing entries count as empty.
        val columnCount = cardField.columns.coerceAtLeast(1)
        val hidden = cardField.hidden

        // Three columns always take the side-by-side path, even when hidden is set.
        if (hidden && columnCount != 3) {
            // ===== hidden=true：所有字段纵向排列在单个 LinearLayout 中 =====
            val mainLayout = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }

            for (col in 0 until columnCount) {
                val columnFields = childRows.getOrNull(col) ?: emptyList()
                for (child in columnFields) {
                    try {
                        // Unlike addFieldsToColumn, this path keeps each child's clickable flag as
                        // it arrived and sets no top gravity.
                        val childItem = BpmCardItemFactory.createItem(context, child, cardView!!, buttonCallback)
                        if (childItem != null) {
                            childItem.cardView = cardView
                            columnItems.add(childItem)
                            val childView = childItem.buildView()
                            if (childView != null) {
                                childView.visibility = if (child.interactive) View.VISIBLE else View.GONE
                                val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                applyMargins(params, child.margins)
                                childView.layoutParams = params
                                mainLayout.addView(childView)
                            }
                        }
                    } catch (e: Exception) {
                        YZJLog.errorWithThrowable(
                            TAG,
                            "渲染分栏子字段失败 col=$col field=${child.name}: ${e.message}", e
                        )
                    }
                }
            }

            containerLayout?.addView(mainLayout)
        } else {
            // ===== 多列布局：使用水平 LinearLayout =====
            val mainLayout = LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            }

            for (col in 0 until columnCount) {
                val columnFields = childRows.getOrNull(col) ?: emptyList()

                // 读取 childWeights，负数视为 DP 指定宽度
                val weightRaw = cardField.weights.let { weights ->
                    if (col in weights.indices) weights[col] else 1.0f
                }
                // Example: weights [-80, 1] gives a fixed 80dp first column with weight 0, and a
                // second column of width 0 and weight 1 that takes the rest. A column past the end
                // of weights defaults to weight 1.
                val isDpWidth = weightRaw < 0f

                val columnLayout = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_VERTICAL
                    val lp = if (isDpWidth) {
                        val dpValue = -weightRaw
                        LinearLayout.LayoutParams(
                            BpmCardUtils.dpToPx(context, dpValue),
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            0f
                        )
                    } else {
                        LinearLayout.LayoutParams(
                            0,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            weightRaw.toFloat()
                        )
                    }
                    // Every column after the first gets a 4dp start gap.
                    if (col > 0) {
                        lp.marginStart = BpmCardUtils.dpToPx(context, 4f)
                    }
                    layoutParams = lp
                }

                // Empty columns are still added, so they keep their width or weight share of the
                // row.
                if (columnFields.isEmpty()) {
                    mainLayout.addView(columnLayout)
                    continue
                }

                addFieldsToColumn(col, columnFields, columnLayout)

                mainLayout.addView(columnLayout)
            }

            containerLayout?.addView(mainLayout)
        }

        // 分栏主容器
        val subContainer = containerLayout ?: return null
        // Returning null means there is nothing to show. An empty hidden-path stack ends up as the
        // single empty ViewGroup checked below. A column row always holds at least one column
        // layout, even an empty one, so it passes both checks.
        if (subContainer.childCount == 0) return null

        // 当只有一个子View且该子View是一个空的容器（如空的LinearLayout）时，返回null
        if (subContainer.childCount == 1) {
            val firstChild = subContainer.getChildAt(0)
            if (firstChild is ViewGroup && firstChild.childCount == 0) {
                return null
            }
        }

        // finishLayout runs only when there is content; rootView is then asserted non-null.
        finishLayout(subContainer)
        return rootView!!
    }

    override fun createContentView(): View {
        // The overriding buildView builds the real content itself; this only returns an empty
        // View.
        return View(context)
    }

    /** 暴露所有子Item实例列表 */
    fun getColumnItems(): List<CardBaseItem> = columnItems

    companion object {
        private const val TAG = "CardColumnsItem"
    }
}
