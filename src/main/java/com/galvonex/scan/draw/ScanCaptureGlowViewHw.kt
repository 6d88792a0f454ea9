/*
 * A non-interactive overlay that draws a rounded-rect stroke with a gradient and lets the view's
 * blur RenderEffect soften it. play restarts a fade animator whose values drive glowAlpha and
 * trigger redraws. The end of the fade, cancel and detaching from the window all reset the view to
 * hidden.
 */
package com.galvonex.scan.draw

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.RenderEffect
import android.graphics.Shader
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.annotation.RequiresApi
import kotlin.math.roundToInt

/**
 * 拍摄时的边框光晕动效视图（Android 12 及以上）：渐变描边由视图的 RenderEffect 在 GPU 上模糊，
 * 无需像 [ScanCaptureGlowView] 那样预先生成光晕位图。光晕淡入后淡出。
 */
@RequiresApi(Build.VERSION_CODES.S)
class ScanCaptureGlowViewHw @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), ScanCaptureGlowEffect {

    private var glowAlpha = 0f
    private var alphaAnimator: ValueAnimator? = null
    private val strokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private val ringBounds = RectF()
    private val cornerRadius: Float

    init {
        setWillNotDraw(false)
        isClickable = false
        isFocusable = false
        // Starts hidden; only play makes it visible.
        visibility = INVISIBLE
        cornerRadius = dpToPx(32f)
        strokePaint.strokeWidth = dpToPx(10f)
        val blur = dpToPx(16f)
        // DECAL treats pixels outside the view as transparent, so the blur fades out at the edges
        // instead of smearing the border colour.
        setRenderEffect(RenderEffect.createBlurEffect(blur, blur, Shader.TileMode.DECAL))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero size, such as before layout, keeps the current shader (none at first), since the
        // gradient needs a positive size.
        if (w > 0 && h > 0) {
            strokePaint.shader = GlowRenderer.sweepGradient(w, h)
        }
    }

    override fun play() {
        // Cancelling a running fade hides the view before it is shown again.
        alphaAnimator?.cancel()
        visibility = VISIBLE
        // Starting from 0 means each play begins with an invisible ring and fades in.
        glowAlpha = 0f
        alphaAnimator = glowFadeAnimator(onAlpha = { glowAlpha = it; invalidate() }, onDone = { hideGlow() })
        alphaAnimator?.start()
    }

    override fun cancel() {
        alphaAnimator?.cancel()
        alphaAnimator = null
        hideGlow()
    }

    override fun onDetachedFromWindow() {
        // Stops the animator so it no longer updates a detached view.
        cancel()
        super.onDetachedFromWindow()
    }

    // 触摸事件穿透
    override fun dispatchTouchEvent(event: MotionEvent): Boolean = false

    override fun onDraw(canvas: Canvas) {
        // Below 0.01 the ring would be invisible anyway, so drawing is skipped.
        if (glowAlpha <= 0.01f || width <= 0 || height <= 0) return
        // Half the stroke width keeps the whole stroke inside the view; for example, a 30 px
        // stroke gives a 15 px inset.
        val inset = strokePaint.strokeWidth * 0.5f
        ringBounds.set(inset, inset, width - inset, height - inset)
        // For example, glowAlpha 0.5 gives 127.5, which rounds to 128.
        strokePaint.alpha = (glowAlpha * 255).roundToInt()
        canvas.drawRoundRect(ringBounds, cornerRadius, cornerRadius, strokePaint)
    }

    private fun hideGlow() {
        glowAlpha = 0f
        visibility = INVISIBLE
        invalidate()
    }

    private fun dpToPx(dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}
