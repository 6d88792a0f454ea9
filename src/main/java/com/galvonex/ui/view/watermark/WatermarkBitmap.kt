/*
 * Draws a staggered watermark, like the RenderNode version, by rendering the text into an ARGB
 * bitmap the size of the bounds and blitting it over the background color. Rendered bitmaps sit in
 * one process-wide LRU cache shared by every instance and keyed by texts, text color and size, so
 * equal watermarks reuse one bitmap. Text is painted opaque into the bitmap, and the text color's
 * alpha is applied at draw time through the paint. If allocation runs out of memory, the draw is
 * skipped.
 */
package com.galvonex.ui.view.watermark

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt

import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.util.Utils
import android.util.LruCache
import com.galvonex.logsdk.YZJLog

class WatermarkBitmap(
    private val markTexts: Array<String>,
    @ColorInt private val textColor: Int,
    @ColorInt private val backgroundColor: Int
) : Drawable() {

    companion object {
        /**
         * Counts entries, not bytes, so at most two bitmaps are held whatever their size.
         */
        private val bitmapCache = LruCache<String, Bitmap>(2)
        private fun buildCacheKey(markTexts: Array<String>, textColor: Int, width: Int, height: Int): String {
            // The background color is left out of the key because the bitmap holds only text;
            // draw() fills the background each time.
            return markTexts.contentToString() + textColor + width + height
        }

        fun getOrRenderBitmap(markTexts: Array<String>, textColor: Int, width: Int, height: Int): Bitmap? {
            val cacheKey = buildCacheKey(markTexts, textColor, width, height)
            var bitmap = bitmapCache[cacheKey]
            if (bitmap == null) {
                YZJLog.debug("WaterMarkDrawable", "Bitmap width: $width, height: $height")
                val paint = android.graphics.Paint(Paint.ANTI_ALIAS_FLAG)
                paint.strokeWidth = 1F
                paint.style = android.graphics.Paint.Style.FILL
                // Rebuilds the text color with alpha forced to 255, so the cached text is opaque
                // and one bitmap serves every alpha of the same RGB; draw() applies the real
                // alpha.
                paint.color = Color.rgb(
                    Color.red(textColor),
                    Color.green(textColor),
                    Color.blue(textColor)
                )
                paint.xfermode = null
                paint.textSize = Utils.dp2px(MelvenixApplication.getContext(), 12F).toFloat();
                val DX = Utils.dp2px(MelvenixApplication.getContext(), 90F);
                val DY = Utils.dp2px(MelvenixApplication.getContext(), 90F);

                // 计算各水印文字宽度
                val waterTextSizes = FloatArray(markTexts.size)
                markTexts.indices.forEach {
                    waterTextSizes[it] = paint.measureText(markTexts[it])
                }

                // 记录位图的高度和宽度
                try {
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                    val canvas = Canvas(bitmap)
                    // Rotates by -6 degrees about the canvas origin, whereas the RenderNode
                    // version turns about the center.
                    canvas.rotate(-6F);
                    var y = height / 10;
                    var idx = 0;
                    while (y <= height) {
                        // Same staggering as the node version: odd rows start further right by the
                        // first text's measured width.
                        var x = -width + idx++ % 2 * paint.measureText(markTexts[0]);
                        var i = 0;
                        while (x < width) {
                            canvas.drawText(markTexts[i++ % markTexts.size], x, y.toFloat(), paint);
                            x += waterTextSizes[(i - 1) % markTexts.size] + DX;
                        }
                        y += DY;
                    }
                    canvas.save()
                } catch (ignore: OutOfMemoryError) {
                    bitmap?.run {
                        bitmap = null
                    }
                }
                bitmap?.let {
                    bitmapCache.put(cacheKey, it)
                }
            }
            return bitmap
        }
    }

    override fun draw(canvas: Canvas) {
        // Uses right and bottom as the size and draws at 0,0, so the bitmap covers the canvas from
        // its origin to the far corner of the bounds.
        val width = bounds.right
        val height = bounds.bottom
        if (width <= 0 || height <= 0) return
        // Each draw looks up the cache; a miss renders the bitmap synchronously on the drawing
        // thread.
        val bitmap = getOrRenderBitmap(markTexts, textColor, width, height) ?: return
        val saveCount = canvas.save()
        try {
            // drawColor fills the whole current clip, not just the bounds.
            canvas.drawColor(backgroundColor)
            val paint = Paint()
            // 文字透明度取 textColor 的 alpha
            paint.alpha = Color.alpha(textColor)
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

}
