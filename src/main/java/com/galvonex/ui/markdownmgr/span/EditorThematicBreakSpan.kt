/*
 * Draws a horizontal rule as a thin line along the bottom of each line the span covers, inset from
 * both sides.
 */
package com.galvonex.ui.markdownmgr.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.LineBackgroundSpan

/**
 * 编辑器水平线 span，通过背景回调在指定行底部绘制一条细线。
 */
internal class EditorThematicBreakSpan(
    private val color: Int,
    private val strokeWidth: Int,
    private val inset: Int = 0
) : LineBackgroundSpan {

    override fun drawBackground(
        canvas: Canvas,
        paint: Paint,
        left: Int,
        right: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        lineNumber: Int
    ) {
        // The paint is shared with text rendering, so every field changed below is saved here and
        // restored after drawing.
        val oldColor = paint.color
        val oldStyle = paint.style
        val oldStroke = paint.strokeWidth
        val oldAntiAlias = paint.isAntiAlias
        val oldCap = paint.strokeCap

        paint.color = color
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth.toFloat()
        paint.isAntiAlias = true
        paint.strokeCap = Paint.Cap.SQUARE

        // Raising the center by half the stroke keeps the line inside the line box: with bottom
        // 100 and stroke 4, y is 98 and the stroke covers 96 to 100. The square cap extends each
        // end by half the stroke.
        val y = bottom - strokeWidth / 2f
        canvas.drawLine(
            (left + inset).toFloat(),
            y,
            (right - inset).toFloat(),
            y,
            paint
        )

        paint.color = oldColor
        paint.style = oldStyle
        paint.strokeWidth = oldStroke
        paint.isAntiAlias = oldAntiAlias
        paint.strokeCap = oldCap
    }
}
