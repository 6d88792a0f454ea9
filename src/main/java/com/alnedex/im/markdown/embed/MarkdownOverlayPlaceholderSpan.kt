/*
 * Reserves a fixed block inside a line of text and paints a background and frame there. The size
 * comes only from the constructor: the width is baseWidth and the height is width times ratio,
 * written again by each getSize and draw call. getSize raises the line's ascent by that height so
 * layout allots the space. draw then fills the rectangle from the line top and strokes its left,
 * right and bottom edges. setWidth and setHeight are open, so a subclass override sees every size
 * that updateSize writes.
 */
package com.alnedex.im.markdown.embed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.style.ReplacementSpan
import com.alnedex.im.markdown.MarkdownConfig

/**
 * Overlay 占位 Span
 * 负责：
 * 1. 实现 MarkdownOverlay 契约提供固定尺寸
 * 2. 在文本渲染阶段保留并渲染占位背景
 */
abstract class MarkdownOverlayPlaceholderSpan protected constructor(
    private val baseWidth: Int,
    private val ratio: Float = 1f
) : ReplacementSpan(), MarkdownOverlay {

    /**
     * These hold the size exposed through MarkdownOverlay, and both stay 0 until the first getSize
     * or draw.
     */
    private var width: Int = 0
    private var height: Int = 0

    // --- MarkdownOverlay Implementation ---
    override fun getWidth(): Int = width
    override fun getHeight(): Int = height
    // --------------------------------------

    protected open fun setHeight(height: Int) {
        this.height = height
    }

    protected open fun setWidth(width: Int) {
        this.width = width
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        updateSize()
        val width = getWidth()
        val height = getHeight()
        // Putting the whole height above the baseline with zero descent makes the line at least
        // that tall. For example, baseWidth 300 with ratio 1 gives an ascent of -300.
        fm?.apply {
            ascent = -height
            top = ascent
            descent = 0
            bottom = 0
        }
        return width
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // 1. 更新并获取尺寸
        updateSize()
        val width = getWidth()
        val height = getHeight()

        // 2. 计算占位背景的底部
        val bgBottom = top + height

        // 3. 占位背景从左侧 0 处开始，宽度为占位宽度
        val adjacentLeft = 0f
        // The x argument is not used, so the box is drawn from canvas x 0.
        val availableWidth = width

        // 绘制背景
        drawBackground(canvas, adjacentLeft, top, bgBottom, availableWidth)

        // 背景线框
        drawBorder(canvas, paint, adjacentLeft, top, bgBottom, availableWidth)
    }

    private fun updateSize() {
        setWidth(baseWidth)
        // 高度根据比例动态计算
        setHeight((getWidth() * ratio).toInt())
    }

    /**
     * 绘制背景
     */
    private fun drawBackground(
        canvas: Canvas,
        adjacentLeft: Float,
        bgTop: Int,
        bgBottom: Int,
        availableWidth: Int
    ) {
        // The fill gets its own Paint, while the paint passed to draw is used only for the border.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.style = Paint.Style.FILL

        // 使用配置的背景颜色
        paint.color = MarkdownConfig.backgroundColor

        val left = adjacentLeft.toInt()

        // 使用可用宽度
        val right = left + availableWidth

        // 绘制填充背景
        val rect = android.graphics.Rect(left, bgTop, right, bgBottom)
        canvas.drawRect(rect, paint)
    }

    /**
     * 绘制占位框的边框
     */
    private fun drawBorder(
        canvas: Canvas,
        paint: Paint,
        adjacentLeft: Float,
        bgTop: Int,
        bgBottom: Int,
        availableWidth: Int
    ) {
        // The stroke width equals the divider height, and the side lines start two strokes above
        // the top. For example, divider 1 and top 50 start them at y 48.
        val borderWidth = MarkdownConfig.dividerHeight
        val strokeWidth = borderWidth.toFloat()
        val halfStroke = strokeWidth / 2f

        // These settings change the paint handed to draw and are not restored.
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidth
        paint.color = MarkdownConfig.separatorColor

        // 线条中心
        val leftLineX = adjacentLeft + halfStroke
        // Each side line is centred half a stroke inside its edge so the full stroke stays within
        // the width. For example, width 300 with stroke 2 puts the lines at x 1 and x 299.
        val rightLineX = adjacentLeft + availableWidth - halfStroke

        // 绘制左边框
        canvas.drawLine(leftLineX, (bgTop - borderWidth * 2).toFloat(), leftLineX, bgBottom.toFloat(), paint)

        // 绘制右边框
        canvas.drawLine(rightLineX, (bgTop - borderWidth * 2).toFloat(), rightLineX, bgBottom.toFloat(), paint)

        // 绘制底边框
        val bottomLineY = bgBottom.toFloat()
        canvas.drawLine(adjacentLeft, bottomLineY, adjacentLeft + availableWidth, bottomLineY, paint)
    }

    companion object {
        const val DEFAULT_SIZE = 8
    }
}
