/*
 * Plays a scale-and-fade appear animation on a badge view, pivoting from its top-right corner, and
 * resets the badge to a hidden state. A single AnimatorSet and a deferred Runnable are tracked so
 * that cancelBadgeAnimation can stop both. Every public entry point cancels first, so a new call
 * always replaces a running or pending animation.
 */
package com.melvenix.android.ui.homemain.menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.PathInterpolator

class AssistantTabBadgeAnimator {
    companion object {
        /**
         * The appear phase starts 360 ms after start and lasts 200 ms, so the badge reaches full
         * size at 560 ms.
         */
        private const val APPEAR_PHASE_START_MS = 360L

        private const val APPEAR_DURATION_MS = 200L
    }

    private val interpolator = PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f)
    private var currentAnimator: Animator? = null
    /**
     * Kept so that a cancel can remove the posted Runnable before it runs.
     */
    private var pendingAppear: Runnable? = null

    private fun View.setTopRightPivot() {
        // Reads width, so it is only correct after layout. This is why playNewMessageAppear waits
        // for a non-zero size.
        pivotX = width.toFloat()
        pivotY = 0f
    }

    fun cancelBadgeAnimation(badgeView: View) {
        currentAnimator?.cancel()
        currentAnimator = null
        pendingAppear?.let { badgeView.removeCallbacks(it) }
        pendingAppear = null
        badgeView.animate().cancel()
    }

    private fun startAppearAnimation(badgeView: View) {
        badgeView.setTopRightPivot()
        // Sets the start values right away, so the badge stays hidden during the 360 ms delay
        // instead of showing at its old values.
        badgeView.alpha = 0f
        badgeView.scaleX = 0.5f
        badgeView.scaleY = 0.5f

        val appearX = ObjectAnimator.ofFloat(badgeView, View.SCALE_X, 0.5f, 1f).apply {
            startDelay = APPEAR_PHASE_START_MS
            duration = APPEAR_DURATION_MS
            interpolator = this@AssistantTabBadgeAnimator.interpolator
        }
        val appearY = ObjectAnimator.ofFloat(badgeView, View.SCALE_Y, 0.5f, 1f).apply {
            startDelay = APPEAR_PHASE_START_MS
            duration = APPEAR_DURATION_MS
            interpolator = this@AssistantTabBadgeAnimator.interpolator
        }
        val appearAlpha = ObjectAnimator.ofFloat(badgeView, View.ALPHA, 0f, 1f).apply {
            startDelay = APPEAR_PHASE_START_MS
            duration = APPEAR_DURATION_MS
            interpolator = this@AssistantTabBadgeAnimator.interpolator
        }

        AnimatorSet().apply {
            playTogether(appearX, appearY, appearAlpha)
            addListener(object : AnimatorListenerAdapter() {
                // Snaps to the final values so the badge is left fully shown even if an animated
                // value ended short of 1.
                override fun onAnimationEnd(animation: Animator) {
                    currentAnimator = null
                    badgeView.alpha = 1f
                    badgeView.scaleX = 1f
                    badgeView.scaleY = 1f
                }

                override fun onAnimationCancel(animation: Animator) {
                    currentAnimator = null
                }
            })
            currentAnimator = this
            start()
        }
    }

    fun playNewMessageAppear(badgeView: View) {
        cancelBadgeAnimation(badgeView)
        val runAppear = Runnable {
            pendingAppear = null
            startAppearAnimation(badgeView)
        }
        // With a zero size the pivot would be wrong, so the start is posted to run after layout.
        if (badgeView.width > 0 && badgeView.height > 0) {
            runAppear.run()
        } else {
            pendingAppear = runAppear
            badgeView.post(runAppear)
        }
    }

    fun hideBadge(badgeView: View) {
        // Sets the hidden values after cancelling. Otherwise an end callback fired by the cancel
        // would leave the badge fully shown.
        cancelBadgeAnimation(badgeView)
        badgeView.setTopRightPivot()
        badgeView.alpha = 0f
        badgeView.scaleX = 0.5f
        badgeView.scaleY = 0.5f
    }
}
