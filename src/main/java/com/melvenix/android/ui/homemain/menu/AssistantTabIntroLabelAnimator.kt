/*
 * Builds a two-stage animator for a TextView label. The first stage holds the first text fully
 * visible. The second stage is driven by one 0 to 1 value: it slides the first text up while
 * fading it out, then brings the second text in from below while fading it in. Building resets the
 * label at once, not when the set starts. The end listener leaves the second text at rest at zero
 * offset and full alpha. The slide distance is measured again on every frame, so it follows the
 * label's current font.
 */
package com.melvenix.android.ui.homemain.menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.TextView
import com.ocrm.im.R
import kotlin.math.min

/**
 * 副文案轮播：先停留展示按住说话文案，再上滑淡出并切换为 Tab 名称文案，结束后保持不动。
 */
internal class AssistantTabIntroLabelAnimator {

    fun buildPressSayCarouselAnimator(
        label: TextView,
        pressSayText: String,
        tabNameText: String,
        fadeDuration: Long,
        carouselDuration: Long
    ): Animator {
        label.text = pressSayText
        label.translationY = 0f
        label.alpha = 1f

        // Animating alpha from 1 to 1 changes nothing on screen. Because the set plays its
        // children in sequence, this only delays the carousel by fadeDuration.
        val mediaAnimator = ObjectAnimator.ofFloat(label, View.ALPHA, 1f, 1f).apply {
            duration = fadeDuration
        }

        val carouselAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = carouselDuration
            // Refers to the private field at the bottom of the class. That field is set when the
            // instance is constructed, so it is ready before this builder runs.
            interpolator = this@AssistantTabIntroLabelAnimator.interpolator
            addUpdateListener { anim -> applyCarouselFrame(label, pressSayText, tabNameText, anim) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    label.translationY = 0f
                    label.alpha = 1f
                    label.text = tabNameText
                }

                // Cancel restores position and alpha but keeps whichever text the last frame set,
                // so a cancelled carousel can leave either string showing.
                override fun onAnimationCancel(animation: Animator) {
                    label.translationY = 0f
                    label.alpha = 1f
                }
            })
        }

        return AnimatorSet().apply {
            playSequentially(mediaAnimator, carouselAnimator)
        }
    }

    private fun applyCarouselFrame(
        label: TextView,
        pressSayText: String,
        tabNameText: String,
        anim: ValueAnimator
    ) {
        val fraction = anim.animatedValue as Float
        val slidePx = measureSlideDistance(label)
        // For example, fraction 0.25 gives local 0.5: the first text sits half the slide distance
        // up at alpha 0.5. Fraction 0.75 gives local 0.5 too: the second text sits half the
        // distance below at alpha 0.5. At exactly 0.5 the first text is fully faded and fully
        // raised.
        if (fraction <= 0.5f) {
            label.text = pressSayText
            val local = fraction / 0.5f
            label.translationY = -slidePx * local
            label.alpha = 1f - local
        } else {
            label.text = tabNameText
            val local = (fraction - 0.5f) / 0.5f
            label.translationY = slidePx * (1f - local)
            label.alpha = local
        }
    }

    /**
     * Takes the smaller of three quarters of the line height and the configured dimension. For
     * example, ascent -30 and descent 8 give a line height of 38, so 28.5; with a configured value
     * of 24 the result is 24. If the line height is zero or less, the configured value is used
     * alone.
     */
    private fun measureSlideDistance(view: TextView): Float {
        val configured = view.resources.getDimension(
            R.dimen.tt_assistant_intro_label_carousel_slide
        )
        val metrics = view.paint.fontMetricsInt
        val lineHeight = (metrics.descent - metrics.ascent).toFloat()
        return if (lineHeight > 0f) {
            min(lineHeight * 0.75f, configured)
        } else {
            configured
        }
    }

    /**
     * A cubic-bezier ease-in-out curve, applied only to the carousel stage.
     */
    private val interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
}
