/*
 * Hosts swappable Compose content inside a floating window that has no activity-supplied owners.
 * On attach it binds one FloatWindowLifecycleOwner to itself and every ancestor, resumes it, then
 * lets the base class build the composition. setContent swaps the lambda and rebuilds only while
 * attached. Hover events are consumed here.
 */
package com.galvonex.web.floatmedia.ui.compose

import android.content.Context
import android.view.MotionEvent
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView

/**
 * 悬浮窗中承载 Compose 内容的 View，使用独立的 Lifecycle / SavedState 所有者。
 */
internal class FloatComposeView(
    context: Context,
    private val floatLifecycleOwner: FloatWindowLifecycleOwner,
) : AbstractComposeView(context) {

    /**
     * Empty until setContent is called; Content() invokes whatever lambda is stored now.
     */
    private var content: @Composable () -> Unit = {}

    @Composable
    override fun Content() {
        content()
    }

    /**
     * 悬停类事件（HOVER_ENTER/HOVER_MOVE/HOVER_EXIT）直接消费，不交给默认分发。
     */
    override fun dispatchGenericMotionEvent(event: MotionEvent): Boolean {
        return when (event.actionMasked) {
            MotionEvent.ACTION_HOVER_ENTER,
            MotionEvent.ACTION_HOVER_MOVE,
            MotionEvent.ACTION_HOVER_EXIT -> true
            else -> super.dispatchGenericMotionEvent(event)
        }
    }

    override fun onAttachedToWindow() {
        // Binding every ancestor lets view-tree owner lookups from any view in the window's
        // hierarchy find the float owner.
        var currentView: View? = parent as? View
        while (currentView != null) {
            FloatViewTreeLifecycle.bindLifecycleOwners(currentView, floatLifecycleOwner)
            currentView = currentView.parent as? View
        }
        FloatViewTreeLifecycle.bindLifecycleOwners(this, floatLifecycleOwner)
        // Runs before super, which is where the composition is created on attach and needs a
        // resumed owner.
        floatLifecycleOwner.startLifecycle()
        super.onAttachedToWindow()
    }

    fun setContent(content: @Composable () -> Unit) {
        // Same lambda instance does nothing; a new one while detached is simply stored and used at
        // the next attach.
        if (this.content === content) return
        this.content = content
        if (isAttachedToWindow) {
            disposeComposition()
            createComposition()
        }
    }
}
