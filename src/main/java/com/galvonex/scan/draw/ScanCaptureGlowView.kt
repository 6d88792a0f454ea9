/*
 * Shows a glowing border that fades in and out over its bounds. After each size change,
 * GlowRenderer renders the glow bitmap at half resolution on a background thread. The result is
 * posted back to the main thread and kept only if cacheGeneration has not moved since the build
 * started. play starts the fade at once when a bitmap is cached; otherwise it sets pendingPlay,
 * and applyCacheResult starts the fade when the build lands. onDraw stretches the bitmap to the
 * view and adds a thin white ring, both at the animated alpha, and touches always pass through.
 */
package com.galvonex.scan.draw

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.galvonex.logsdk.YZJLog
import kotlin.math.roundToInt

/**
 * 拍摄时的边框光晕动效视图：光晕淡入后淡出
 * 光晕位图在后台线程预先生成并缓存
 */
class ScanCaptureGlowView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ScanCaptureGlowEffect {

    /**
     * Bumped by releaseCache; each build carries the value it started with, and results from an
     * older value are recycled.
     */
    private var cacheGeneration = 0L

    private var glowAlpha = 0f
    private var alphaAnimator: ValueAnimator? = null

    private var cachedBitmap: Bitmap? = null
    private var cachedWidth = 0
    private var cachedHeight = 0
    private var pendingPlay = false
    /**
     * Generation that already has a build started, so repeated play calls during one build launch
     * only one thread. A build that returned null is not restarted until the generation changes.
     */
    private var builtGeneration = -1L

    private val bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val ringPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val ringBounds = RectF()
    private var cornerRadius = 0f

    init {
        setWillNotDraw(false)
        isClickable = false
        isFocusable = false
        visibility = INVISIBLE
        cornerRadius = dpToPx(32f)
    }

    private fun startCacheBuild() {
        val w = width
        val h = height
        // Before layout the size is zero; onSizeChanged calls this again once the size is known.
        if (w <= 0 || h <= 0) return
        if (cachedBitmap != null && !cachedBitmap!!.isRecycled
            && cachedWidth == w && cachedHeight == h
        ) return
        val generation = cacheGeneration
        if (builtGeneration == generation) return
        builtGeneration = generation

        val scale = 0.5f
        val low = (w * scale).roundToInt().coerceAtLeast(2)
        val lowHeight = (h * scale).roundToInt().coerceAtLeast(2)
        // Averages both axis ratios to scale dp sizes: a 1081 x 2400 view gives 541 x 1200 and a
        // factor of about 0.5002.
        val scaleFactor = ((low / w.toFloat()) + (lowHeight / h.toFloat())) * 0.5f
        val renderer = GlowRenderer(
            width = low,
            height = lowHeight,
            cornerRadius = cornerRadius * scaleFactor,
            layers = listOf(
                GlowLayer(strokeWidth = dpToPx(10f) * scaleFactor, blurRadius = dpToPx(36f) * scaleFactor, alpha = 0.42f),
                GlowLayer(strokeWidth = dpToPx(3f) * scaleFactor, blurRadius = dpToPx(16f) * scaleFactor, alpha = 0.52f),
                GlowLayer(strokeWidth = dpToPx(2f) * scaleFactor, blurRadius = dpToPx(4f) * scaleFactor, alpha = 0.72f),
            )
        )
        val thread = Thread({
            val bitmap = renderer.render()
            // The full-size w and h are posted, so the later cache check compares against view
            // dimensions rather than the low-resolution bitmap.
            post { applyCacheResult(generation, w, h, bitmap) }
        }, "scan-capture-glow").apply {
            isDaemon = true
            priority = Thread.NORM_PRIORITY - 1
        }
        thread.start()
    }

    private fun applyCacheResult(
        generation: Long,
        width: Int,
        height: Int,
        newBitmap: Bitmap?,
    ) {
        // The size changed or the view detached while rendering, so this bitmap is no longer
        // wanted.
        if (generation != cacheGeneration) {
            if (newBitmap != null && !newBitmap.isRecycled) newBitmap.recycle()
            return
        }
        val old = cachedBitmap
        if (old != null && old !== newBitmap && !old.isRecycled) old.recycle()
        cachedBitmap = newBitmap
        cachedWidth = width
        cachedHeight = height
        if (newBitmap == null) {
            YZJLog.error("mtp-scan", "[glow] cache build failed, glow skipped")
            pendingPlay = false
            return
        }
        if (pendingPlay) {
            pendingPlay = false
            startAnimation()
        }
    }

    override fun play() {
        // Cancelling fires onDone, which hides the view, before startAnimation shows it again.
        alphaAnimator?.cancel()
        if (cachedBitmap == null || cachedBitmap!!.isRecycled) {
            pendingPlay = true
            startCacheBuild()
            return
        }
        startAnimation()
    }

    override fun cancel() {
        pendingPlay = false
        alphaAnimator?.cancel()
        alphaAnimator = null
        glowAlpha = 0f
        visibility = INVISIBLE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Releasing first bumps the generation, which voids any build in flight, and clears the
        // cache so startCacheBuild does not return early.
        releaseCache()
        startCacheBuild()
    }

    override fun onDetachedFromWindow() {
        cancel()
        releaseCache()
        super.onDetachedFromWindow()
    }

    private fun releaseCache() {
        cacheGeneration++
        val bitmap = cachedBitmap
        if (bitmap != null && !bitmap.isRecycled) bitmap.recycle()
        cachedBitmap = null
        cachedWidth = 0
        cachedHeight = 0
    }

    // 触摸事件穿透
    override fun dispatchTouchEvent(event: MotionEvent): Boolean = false

    private fun startAnimation() {
        val bitmap = cachedBitmap
        if (bitmap == null || bitmap.isRecycled) return
        visibility = VISIBLE
        glowAlpha = 0f
        alphaAnimator = glowFadeAnimator(
            onAlpha = { glowAlpha = it; invalidate() },
            onDone = {
                glowAlpha = 0f
                visibility = INVISIBLE
                invalidate()
            }
        )
        alphaAnimator?.start()
    }

    override fun onDraw(canvas: Canvas) {
        // An alpha at or below 0.01 would be at most 3 of 255, so the frame is skipped.
        if (glowAlpha <= 0.01f || width <= 0 || height <= 0) return
        val bitmap = cachedBitmap ?: return
        if (bitmap.isRecycled) return

        val targetW = width.toFloat()
        val targetH = height.toFloat()
        bitmapPaint.alpha = (glowAlpha * 255).roundToInt()
        canvas.save()
        // Stretches the half-resolution bitmap: 541 px onto a 1081 px view is a scale of about
        // 1.998.
        canvas.scale(targetW / bitmap.width, targetH / bitmap.height)
        canvas.drawBitmap(bitmap, 0f, 0f, bitmapPaint)
        canvas.restore()

        // The ring is drawn after restore, at full resolution, so it stays sharp; at full glow its
        // alpha is 128.
        val strokeWidth = dpToPx(2f)
        val inset = strokeWidth * 0.5f
        ringBounds.set(inset, inset, targetW - inset, targetH - inset)
        ringPaint.strokeWidth = strokeWidth
        ringPaint.color = Color.argb((128f * glowAlpha).roundToInt(), 0xFF, 0xFF, 0xFF)
        canvas.drawRoundRect(ringBounds, cornerRadius, cornerRadius, ringPaint)
    }

    private fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}
