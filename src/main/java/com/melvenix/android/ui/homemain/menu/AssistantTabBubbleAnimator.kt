/*
 * Runs one timed sequence on a bubble view: it grows and fades in from its bottom-left corner,
 * fades out, and is then hidden. showBubble sets the timings, playBubbleSequence resets the view
 * and waits for layout if needed, and startBubbleAnimation builds one AnimatorSet. When autoHide
 * is on, each phase logs its elapsed time. currentAnimator and pendingStart are the shared state
 * that cancel, hide and the running checks read.
 */
package com.melvenix.android.ui.homemain.menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.SystemClock
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator

import com.galvonex.logsdk.YZJLog

class AssistantTabBubbleAnimator {
    companion object {
        /**
         * The appear phase runs from 450 to 580 ms. The fade-out starts at 1200 ms and ends at
         * 1310 ms, when the whole set finishes.
         */
        private const val APPEAR_PHASE_START_MS = 450L
        private const val APPEAR_DURATION_MS = 130L
        private const val DISAPPEAR_PHASE_START_MS = 1_200L
        private const val DISAPPEAR_DURATION_MS = 110L
    }

    private val interpolator = PathInterpolator(0.33f, 0.00f, 0.67f, 1.00f)
    private val linearInterpolator = LinearInterpolator()
    private var currentAnimator: Animator? = null
    private var pendingStart: Runnable? = null

    private fun View.setBottomLeftPivot() {
        pivotX = 0f
        // Reads height, so it needs a laid-out view. playBubbleSequence posts the start when the
        // size is still zero.
        pivotY = height.toFloat()
    }

    private fun logElapsed(
        startElapsedRealtimeMs: Long,
        phase: String,
    ) {
        val elapsed = SystemClock.elapsedRealtime() - startElapsedRealtimeMs
        YZJLog.debug("assistant_tab", "[morning_hi_bubble] $phase elapsed=${elapsed}ms")
    }

    private fun startBubbleAnimation(
        bubble: View,
        autoHide: Boolean,
        totalDurationMs: Long?,
        disappearStartDelayMs: Long,
        disappearDurationMs: Long,
        appearStartDelayMs: Long,
        appearDurationMs: Long,
        onAnimationFinished: (() -> Unit)?,
    ) {
        bubble.setBottomLeftPivot()
        // A start time is taken only when autoHide is true. Otherwise t0 is 0 and every timing log
        // below is skipped.
        val t0 = if (autoHide) SystemClock.elapsedRealtime() else 0L

        if (autoHide) {
            YZJLog.debug(
                "assistant_tab",
                "[morning_hi_bubble] timelineStart t0=$t0 expectAppear=${appearStartDelayMs}ms " +
                    "duration=${appearDurationMs}ms expectDisappearStart=${totalDurationMs}ms " +
                    "expectDisappearEnd=${disappearStartDelayMs + disappearDurationMs}ms",
            )
        }

        val appearSet = mutableListOf<Animator>()

        val appearX = ObjectAnimator.ofFloat(bubble, View.SCALE_X, 0.5f, 1f).apply {
            startDelay = appearStartDelayMs
            duration = appearDurationMs
            interpolator = this@AssistantTabBubbleAnimator.interpolator
        }
        val appearY = ObjectAnimator.ofFloat(bubble, View.SCALE_Y, 0.5f, 1f).apply {
            startDelay = appearStartDelayMs
            duration = appearDurationMs
            interpolator = this@AssistantTabBubbleAnimator.interpolator
        }
        val appearAlpha = ObjectAnimator.ofFloat(bubble, View.ALPHA, 0f, 1f).apply {
            startDelay = appearStartDelayMs
            duration = appearDurationMs
            interpolator = this@AssistantTabBubbleAnimator.interpolator
            // The timeline listener is attached to the alpha animators only, so each phase logs
            // once and not once per property.
            if (autoHide) {
                addListener(
                    createTimelineListener(t0, "appearStart", "appearEnd"),
                )
            }
        }

        appearSet.add(appearX)
        appearSet.add(appearY)
        appearSet.add(appearAlpha)

        // A fade-out is added only when a total duration is given and its length is positive.
        // Without it, the bubble stays shown after the appear phase.
        if (totalDurationMs != null && disappearDurationMs > 0L) {
            val disappearAlpha = ObjectAnimator.ofFloat(bubble, View.ALPHA, 1f, 0f).apply {
                // Receives totalDurationMs as its delay, so the fade-out begins when the total
                // duration has elapsed.
                startDelay = disappearStartDelayMs
                duration = disappearDurationMs
                interpolator = linearInterpolator
                if (autoHide) {
                    addListener(
                        createTimelineListener(t0, "disappearStart", "disappearEnd"),
                    )
                }
            }
            appearSet.add(disappearAlpha)
        }

        val set = AnimatorSet().apply {
            playTogether(appearSet)
        }

        set.addListener(object : AnimatorListenerAdapter() {
            // Keeps onAnimationEnd from running its work after a cancel.
            private var finished = false

            override fun onAnimationEnd(animation: Animator) {
                if (finished) return
                finished = true
                currentAnimator = null
                if (autoHide) {
                    logElapsed(t0, "sequenceEnd")
                }
                if (totalDurationMs != null) {
                    // hideImmediately calls cancelBubbleAnimation, but currentAnimator was already
                    // cleared above, so the set just finishing is not cancelled again.
                    hideImmediately(bubble)
                }
                // Runs only on a natural end. A cancelled sequence never invokes the callback.
                onAnimationFinished?.invoke()
            }

            override fun onAnimationCancel(animation: Animator) {
                finished = true
                currentAnimator = null
                if (autoHide) {
                    logElapsed(t0, "cancelled")
                }
            }
        })

        currentAnimator = set
        set.start()
    }

