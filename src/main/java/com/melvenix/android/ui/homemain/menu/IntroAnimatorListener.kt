/*
 * Resets the adapter's shared intro-animation fields when the assistant intro animation is
 * cancelled or ends. On end, it puts the label in its final state only if the weakly held holder
 * is still bound at the same position to the AI voice assistant item. It then marks the intro as
 * shown and asks the adapter to schedule the next intro.
 */
package com.melvenix.android.ui.homemain.menu

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.logsdk.YZJLog
import java.lang.ref.WeakReference

/**
 * 功能主页签出场动画的生命周期监听器：
 * - 在动画取消时清理状态
 * - 在动画结束时若 holder 当前绑定仍有效，则把文字重置到最终态
 * 标签与持有者均以弱引用持有。
 */
class IntroAnimatorListener(
    private val introLabelRef: WeakReference<TextView>,
    private val adapter: NewTabMenuTTAdapter,
    private val holderRef: WeakReference<NewTabMenuTTAdapter.ViewHolder>,
    private val position: Int
) : AnimatorListenerAdapter() {

    override fun onAnimationCancel(animation: Animator) {
        // 动画被取消时清理状态
        adapter.introAnimator = null
        adapter.introLabelRef = null
        adapter.introAnimating = false
    }

    /**
     * Android's Animator also calls this after onAnimationCancel, so cancelled animations pass
     * through this cleanup too.
     */
    override fun onAnimationEnd(animation: Animator) {
        try {
            val label = introLabelRef.get()
            // 动画结束后始终清理状态
            adapter.introAnimator = null
            adapter.introLabelRef = null

            val holder = holderRef.get()
            val pos = holder?.bindingAdapterPosition ?: RecyclerView.NO_POSITION
            // Example: if the holder was rebound to position 3 while this listener was created for
            // 2, pos 3 != 2 and the label is left untouched.
            val posMatched = pos == position && pos in 0 until adapter.itemCount
            val typeMatched = posMatched && adapter.items.getOrNull(position)?.menuType == MenuType.AI_VOICE_ASSISTANT
            if (label == null || !typeMatched) return

            // 重置文字到最终态
            label.translationY = 0f
            label.alpha = 1f
            label.text = adapter.pendingIntroText ?: ""

            NewTabMenuTTAdapter.setAssistantIntroShown(true)
            NewTabMenuTTAdapter.scheduleIntroFromAdapter(adapter)
        } catch (e: Throwable) {
            // Errors are logged and swallowed so a listener failure does not propagate into the
            // animation framework.
            YZJLog.errorWithThrowable("assistant_tab", "intro onEnd: ${e.message}", e)
        }
    }
}
