/*
 * Renders a glowing rounded-rectangle outline into a bitmap. Each GlowLayer is stroked with one
 * shared sweep gradient into a reused scratch bitmap, roughly blurred by shrinking and
 * re-enlarging it, and then drawn over an accumulator, so layers stack in list order. render
 * allocates two ARGB_8888 bitmaps of the given size and returns null if either allocation runs out
 * of memory.
 */
package com.galvonex.scan.draw

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import kotlin.math.min
import kotlin.math.roundToInt

internal class GlowRenderer(
    private val width: Int,
    private val height: Int,
    private val cornerRadius: Float,
    private val layers: List<GlowLayer>
) {

    companion object {
        /**
         * Colours and positions must have equal length, nine here; the first and last colour
         * match, so the sweep shows no seam where it wraps around.
         */
        private val gradientColors = intArrayOf(
            0xFF4985FF.toInt(), 0xFF4985FF.toInt(),
            0xFFC15CFF.toInt(), 0xFFC15CFF.toInt(),
            0xFFFF6536.toInt(), 0xFFFF6536.toInt(),
            0xFFFFC119.toInt(), 0xFF4985FF.toInt(),
            0xFF4985FF.toInt()
        )
        private val gradientPositions = floatArrayOf(
            0.00f, 0.16f, 0.22f, 0.32f, 0.38f, 0.70f, 0.76f, 0.84f, 1.00f
        )

        /**
         * The glow's colour sweep for a width x height area, centred slightly off the middle.
         */
        fun sweepGradient(width: Int, height: Int): SweepGradient = SweepGradient(
            width * 0.50668f,
            height * 0.46933450f,
            gradientColors,
            gradientPositions
        )
    }

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    private val bounds = RectF()

    fun render(): Bitmap? {
        val gradient = sweepGradient(width, height)

        val layerBitmap = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (_: OutOfMemoryError) {
            return null
        }

        val result = try {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        } catch (_: OutOfMemoryError) {
            layerBitmap.recycle()
            return null
        }

        val accumCanvas = Canvas(result)
        val layerCanvas = Canvas(layerBitmap)

        for (layer in layers) {
            drawLayer(accumCanvas, layerBitmap, layerCanvas, gradient, layer)
        }

        layerBitmap.recycle()
        return result
    }

    private fun drawLayer(
        accumCanvas: Canvas,
        layerBitmap: Bitmap,
        layerCanvas: Canvas,
        gradient: SweepGradient,
        layer: GlowLayer
    ) {
        // The scratch bitmap still holds the previous layer's stroke.
        layerBitmap.eraseColor(Color.TRANSPARENT)

        strokePaint.shader = gradient
        strokePaint.strokeWidth = layer.strokeWidth.coerceAtLeast(1f)
        // Paint alpha scales the shader's colours; a layer alpha of 0.42 gives 107.
        strokePaint.alpha = (layer.alpha * 255f).roundToInt()
        // Half the stroke lies on each side of the path, so insetting by half keeps it inside the
        // bitmap: a 10 px stroke is inset 5 px.
        val inset = layer.strokeWidth * 0.5f
        bounds.set(inset, inset, width - inset, height - inset)
        layerCanvas.drawRoundRect(bounds, cornerRadius, cornerRadius, strokePaint)

        val blurred = scaleForBlur(layerBitmap, layer.blurRadius)
        accumCanvas.drawBitmap(blurred, 0f, 0f, null)
        // scaleForBlur may return the scratch bitmap itself, which later layers still need.
        if (blurred !== layerBitmap) blurred.recycle()
    }

    // 先缩小再放大，以近似模糊效果
    private fun scaleForBlur(layer: Bitmap, blurRadius: Float): Bitmap {
        if (blurRadius < 0.8f) return layer

        // The divisor stays in 2..12: radius 20 gives 9, radius 3 gives 2, radius 40 gives 12.
        val divisor = min(12, (blurRadius / 2.2f).roundToInt().coerceAtLeast(2))
        val smallW = (width / divisor).coerceAtLeast(2)
        val smallH = (height / divisor).coerceAtLeast(2)
        // Filtering interpolates pixels on the way back up, which spreads the stroke into a blur.
        val small = Bitmap.createScaledBitmap(layer, smallW, smallH, true)
        val big = Bitmap.createScaledBitmap(small, width, height, true)
        // createScaledBitmap can hand back its source when sizes match, so only a distinct
        // intermediate bitmap is freed.
        if (small !== big && small !== layer) small.recycle()
        return big
    }
}
