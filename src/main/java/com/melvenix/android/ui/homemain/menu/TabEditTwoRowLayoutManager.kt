/*
 * Lays out tab-edit items in a non-scrolling grid of fixed-height rows. Overflow items come first
 * and footer items follow, with the footer starting on a new row. moreCountProvider is read on
 * every measure and layout pass to find that break, so it must match the adapter's order, with
 * overflow items at the front. onMeasure sizes the view from the same row arithmetic that
 * onLayoutChildren and toGridCell use to place each child.
 */
package com.melvenix.android.ui.homemain.menu

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ocrm.im.R

/**
 * 顶部 MORE 区 + 底部 FOOTER 区的编辑布局，不可滚动，按列数逐行排列。
 */
internal class TabEditTwoRowLayoutManager(
    context: Context,
    private val spanCount: Int,
    private val moreCountProvider: () -> Int
) : RecyclerView.LayoutManager() {

    /**
     * 4dp cell padding converted to pixels.
     */
    private val itemPadding = (4 * context.resources.displayMetrics.density).toInt()
    /**
     * Padding is added on both sides, so the child's height inside the row equals the sum of the
     * two dimensions.
     */
    private val rowHeight = context.resources.getDimensionPixelSize(R.dimen.dimen_51_dp) +
            context.resources.getDimensionPixelSize(R.dimen.dp8) +
            itemPadding * 2

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            rowHeight
        )
    }

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false

    /**
     * Auto-measure is off so that RecyclerView calls the onMeasure below for the height.
     */
    override fun isAutoMeasureEnabled(): Boolean = false

    override fun supportsPredictiveItemAnimations(): Boolean = false

    override fun onMeasure(
        recycler: RecyclerView.Recycler,
        state: RecyclerView.State,
        widthSpec: Int,
        heightSpec: Int
    ) {
        val width = View.MeasureSpec.getSize(widthSpec)
        val spans = spanCount.coerceAtLeast(1)
        // The provider value is clamped to the item count, so the footer count can't go negative.
        val moreCount = moreCountProvider().coerceIn(0, state.itemCount)
        val footerCount = (state.itemCount - moreCount).coerceAtLeast(0)
        val moreRows = ceilDivide(moreCount, spans)
        val footerRows = ceilDivide(footerCount, spans)
        // With spans 4, 5 overflow and 3 footer items, the result is 2 + 1 = 3 rows; an empty list
        // still gets one row's height.
        val totalRows = (moreRows + footerRows).coerceAtLeast(1)
        setMeasuredDimension(width, totalRows * rowHeight)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            return
        }

        // Every pass scraps all attached views and re-adds each position.
        detachAndScrapAttachedViews(recycler)
        val layoutWidth = width
        // Before a width is known, nothing is laid out.
        if (layoutWidth <= 0) {
            return
        }

        val spans = spanCount.coerceAtLeast(1)
        val moreCount = moreCountProvider().coerceIn(0, itemCount)
        val moreRows = ceilDivide(moreCount, spans)
        // Integer division leaves any remainder unused at the right edge; a width of 1000 with 3
        // spans gives 333px cells.
        val cellWidth = layoutWidth / spans

        for (position in 0 until itemCount) {
            val view = recycler.getViewForPosition(position)
            addView(view)

            val (row, span) = toGridCell(position, moreCount, moreRows, spans)
            // The cell is inset by itemPadding on every side, and the child is measured EXACTLY to
            // that inset size.
            val left = span * cellWidth + itemPadding
            val top = row * rowHeight + itemPadding
            val right = (span + 1) * cellWidth - itemPadding
            val bottom = top + rowHeight - itemPadding * 2

            val widthSpec = View.MeasureSpec.makeMeasureSpec(
                (right - left).coerceAtLeast(0),
                View.MeasureSpec.EXACTLY
            )
            val heightSpec = View.MeasureSpec.makeMeasureSpec(
                (bottom - top).coerceAtLeast(0),
                View.MeasureSpec.EXACTLY
            )
            view.measure(widthSpec, heightSpec)
            layoutDecorated(view, left, top, right, bottom)
        }
    }

    private fun toGridCell(
        position: Int,
        moreCount: Int,
        moreRows: Int,
        spans: Int
    ): Pair<Int, Int> {
        return if (position < moreCount) {
            val row = position / spans
            val span = position % spans
            row to span
        } else {
            // With spans 4 and moreCount 5 (moreRows 2), position 5 gives footerPosition 0, which
            // maps to row 2, column 0, so a partly filled overflow row is never shared with the
            // footer.
            val footerPosition = position - moreCount
            val row = moreRows + (footerPosition / spans)
            val span = footerPosition % spans
            row to span
        }
    }

    /**
     * Callers always pass a divisor of at least 1 because spans is coerced first.
     */
    private fun ceilDivide(value: Int, divisor: Int): Int {
        if (value <= 0) return 0
        return (value + divisor - 1) / divisor
    }
}
