/*
 * Draws a Markwon image centred on its text line and passes clicks on a loaded image to a
 * listener, with the image URL. getSize stretches the line's font metrics so the drawable's height
 * sits around the text's vertical centre, and draw shifts the canvas by the same amount. Until the
 * AsyncDrawable has a result, getSize reports zero width and draw hands off to AsyncDrawableSpan.
 * The companion function exposes the private URL to other span classes in this package.
 */
package com.alnedex.im.markdown

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import io.noties.markwon.core.MarkwonTheme
import io.noties.markwon.image.AsyncDrawable
import io.noties.markwon.image.AsyncDrawableSpan
import io.noties.markwon.utils.SpanUtils
import java.lang.ref.WeakReference

class ClickableAsyncDrawableSpan protected constructor(
    theme: MarkwonTheme,
    drawable: AsyncDrawable
) : AsyncDrawableSpan(theme, drawable, AsyncDrawableSpan.ALIGN_BOTTOM, false), View.OnClickListener {

    private val url: String = drawable.destination
    lateinit var context: Context
    private lateinit var clickListener: (url: String) -> Unit

    private var horizontalPadding = 0

    /**
     * Held weakly, so getCachedDrawable falls back to getDrawable and caches it again once the
     * reference has been cleared.
     */
    private var cachedDrawable: WeakReference<Drawable>? = null

    override fun getDrawable(): AsyncDrawable {
        return super.getDrawable()
    }

    fun getCachedDrawable(): Drawable {
        var drawable = cachedDrawable?.get()

        if (drawable == null) {
            drawable = getDrawable()
            cachedDrawable = WeakReference<Drawable>(drawable)
        }
        return drawable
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
        // Gives the drawable the canvas width and the text size so it can size itself; the !!
        // throws if text is null.
        getDrawable().initWithKnownDimensions(SpanUtils.width(canvas, text!!), paint.textSize)

        if (getDrawable().hasResult()) {
            val drawable = getCachedDrawable()

            canvas.save()

            val fm = paint.fontMetricsInt
            // Example: y=100, ascent=-40, descent=10 puts the text centre at 100+10-25=85; a
            // drawable 30 px tall is drawn from 70 to 100, centred on 85.
            val transY = y + fm.descent - (fm.descent - fm.ascent) / 2 - (drawable.bounds.bottom - drawable.bounds.top) / 2

            canvas.translate(x + horizontalPadding, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        } else {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint)
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        if (getDrawable().hasResult()) {
            val rect: Rect = getDrawable().bounds
            if (fm != null) {
                val pfm = paint.fontMetricsInt
                // Example: ascent=-40 and descent=10 give centerY=-15; a 30 px drawable sets
                // ascent to -30 and descent to 0, which matches the offset used in draw.
                val centerY = pfm.ascent + (pfm.descent - pfm.ascent) / 2
                val halfHeight = (rect.bottom - rect.top) / 2
                fm.ascent = centerY - halfHeight
                fm.top = fm.ascent
                fm.descent = centerY + halfHeight
                fm.bottom = fm.descent
            }

            // rect.right serves as the image width, with horizontalPadding added on each side.
            return rect.right + horizontalPadding * 2
        }
        return 0
    }

    override fun onClick(widget: View) {
        val drawable = getDrawable()
        // Clicks on an image that has not loaded yet are ignored.
        if (drawable?.hasResult() == true) {
            clickListener.invoke(url)
        }
    }

    companion object {
        fun getUrl(span: ClickableAsyncDrawableSpan) = span.url
    }
}
