/*
 * Reserves a gap under each list item except the last and paints the divider into it;
 * getItemOffsets and onDraw use the same last-or-unknown check, so the space and the line stay
 * matched.
 */
package com.galvonex.voiceassistant.fragment

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表分割线：每项下方画一条 [divider]，最后一项不画。
 *
 * 分割线高度取 drawable 的 intrinsicHeight，左右与列表内边距对齐。
 */
class SkipLastItemDividerDecoration(
    private val divider: Drawable
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        if (isLastOrUnknown(view, parent)) {
            outRect.setEmpty()
            return
        }
        outRect.set(0, 0, 0, dividerHeight())
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val height = dividerHeight()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLastOrUnknown(child, parent)) {
                continue
            }
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Adding translationY keeps the line attached to an item while it animates.
            val top = child.bottom + params.bottomMargin + Math.round(child.translationY)
            divider.setBounds(left, top, right, top + height)
            divider.draw(c)
        }
    }

    private fun isLastOrUnknown(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        val count = parent.adapter?.itemCount ?: 0
        // With 5 items, positions 0 to 3 get a divider and 4 does not; with no adapter or no
        // items, count - 1 is -1, so every row counts as last.
        return position == RecyclerView.NO_POSITION || position >= count - 1
    }

    /**
     * A drawable with no intrinsic height reports -1, which is clamped to 0 so the offset never
     * goes negative.
     */
    private fun dividerHeight(): Int = divider.intrinsicHeight.coerceAtLeast(0)
}