    private fun createTimelineListener(
        t0: Long,
        startPhase: String,
        endPhase: String,
    ): AnimatorListenerAdapter {
        return object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                logElapsed(t0, startPhase)
            }

            override fun onAnimationEnd(animation: Animator) {
                logElapsed(t0, endPhase)
            }
        }
    }

    private fun playBubbleSequence(
        bubble: View,
        appearStartDelayMs: Long,
        appearDurationMs: Long,
        totalDurationMs: Long?,
        disappearDurationMs: Long,
        autoHide: Boolean,
        onAnimationFinished: (() -> Unit)?,
    ) {
        // The view is reset to visible but transparent and at half size before any delay, so
        // nothing appears at stale values while the start waits.
        cancelBubbleAnimation(bubble)
        bubble.bringToFront()
        bubble.visibility = View.VISIBLE
        bubble.alpha = 0f
        bubble.scaleX = 0.5f
        bubble.scaleY = 0.5f

        val runAppear = Runnable {
            pendingStart = null
            startBubbleAnimation(
                bubble = bubble,
                autoHide = autoHide,
                totalDurationMs = totalDurationMs,
                disappearStartDelayMs = totalDurationMs ?: 0L,
                disappearDurationMs = disappearDurationMs,
                appearStartDelayMs = appearStartDelayMs,
                appearDurationMs = appearDurationMs,
                onAnimationFinished = onAnimationFinished,
            )
        }

        if (bubble.width > 0 && bubble.height > 0) {
            runAppear.run()
        } else {
            pendingStart = runAppear
            // Stored so that cancelBubbleAnimation can remove the posted start if it has not run
            // yet.
            bubble.post(runAppear)
        }
    }

    fun showBubble(bubble: View, onAnimationFinished: (() -> Unit)?) {
        playBubbleSequence(
            bubble = bubble,
            appearStartDelayMs = APPEAR_PHASE_START_MS,
            appearDurationMs = APPEAR_DURATION_MS,
            totalDurationMs = DISAPPEAR_PHASE_START_MS,
            disappearDurationMs = DISAPPEAR_DURATION_MS,
            autoHide = true,
            onAnimationFinished = onAnimationFinished,
        )
    }

    /** True while a bubble animation runs. */
    fun isShowing(): Boolean = currentAnimator != null

    fun cancelBubbleAnimation(bubble: View) {
        pendingStart?.let { bubble.removeCallbacks(it) }
        pendingStart = null
        currentAnimator?.cancel()
        currentAnimator = null
        bubble.animate().cancel()
    }

    /**
     * Leaves the bubble GONE but with alpha and scale at 1, so the next sequence must set its own
     * start values, as playBubbleSequence does.
     */
    fun hideImmediately(bubble: View, reason: String? = null) {
        if (reason != null && currentAnimator != null) {
            YZJLog.debug("assistant_tab", "[morning_hi_bubble] hideImmediately reason=$reason (cancel running)")
        }
        cancelBubbleAnimation(bubble)
        bubble.clearAnimation()
        bubble.visibility = View.GONE
        bubble.alpha = 1f
        bubble.scaleX = 1f
        bubble.scaleY = 1f
    }

    /**
     * Stricter than isShowing, which only checks that an animator is held: this also requires the
     * animator to report that it has started and is running.
     */
    fun isBubbleRunning(): Boolean {
        val anim = currentAnimator ?: return false
        return anim.isStarted && anim.isRunning
    }
}
