/*
 * Background drawable for a submit button: a pill filled with a state-dependent color, overlaid by
 * a white edge glow. draw rebuilds the pill path at the origin, fills it through a clip, then
 * draws a cached glow bitmap at the bounds' offset. The glow bitmap is rebuilt only when the size
 * changes. It stacks three layers, each a white pill from which a blurred, upward-shifted copy is
 * cut away. Alpha and color filter apply to the fill only, because the glow bitmap is drawn with
 * its own paint.
 */
package com.galvonex.scan.draw

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build

/**
 * 提交按钮背景：按状态变化的填充色 + 边缘白色光晕。
 */
internal class SubmitButtonEdgeGlowDrawable(
    context: Context,
    private val fillColors: ColorStateList
) : Drawable() {

    private val density: Float = context.resources.displayMetrics.density

    private val glowRect = RectF()
    private val roundRectPath = Path()
    private var glowBitmap: Bitmap? = null
    /**
     * Kept separately because assigning a new color in onStateChange replaces the paint's alpha
     * with the color's own, so the stored value is reapplied there.
     */
    private var fillAlpha: Int? = null

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = fillColors.defaultColor
    }

    private val whitePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
    }

    /**
     * Adds each glow layer's channels to what is already in the bitmap, so overlapping rims
     * brighten. It uses BlendMode.PLUS on API 29 and later and PorterDuff ADD before that.
     */
    private val blendPaint = Paint().apply {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            blendMode = BlendMode.PLUS
        } else {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.ADD)
        }
    }

    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    private val blurPaints = Array(BLUR_RADII.size) { index ->
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.WHITE
            // DST_OUT erases the layer wherever this blurred pill covers it, leaving only the soft
            // rim it does not reach.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            maskFilter = BlurMaskFilter(
                BLUR_RADII[index] * density,
                BlurMaskFilter.Blur.NORMAL
            )
        }
    }

    override fun draw(canvas: Canvas) {
        val bounds = getBounds()
        val w = bounds.width()
        val h = bounds.height()
        if (w <= 0 || h <= 0) return

        glowRect.set(0f, 0f, w.toFloat(), h.toFloat())
        roundRectPath.reset()
        // A radius of half the height makes both ends fully round.
        val radius = h / 2f
        roundRectPath.addRoundRect(glowRect, radius, radius, Path.Direction.CW)

        // Must come after the path setup above, since the glow layers are drawn with roundRectPath
        // and glowRect exactly as just set.
        ensureBitmap(w, h)

        val clipCount = canvas.save()
        canvas.translate(bounds.left.toFloat(), bounds.top.toFloat())
        canvas.clipPath(roundRectPath)
        canvas.drawPaint(fillPaint)
        canvas.restoreToCount(clipCount)

        val bitmap = glowBitmap
        if (bitmap != null && !bitmap.isRecycled) {
            canvas.drawBitmap(bitmap, bounds.left.toFloat(), bounds.top.toFloat(), bitmapPaint)
        }
    }

    private fun ensureBitmap(w: Int, h: Int) {
        val cached = glowBitmap
        // A live bitmap of the same size is reused; otherwise the old one is recycled before a new
        // one replaces it.
        if (cached != null && !cached.isRecycled && cached.width == w && cached.height == h) {
            return
        }
        glowBitmap?.let {
            if (!it.isRecycled) it.recycle()
        }

        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        glowBitmap = bitmap
        val glowCanvas = Canvas(bitmap)

        for (i in blurPaints.indices) {
            drawGlowLayer(glowCanvas, i)
        }
    }

    private fun drawGlowLayer(canvas: Canvas, layer: Int) {
        // saveLayer also saves the matrix, so the translate below is undone by restoreToCount and
        // does not build up across layers.
        val sc = canvas.saveLayer(glowRect, blendPaint)
        whitePaint.color = Color.WHITE
        whitePaint.alpha = GLOW_ALPHAS[layer]
        canvas.drawPath(roundRectPath, whitePaint)
        // The offsets shift the cutting pill up by 0, 1 and 2 dp, so later layers leave a wider
        // band of glow along the bottom edge.
        canvas.translate(0f, GLOW_OFFSETS_Y[layer] * density)
        canvas.drawPath(roundRectPath, blurPaints[layer])
        canvas.restoreToCount(sc)
    }

    override fun setAlpha(alpha: Int) {
        fillAlpha = alpha
        fillPaint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        fillPaint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun isStateful(): Boolean = true

    override fun onStateChange(state: IntArray): Boolean {
        val newColor = fillColors.getColorForState(state, fillColors.defaultColor)
        if (fillPaint.color != newColor) {
            fillPaint.color = newColor
            fillAlpha?.let { fillPaint.alpha = it }
            invalidateSelf()
            return true
        }
        return true
    }

    companion object {
        /**
         * 255 × 0.10 rounds to 26 and 255 × 0.20 to 51. The three arrays are read with the same
         * layer index, and blurPaints takes its count from BLUR_RADII, so their lengths must
         * match.
         */
        private val GLOW_ALPHAS = intArrayOf(
            Math.round(255f * 0.10f),
            Math.round(255f * 0.20f),
            Math.round(255f * 0.20f)
        )
        private val GLOW_OFFSETS_Y = floatArrayOf(0f, -1f, -2f)
        private val BLUR_RADII = floatArrayOf(0.5f, 1f, 2f)
    }
}
