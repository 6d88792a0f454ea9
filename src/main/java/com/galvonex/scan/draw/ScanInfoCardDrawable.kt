/*
 * Fills its bounds with a translucent black rounded rectangle as a card background. The radius is
 * fixed in pixels when the drawable is made, so 16 dp at density 3 gives 48 px. Alpha and
 * color-filter changes go to the one shared paint and then request a redraw.
 */
package com.galvonex.scan.draw

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * 扫码计数卡片背景：半透明深色圆角卡片（圆角 16dp）。
 */
class ScanInfoCardDrawable(context: Context) : Drawable() {

    private val cornerRadius: Float = 16f * context.resources.displayMetrics.density
    private val cardRect = RectF()
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        // 0x99000000 is past Int's range, so Kotlin reads it as a Long; toInt keeps the same ARGB
        // bits, which give alpha 0x99 (153 of 255) over black.
        color = 0x99000000.toInt()
    }

    override fun draw(canvas: Canvas) {
        cardRect.set(bounds)
        canvas.drawRoundRect(cardRect, cornerRadius, cornerRadius, fillPaint)
    }

    override fun setAlpha(alpha: Int) {
        // This replaces the 0x99 alpha of the color rather than scaling it, so setAlpha(255) draws
        // the card fully opaque.
        fillPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
