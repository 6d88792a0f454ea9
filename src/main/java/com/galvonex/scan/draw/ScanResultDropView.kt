/*
 * Draws a cropped bitmap as a rounded card whose size, center and alpha can be animated. show
 * stores the bitmap and scan frame and starts the card exactly over the frame. Each animated
 * setter then triggers a redraw. onDraw maps the card rectangle into bitmap coordinates by
 * subtracting the frame's top-left, clamps it to the bitmap and draws that region inside a rounded
 * clip. cacheSourceRect can freeze that mapping, and release recycles the bitmap and hides the
 * view.
 */
package com.galvonex.scan.draw

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.jvm.JvmOverloads

/**
 * 扫码结果卡片的绘制层。
 *
 * 直接持有 [bitmap] 原图，用 [Canvas.clipPath] + [Canvas.drawBitmap]
 * 直接绘制到卡片区域，圆角半径取 `cornerRadius` 与卡片短边一半中的较小值。
 */
class ScanResultDropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /** 持有的裁剪图原图 */
    private var bitmap: Bitmap? = null

    /** 扫描框区域，其左上角对应位图原点 */
    private val frame = Rect()

    // ===== 动画属性（setter 触发重绘） =====
    var cardWidth = 0f
        set(value) {
            field = value; invalidate()
        }
    var cardHeight = 0f
        set(value) {
            field = value; invalidate()
        }
    var centerX = 0f
        set(value) {
            field = value; invalidate()
        }
    var centerY = 0f
        set(value) {
            field = value; invalidate()
        }
    private var cornerRadius = 0f
    var cardAlpha = 1f
        set(value) {
            field = value; invalidate()
        }

    // ===== 预分配绘制对象 =====
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val clipPath = Path()
    private val cardRect = RectF()
    private val srcRect = Rect()

    // 缓存的源矩形：有效时 onDraw 直接复用
    private val cachedSrcRect = Rect()
    /**
     * Once true, onDraw keeps using cachedSrcRect even if card size or center change later; only
     * show and release clear it.
     */
    private var cachedRectValid = false

    /**
     * 按当前卡片尺寸与位置缓存源矩形，
     * 此后 onDraw 直接从缓存读，跳过每帧 4× clamp + right/bottom 计算。
     */
    fun cacheSourceRect() {
        val b = bitmap ?: return
        if (b.isRecycled || cardWidth <= 0 || cardHeight <= 0) return
        val cardLeft = centerX - cardWidth / 2f
        val cardTop = centerY - cardHeight / 2f
        // Card edges become bitmap pixels relative to the frame. With frame left 80, bitmap width
        // 300 and card left 130, left is 50. An edge beyond either side of the bitmap is pinned to
        // 0 or to the width.
        val left = clamp(cardLeft - frame.left, b.width)
        val top = clamp(cardTop - frame.top, b.height)
        val right = clamp(cardLeft + cardWidth - frame.left, b.width)
        val bottom = clamp(cardTop + cardHeight - frame.top, b.height)
        // An empty or inverted region leaves the cache invalid, so onDraw goes on computing the
        // region each frame.
        if (right - left <= 0 || bottom - top <= 0) return
        cachedSrcRect.set(left, top, right, bottom)
        cachedRectValid = true
    }

    /** 显示覆盖层 */
    fun show(bitmap: Bitmap, scanFrame: Rect, cornerRadius: Float) {
        this.bitmap = bitmap
        this.frame.set(scanFrame)
        this.cornerRadius = cornerRadius
        // Starting at the frame's own size and center makes the first draw cover the whole frame
        // area.
        cardWidth = scanFrame.width().toFloat()
        cardHeight = scanFrame.height().toFloat()
        centerX = scanFrame.exactCenterX()
        centerY = scanFrame.exactCenterY()
        cardAlpha = 1f
        // 重置缓存，等 cacheSourceRect() 重建
        cachedRectValid = false
        cachedSrcRect.setEmpty()
        visibility = VISIBLE
        invalidate()
    }

    /** 释放资源 */
    fun release() {
        // The bitmap given to show is recycled here rather than handed back.
        bitmap?.let { if (!it.isRecycled) it.recycle() }
        bitmap = null
        cachedRectValid = false
        cachedSrcRect.setEmpty()
        visibility = GONE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val b = bitmap ?: return
        if (b.isRecycled || cardWidth <= 0 || cardHeight <= 0) return

        cardRect.set(
            centerX - cardWidth / 2f,
            centerY - cardHeight / 2f,
            centerX + cardWidth / 2f,
            centerY + cardHeight / 2f
        )

        val source: Rect
        if (cachedRectValid) {
            // 缓存有效时直接复用，跳过每帧计算
            srcRect.set(cachedSrcRect)
            source = srcRect
        } else {
            val left = clamp(cardRect.left - frame.left, b.width)
            val top = clamp(cardRect.top - frame.top, b.height)
            val right = clamp(cardRect.right - frame.left, b.width)
            val bottom = clamp(cardRect.bottom - frame.top, b.height)
            if (right - left <= 0 || bottom - top <= 0) return
            srcRect.set(left, top, right, bottom)
            source = srcRect
        }

        // cardAlpha is clamped before scaling, so 0.5 gives 127 and anything above 1 gives 255.
        bitmapPaint.alpha = (cardAlpha.coerceIn(0f, 1f) * 255).toInt()

        // The radius is capped at half the shorter side: cornerRadius 24 on a 200x30 card gives
        // 15.
        val r = minOf(cornerRadius, minOf(cardWidth, cardHeight) / 2f)
        clipPath.reset()
        clipPath.addRoundRect(cardRect, r, r, Path.Direction.CW)

        // Saving before the clip and restoring after it keeps the rounded clip from affecting
        // anything drawn later on this canvas.
        val saved = canvas.save()
        canvas.clipPath(clipPath)
        canvas.drawBitmap(b, source, cardRect, bitmapPaint)
        canvas.restoreToCount(saved)
    }

    companion object {
        /**
         * coerceIn followed by toInt truncates toward zero, so 49.8 becomes 49.
         */
        private fun clamp(value: Float, max: Int): Int =
            value.coerceIn(0f, max.toFloat()).toInt()
    }
}
