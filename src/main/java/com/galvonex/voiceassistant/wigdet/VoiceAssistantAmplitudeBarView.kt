/*
 * Draws 53 rounded vertical bars whose heights follow amplitudes in the 0 to 1 range, easing
 * toward new values on Choreographer frames. setRmsValues copies the caller's values into
 * targetValues and starts a frame loop. In that loop, animateFrame moves each currentValues entry
 * part of the way toward its target and reposts itself until every bar has settled, while onDraw
 * renders currentValues. onSizeChanged sets the bar width, maximum height and center line that
 * drawing depends on.
 */
package com.galvonex.voiceassistant.wigdet

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Choreographer
import android.view.View
import androidx.core.graphics.ColorUtils
import com.ocrm.im.R
import com.alnedex.im.func_skin.SkinManager
import kotlin.math.abs

class VoiceAssistantAmplitudeBarView @JvmOverloads constructor(context: Context,
                                                               attrs: AttributeSet? = null) :
    View(context, attrs) {
    companion object {
        const val DEFAULT_BAR_SIZE: Int = 8
    }

    // 视图宽高
    private var viewWidth = 0
    private var viewHeight = 0

    // 条形图属性
    private var barWidth = 0f
    private var maxBarHeight = 0
    private var centerY = 0f

    // 画笔
    private val barPaint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = Color.parseColor("#2196F3")
        }


    // 动画相关
    private var animating = false
    private var frameCallback: Choreographer.FrameCallback? = null

    // 预设数量的目标值 (0-1范围)
    private val targetValues = FloatArray(53)
    private val currentValues = FloatArray(53)

    private fun dpToPx(dp: Float): Float {
        return dp * resources.displayMetrics.density
    }
    private val barSpacing: Float = dpToPx(2.5f)
    private val barRadius: Float = dpToPx(1.5f)
    private val choreographer = Choreographer.getInstance()

    private var firstColor =0
    private var secondColor = 0

    init {
        val skinManager = SkinManager
        firstColor = skinManager.getColor(R.color.voice_assistant_light_default_first_color)
        secondColor = skinManager.getColor(R.color.voice_assistant_light_default_second_color)
    }


    /**
     * Only the first color's RGB is kept and its alpha is replaced: 0.2 gives 51, 0.8 gives 204.
     */
    private fun withAlpha(alpha: Float): Int {
        return ColorUtils.setAlphaComponent(firstColor, (alpha * 255).toInt())
    }


    /**
     * Mixes each channel linearly; Color.rgb makes the result fully opaque, so any alpha in either
     * input is dropped.
     */
    private fun blendColor(startColor: Int, endColor: Int, progress: Float): Int {
        val inverseProgress = 1 - progress
        val r = (Color.red(startColor) * inverseProgress + Color.red(endColor) * progress).toInt()
        val g =
            (Color.green(startColor) * inverseProgress + Color.green(endColor) * progress).toInt()
        val b = (Color.blue(startColor) * inverseProgress + Color.blue(endColor) * progress).toInt()
        return Color.rgb(r, g, b)
    }

    /**
     * 重置数据
     */
    fun resetRmsValues() {
        for (i in targetValues.indices) {
            targetValues[i] = 0f
        }
        // While a loop is running it reads targetValues directly and picks up the zeros.
        // Otherwise, passing the same array restarts the loop so the bars ease down to zero.
        if (!animating) {
            setRmsValues(targetValues)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var startX = paddingLeft.toFloat()

        for (i in currentValues.indices) {
            val rawAmplitude = currentValues[i]
            // A bar is never shorter than 1px, so silent bars still show as a thin line.
            val barHeight = (rawAmplitude * maxBarHeight).takeIf { it >= 1f } ?: 1f
            val top = centerY - barHeight / 2f
            val bottom = centerY + barHeight / 2f

            // 计算颜色
            barPaint.color = when (i) {
                // The four outermost bars on each side fade from 0.2 to 0.8 alpha of the first
                // color, whatever their amplitude. Inner bars shift from the first color to the
                // second as amplitude rises.
                0 -> withAlpha(0.2f)
                1 -> withAlpha(0.4f)
                2 -> withAlpha(0.6f)
                3 -> withAlpha(0.8f)
                currentValues.size - 1 -> withAlpha(0.2f)
                currentValues.size - 2 -> withAlpha(0.4f)
                currentValues.size - 3 -> withAlpha(0.6f)
                currentValues.size - 4 -> withAlpha(0.8f)
                else -> blendColor(firstColor, secondColor, rawAmplitude)
            }

            val rect = RectF(startX, top, startX + barWidth, bottom)
            canvas.drawRoundRect(rect, barRadius, barRadius, barPaint)
            startX += barWidth + barSpacing
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h

        // 计算条形图尺寸
        maxBarHeight = h - paddingTop - paddingBottom
        centerY = paddingTop + maxBarHeight / 2f

        // 计算条形宽度（考虑间距）
        val totalSpacing = barSpacing * 52
        // 53 bars have 52 gaps between them: 600px of content width at density 2 gives 5px
        // spacing, 260px of gaps in total, and a bar width of 340 / 53 ≈ 6.4px.
        barWidth = (viewWidth - paddingLeft - paddingRight - totalSpacing) / 53
        if (barWidth < 1f) barWidth = 1f
    }

    fun setFirstColor(color: Int) {
        firstColor = color
    }

    /**
     * 设置动画数据
     */
    fun setRmsValues(values: FloatArray?) {
        // Arrays of any other length are ignored without notice.
        if (values == null || values.size != 53) {
            return
        }

        // 更新目标值
        System.arraycopy(values, 0, targetValues, 0, 53)

        // 启动平滑动画
        if (animating) return
        // The animating flag keeps a single frame callback posted at a time; later calls only
        // update targetValues.
        animating = true
        if (frameCallback == null) {
            frameCallback = Choreographer.FrameCallback { animateFrame(targetValues) }
        }
        choreographer.postFrameCallback(frameCallback!!)
    }


    fun setSecondColor(color: Int) {
        secondColor = color
    }

    private fun animateFrame(newValues: FloatArray) {
        var isAnimating = false

        // 平滑过渡动画
        for (i in currentValues.indices) {
            val diff = newValues[i] - currentValues[i]
            // Each frame closes 20% of the remaining gap (0 toward 1 goes 0.2, 0.36, 0.488, ...)
            // and snaps to the target once within 0.001, so the loop ends after a finite number of
            // frames.
            if (abs(diff) > 0.001f) {
                currentValues[i] += diff * 0.2f // 平滑因子
                isAnimating = true
            } else {
                currentValues[i] = newValues[i]
            }
        }

        invalidate()

        if (isAnimating) {
            choreographer.postFrameCallback(frameCallback!!)
        } else {
            animating = false
        }
    }


}
