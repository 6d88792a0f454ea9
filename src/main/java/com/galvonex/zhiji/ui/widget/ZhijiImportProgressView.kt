/*
 * Draws a fixed-width progress fill with a percent badge that follows the fill's end, set directly
 * or animated between two fractions. setProgress, reset and animateProgress each cancel any
 * running animation, store the new value in displayedFraction and pass it to updateProgress, which
 * resizes the fill and moves the badge. If the container has no width yet, updateProgress retries
 * after the next layout. Detaching from the window cancels the animation.
 */
package com.galvonex.zhiji.ui.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnNextLayout
import com.melvenix.client.databinding.ViewZhijiImportProgressBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.zhiji.model.ZhijiImportProgress
import kotlin.math.roundToInt

class ZhijiImportProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = ViewZhijiImportProgressBinding.inflate(LayoutInflater.from(context), this)

    private var animator: ValueAnimator? = null
    /**
     * Last fraction drawn, from 0 to 1; callers can read it to start the next animation from where
     * the bar currently stands.
     */
    private var displayedFraction = 0f

    private val density get() = resources.displayMetrics.density
    /**
     * At 100% the fill is 240 dp wide, and the badge is offset by a further 40 dp; at density 2
     * these are 480 px and 80 px.
     */
    private val barWidthPx get() = (density * 240f).toInt()
    private val trackLeftOffsetPx get() = (density * 40f).toInt()

    init {
        binding.tvTitle.text = FlutterMultiLangModel.getTextByKey("zhiji_import_importing")
    }

    private fun calculateFraction(progress: ZhijiImportProgress?): Float {
        // Null progress or a non-positive total shows 0; otherwise 3 of 4 gives 0.75, and 5 of 4
        // is clamped to 1.
        if (progress == null || progress.totalCount <= 0) return 0f
        return (progress.completedCount.toFloat() / progress.totalCount).coerceIn(0f, 1f)
    }

    private fun updateProgress(fraction: Float) {
        val clamped = fraction.coerceIn(0f, 1f)
        val fillWidth = (barWidthPx * clamped).roundToInt().coerceIn(0, barWidthPx)

        val fillLp = binding.progressFill.layoutParams.apply { width = fillWidth }
        binding.progressFill.layoutParams = fillLp

        binding.tvPercentBadge.text = "${(clamped * 100).roundToInt()}%"
        // Measuring without constraints gives the badge's natural width for its new text before
        // layout, so it can be centred on the fill's end.
        binding.tvPercentBadge.measure(
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        )
        val halfBadge = (binding.tvPercentBadge.measuredWidth / 2).coerceAtLeast(1)
        val trackLayoutWidth = binding.progressContainer.width
        // Container not laid out yet: retry once it has a width
        if (trackLayoutWidth == 0) {
            // The fill width is already applied; only the badge waits for this retry with the same
            // value.
            binding.progressContainer.doOnNextLayout { updateProgress(clamped) }
            return
        }

        // Centres the badge on the fill's end and keeps its start inside the container: offset 80,
        // fill 240 and a 60 px badge (half 30) give a margin of 290.
        val botBadgeMargin = (trackLeftOffsetPx + fillWidth - halfBadge)
            .coerceIn(0, (trackLayoutWidth - 1).coerceAtLeast(0))
        (binding.tvPercentBadge.layoutParams as ConstraintLayout.LayoutParams).apply {
            marginStart = botBadgeMargin
            binding.tvPercentBadge.layoutParams = this
        }

        binding.progressFill.requestLayout()
        binding.tvPercentBadge.requestLayout()
    }

    fun getDisplayedFraction(): Float = displayedFraction

    fun animateProgress(
        fromFraction: Float,
        toFraction: Float,
        durationMs: Long,
        onEnd: (() -> Unit)?
    ) {
        cancelAnimation()
        val from = fromFraction.coerceIn(0f, 1f)
        val to = toFraction.coerceIn(0f, 1f)
        displayedFraction = from
        updateProgress(from)

        // A zero or negative duration jumps straight to the target and calls onEnd synchronously.
        if (durationMs <= 0) {
            displayedFraction = to
            updateProgress(to)
            onEnd?.invoke()
            return
        }

        val valueAnimator = ValueAnimator.ofFloat(from, to).apply {
            duration = durationMs
            // Cubic Bézier with control points (0.33, 0) and (0.67, 1): slow at both ends and
            // symmetric around the midpoint.
            interpolator = ZHIJI_IMPORT_PROGRESS_INTERPOLATOR
            addUpdateListener {
                displayedFraction = it.animatedValue as Float
                updateProgress(displayedFraction)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit
                override fun onAnimationRepeat(animation: Animator) = Unit
                // Android also calls onAnimationEnd after cancel(), so onEnd runs as well when
                // cancelAnimation, setProgress, reset or detaching interrupt a started animation.
                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                    onEnd?.invoke()
                }
                override fun onAnimationCancel(animation: Animator) = Unit
            })
        }
        animator = valueAnimator
        valueAnimator.start()
    }

    fun cancelAnimation() {
        animator?.cancel()
        animator = null
    }

    fun setProgress(progress: ZhijiImportProgress?) {
        cancelAnimation()
        displayedFraction = calculateFraction(progress)
        updateProgress(displayedFraction)
    }

    fun reset() {
        cancelAnimation()
        displayedFraction = 0f
        updateProgress(0f)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimation()
    }

    private companion object {
        private val ZHIJI_IMPORT_PROGRESS_INTERPOLATOR = PathInterpolator(0.33f, 0f, 0.67f, 1f)
    }
}
