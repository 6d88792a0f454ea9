/*
 * AsyncDrawableSpan used by the edit view that also keeps the image's Markdown destination. Until
 * the drawable has a result, drawing and sizing use the base span. After that, both use the
 * drawable's own bounds, which the plugin sets in fitDrawableBounds. The span's width and the
 * line's font metrics then come from those bounds rather than from the base span's alignment.
 */
package com.galvonex.ui.markdownmgr.plugin

import android.graphics.Canvas
import android.graphics.Paint
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableSpan
import io.noties.markwon.utils.SpanUtils

/**
 * 编辑页的图片 span。
 * 保存图片在 Markdown 中的原始地址。
 */
class MarkdownEditImageSpan(
    asyncDrawable: AsyncDrawable,
    val markdownDestination: String,
    configuration: MarkwonConfiguration,
    props: RenderProps
) : AsyncDrawableSpan(
    configuration.theme(),
    asyncDrawable,
    0,
    false
) {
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
        // This runs on every draw, so the drawable always knows the current canvas width and text
        // size before either drawing path.
        getDrawable().initWithKnownDimensions(SpanUtils.width(canvas, text ?: ""), paint.getTextSize())

        // When hasResult() is true, the drawable is drawn at its own bounds with its top-left at (x, top).
        // The base span's alignment is not used.
        if (getDrawable().hasResult()) {
            // The save and restore keep the translation from affecting later drawing on the
            // canvas.
            val saveCount = canvas.save()
            canvas.translate(x, top.toFloat())
            getDrawable().draw(canvas)
            canvas.restoreToCount(saveCount)
            return
        }

        super.draw(canvas, text, start, end, x, top, y, bottom, paint)
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The image sits fully above the baseline: ascent and top become minus the height, and
        // descent and bottom become 0. For example, bounds of 300x200 give an ascent of -200 and a
        // width of 300.
        if (getDrawable().hasResult()) {
            val bounds = getDrawable().getBounds()
            fm?.let {
                val height = -(bounds.height())
                it.ascent = height
                it.descent = 0
                it.top = height
                it.bottom = 0
            }
            return bounds.width()
        }

        return super.getSize(paint, text, start, end, fm)
    }
}
