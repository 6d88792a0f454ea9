/*
 * Draws the image clipped to a superellipse that fills the view's bounds. Each size change
 * rebuilds the shared path for the new width and height, and onDraw clips the canvas to that path
 * before the normal image drawing, so the shape always matches the current size.
 */
package com.galvonex.newWorkbench.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.runtime.internal.StabilityInferred
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.sin

@StabilityInferred(parameters = 0)
class SuperellipseImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    companion object {
        private const val N_POWER = 4.0
        private const val STEPS = 360
    }
    private val path = Path()
    private fun buildSuperellipsePath(w: Int, h: Int) {
        path.reset()
        // A zero or negative size leaves the path empty after the reset.
        if (w <= 0 || h <= 0) return
        
        val halfWidth = w / 2f
        val halfHeight = h / 2f
        // With N_POWER at 4 the exponent is 0.5, so each coordinate uses the square root of the
        // cosine or sine magnitude, which pushes the points out toward the corners.
        val power = 2.0 / N_POWER  // 指数 = 2/n
        // The range 0..STEPS is inclusive, giving 361 points; the last one sits at angle 2π, on
        // top of the first.
        for (i in 0..STEPS) {
            val angle = 2.0 * Math.PI * i / STEPS
            val cosValue = cos(angle)
            val sinValue = sin(angle)
            
            // 计算超椭圆点
            val xValue = halfWidth + halfWidth * signedPow(cosValue, power).toFloat()
            // For a 100 px wide view at 45 degrees, cos is about 0.707 and its square root about
            // 0.841, so x is about 50 + 50 × 0.841 = 92 px. A circle would give about 85 px.
            val yValue = halfHeight + halfHeight * signedPow(sinValue, power).toFloat()
            
            if (i == 0) {
                path.moveTo(xValue, yValue)
            } else {
                path.lineTo(xValue, yValue)
            }
        }
        path.close()
    }

    /**
     * 带符号的幂函数，保留数值的符号
     * 用于超椭圆公式中处理负数
     */
    private fun signedPow(value: Double, exponent: Double): Double {
        return sign(value) * abs(value).pow(exponent)
    }
    override fun onDraw(canvas: Canvas) {
        // Restoring to the returned count removes the clip again, so it does not affect drawing
        // that happens after this view.
        val saveCount = canvas.save()
        canvas.clipPath(path)
        super.onDraw(canvas)
        canvas.restoreToCount(saveCount)
    }
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        buildSuperellipsePath(w, h)
    }
}
