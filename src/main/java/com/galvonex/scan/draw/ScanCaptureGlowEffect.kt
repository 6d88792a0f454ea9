package com.galvonex.scan.draw

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.DecelerateInterpolator

/**
 * A capture glow: play starts the effect, cancel stops and hides it.
 */
interface ScanCaptureGlowEffect {
    fun play()
    fun cancel()
}

/**
 * The glow's fade: keyframes 0, 1, 1, 0 over 480 ms give fade-in, hold and fade-out, each a third
 * of the progress; the decelerate curve spans the whole run. onAlpha gets every value, onDone runs
 * when the fade ends or is cancelled.
 */
internal fun glowFadeAnimator(onAlpha: (Float) -> Unit, onDone: () -> Unit): ValueAnimator =
    ValueAnimator.ofFloat(0f, 1f, 1f, 0f).apply {
        duration = 480L
        interpolator = DecelerateInterpolator()
        addUpdateListener { onAlpha(it.animatedValue as Float) }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onDone()
            }

            override fun onAnimationCancel(animation: Animator) {
                onDone()
            }
        })
    }
