/*
 * A Drawable that paints one string centered in its bounds with an anti-aliased Paint. The text
 * size is given in sp and converted to pixels once, at construction. Alpha and color filters are
 * applied to that same Paint. The intrinsic size is the measured text plus 10 px.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm.item

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.util.TypedValue

class TextDrawable(
    context: Context,
    private val text: String,
    private val textSize: Int,
    private val color: Int
) : Drawable() {
    private val paint = Paint()

    init {
        paint.color = color
        // 使用TypedValue将SP单位转换为PX
        val displayMetrics = context.resources.displayMetrics
        // For example, at density 2 with font scale 1, a textSize of 12 becomes 24 px.
        val pixel = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            textSize.toFloat(),
            displayMetrics
        )
        paint.textSize = pixel
        paint.isAntiAlias = true
        paint.textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        val x = bounds.centerX()
        // The ascent is negative and the descent positive, so their half-sum is the text's
        // vertical center relative to the baseline. With ascent -20 and descent 6 it is -7, which
        // puts the baseline 7 px below centerY.
        val y = bounds.centerY() - ((paint.descent() + paint.ascent()) / 2).toInt()
        canvas.drawText(text, x.toFloat(), y.toFloat(), paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.setColorFilter(colorFilter)
    }

    @Suppress("DEPRECATION")
    override fun getOpacity(): Int {
        // Text leaves most of the bounds transparent, so the drawable reports itself as
        // translucent.
        return PixelFormat.TRANSLUCENT
    }

    override fun getIntrinsicWidth(): Int {
        // 简单的宽度计算，可根据需要调整
        return (paint.measureText(text) + 10).toInt()
    }

    override fun getIntrinsicHeight(): Int {
        // 简单的高度计算，可根据需要调整
        return (paint.descent() - paint.ascent() + 10).toInt()
    }
}
