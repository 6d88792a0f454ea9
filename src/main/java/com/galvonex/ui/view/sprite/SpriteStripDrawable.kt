/*
 * Animates a sprite strip by drawing one frame-sized slice of a bitmap at a time, with frames laid
 * side by side from its left edge. start() posts a Choreographer frame callback. On each vsync the
 * callback adds the elapsed whole milliseconds to an accumulator, steps the frame once per
 * stepIntervalMs, and reposts itself while running. stop() clears the flag and removes the
 * callback, and draw() scales the current slice into the bounds. Choreographer.getInstance() ties
 * the callbacks to the looper of the thread that constructs the drawable.
 */
package com.galvonex.ui.view.sprite

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.Choreographer

class SpriteStripDrawable(
    private val bitmap: Bitmap,
    private val config: SpriteStripConfig
) : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        isDither = true
    }
    private val srcRect = Rect()
    private val choreographer: Choreographer = Choreographer.getInstance()

    private var frameIndex = config.startFrame.coerceIn(0, config.frameCount - 1)
    private var lastFrameNanos = 0L
    private var accumulatedMs = 0L
    private var running = false

    private val frameCallback = object : Choreographer.FrameCallback {
        override fun doFrame(frameTimeNanos: Long) {
            if (!running) return
            // The first tick after start() only records a time base, so timing counts from a real
            // vsync timestamp rather than from zero.
            if (lastFrameNanos == 0L) {
                lastFrameNanos = frameTimeNanos
                choreographer.postFrameCallback(this)
                return
            }
            // Integer division drops sub-millisecond parts; they carry into the next tick because
            // lastFrameNanos advances only by the whole milliseconds counted here.
            val deltaMs = (frameTimeNanos - lastFrameNanos) / 1_000_000L
            lastFrameNanos += deltaMs * 1_000_000L
            accumulatedMs += deltaMs
            // Catches up after a long gap: with a 100 ms interval and 250 ms accumulated, two
            // frames advance and 50 ms carries over; the running check ends the loop once a
            // one-shot strip stops itself.
            while (accumulatedMs >= config.stepIntervalMs && running) {
                accumulatedMs -= config.stepIntervalMs
                advanceFrame()
            }
            invalidateSelf()
            if (running) {
                choreographer.postFrameCallback(this)
            }
        }
    }

    val isRunning: Boolean
        get() = running

    fun start() {
        if (running) return
        running = true
        lastFrameNanos = 0L
        accumulatedMs = 0L
        // Each start rewinds to the clamped start frame, so startFrame 9 with frameCount 4 shows
        // frame 3.
        frameIndex = config.startFrame.coerceIn(0, config.frameCount - 1)
        invalidateSelf()
        choreographer.postFrameCallback(frameCallback)
    }

    fun stop() {
        // frameIndex is kept, so a stopped strip goes on showing its current frame until start()
        // rewinds it.
        running = false
        choreographer.removeFrameCallback(frameCallback)
        lastFrameNanos = 0L
        accumulatedMs = 0L
    }

    private fun advanceFrame() {
        var next = frameIndex + 1
        // Past the last frame, a repeating strip wraps to 0, while a one-shot strip stays on its
        // last frame and calls stop(), which also ends the catch-up loop in doFrame.
        if (next >= config.frameCount) {
            if (config.repeat) {
                next = 0
            } else {
                next = frameIndex
                stop()
            }
        }
        frameIndex = next
    }

    override fun draw(canvas: Canvas) {
        val targetBounds = bounds
        if (targetBounds.isEmpty || bitmap.isRecycled) return
        // Frame n is read from x = n * frameWidthPx, so with 32 px frames, frame 2 spans 64 to 96;
        // the right and bottom edges are clipped to the bitmap's size.
        val safeFrame = frameIndex.coerceIn(0, config.frameCount - 1)
        val left = safeFrame * config.frameWidthPx
        srcRect.set(
            left,
            0,
            (left + config.frameWidthPx).coerceAtMost(bitmap.width),
            config.frameHeightPx.coerceAtMost(bitmap.height)
        )
        canvas.drawBitmap(bitmap, srcRect, targetBounds, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    /**
     * The intrinsic size is one frame, not the whole strip.
     */
    override fun getIntrinsicWidth(): Int = config.frameWidthPx

    override fun getIntrinsicHeight(): Int = config.frameHeightPx
}
