/*
 * Highlights the chat row whose message id matches data.draftText by fading a coloured overlay
 * over that row's content view, and stops the fade when the row is reused for another message.
 * highlightMessage is the entry point. It checks the target id and message type, then cancels any
 * running fade. Next, startBlink waits until the view has a size, and blink adds the overlay and
 * runs a two-second fade. One shared blinkAnimator tracks the single running fade, and the
 * overlay's tag points back to its row view so the row can be found again. A finished fade clears
 * draftText so the row does not blink on later binds.
 */
package com.galvonex.voiceassistant.adapter

import android.animation.Animator
import android.animation.ObjectAnimator
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.dornemex.eas.eclite.model.RecMessageItem
import com.ocrm.im.R
import com.galvonex.core.MessageConstantCopy
import com.galvonex.im.chat.adapter.data.ReferenceData
import com.galvonex.im.chat.adapter.provider.MsgProvider

/**
 * 语音助理跳转消息的闪烁高亮 Helper。
 */
object MsgJumpBlinkHelper {
    /**
     * Holds at most one fade for all rows; it is set when a fade starts and cleared when the fade
     * ends or is cancelled.
     */
    private var blinkAnimator: ObjectAnimator? = null

    private fun blink(
        actionView: ViewGroup,
        data: ReferenceData
    ): ObjectAnimator {
        val overlayView = View(actionView.context).apply {
            // removeOverlay reads this tag to detach the overlay, and isAnimatorTargeting compares
            // it with a row view.
            tag = actionView
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            setBackgroundColor(
                ContextCompat.getColor(context, R.color.assistant_locate_animation)
            )
            // The parent does not lay out views in a ViewGroupOverlay, so the bounds are set here
            // to cover the row at its current size.
            layout(0, 0, actionView.width, actionView.height)
        }
        actionView.overlay.add(overlayView)
        // Goes from 25% opacity to fully transparent.
        val animator = ObjectAnimator.ofFloat(overlayView, View.ALPHA, 0.25f, 0f).apply {
            duration = 2000L
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) = Unit

                // Once draftText is cleared, later binds of this row return early in
                // highlightMessage and do not blink again.
                override fun onAnimationEnd(animation: Animator) {
                    removeOverlay(overlayView)
                    data.draftText = null
                    blinkAnimator = null
                }

                override fun onAnimationCancel(animation: Animator) = Unit

                override fun onAnimationRepeat(animation: Animator) = Unit
            })
        }
        animator.start()
        return animator
    }

    private fun removeOverlay(overlayView: View?) {
        if (overlayView == null) {
            return
        }
        (overlayView.tag as? ViewGroup)?.overlay?.remove(overlayView)
        overlayView.tag = null
    }

    /**
     * True only when the fading overlay is tagged with this exact row view.
     */
    private fun isAnimatorTargeting(animator: ObjectAnimator, actionView: View): Boolean {
        return (animator.target as? View)?.tag === actionView
    }

    private fun startBlink(root: ViewGroup, data: ReferenceData) {
        // These checks run again when launch actually executes, because a posted launch may run
        // after draftText was cleared or after the view was detached or shrunk to nothing.
        val launch: () -> Unit = {
            if (data.draftText == null) {
                Unit
            } else if (
                !root.isAttachedToWindow ||
                root.width <= 0 ||
                root.height <= 0
            ) {
                Unit
            } else {
                blinkAnimator = blink(root, data)
            }
        }
        // A laid-out view with a size starts at once; otherwise the launch is posted to the view's
        // queue so layout can happen first.
        if (root.isLaidOut && root.width > 0 && root.height > 0) {
            launch.invoke()
        } else {
            root.post {
                launch.invoke()
            }
        }
    }

    private fun cancelBlink() {
        // The target is read before cancel() because cancelling also calls onAnimationEnd on any
        // remaining listener, and that sets blinkAnimator to null.
        val overlayView = blinkAnimator?.target as? View
        blinkAnimator?.cancel()
        removeOverlay(overlayView)
        blinkAnimator = null
    }

    fun highlightMessage(
        holder: MsgProvider.FrameHolder,
        msg: RecMessageItem,
        data: ReferenceData?
    ) {
        if (data == null) {
            return
        }
        // The value is compared with msgId below, so null means no message is waiting for a
        // highlight.
        val targetTag = data.draftText ?: return
        val actionView = holder.contentView as? ViewGroup ?: return
        // Example: a row is recycled for another message while it is still fading; the fade is
        // cancelled only if it sits on this same row view.
        if (!TextUtils.equals(targetTag, msg.msgId)) {
            blinkAnimator?.takeIf { it.isRunning && isAnimatorTargeting(it, actionView) }
                ?.let { cancelBlink() }
            return
        }
        // Message types 14 and 0 are never blinked
        if (
            msg.msgType == 14 ||
            msg.msgType == 0 ||
            !MessageConstantCopy.isValidMsgType(msg.msgType)
        ) {
            return
        }
        if (blinkAnimator?.isRunning == true) {
            // Listeners are removed first so that cancelling does not run onAnimationEnd, which
            // would clear draftText and make the new launch do nothing.
            blinkAnimator?.removeAllListeners()
            cancelBlink()
        }
        startBlink(actionView, data)
    }
}
