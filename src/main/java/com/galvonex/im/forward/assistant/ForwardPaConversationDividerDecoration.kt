/*
 * Draws a solid divider under each visible row except the adapter's last item, painted over the
 * children after they render.
 */
package com.galvonex.im.forward.assistant

import android.graphics.Canvas
import android.graphics.Paint
import androidx.recyclerview.widget.RecyclerView

internal class ForwardPaConversationDividerDecoration(
    color: Int,
    private val dividerHeight: Int,
    private val insetStart: Int
) : RecyclerView.ItemDecoration() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        this.color = color
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Dividers start after the left padding plus insetStart and end at the right padding.
        val left = parent.paddingLeft + insetStart
        val right = parent.width - parent.paddingRight
        val count = parent.childCount
        for (i in 0 until count) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position != RecyclerView.NO_POSITION) {
                val adapterCount = parent.adapter?.itemCount ?: 0
                // Only positions before the last get a divider: with 4 items, rows 0 to 2 do. With
                // no adapter the range is empty.
                if (position in 0 until adapterCount - 1) {
                    val top = child.bottom.toFloat()
                    val bottom = top + dividerHeight
                    c.drawRect(left.toFloat(), top, right.toFloat(), bottom, paint)
                }
            }
        }
    }
}
