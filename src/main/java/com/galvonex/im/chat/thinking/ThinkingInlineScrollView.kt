/*
 * A ScrollView that limits its own height and shares vertical drags with its parent. onMeasure
 * turns maxHeightPx into an AT_MOST limit, so short content wraps and taller content scrolls.
 * dispatchTouchEvent claims the gesture from the parent on press and during in-range drags, and
 * hands it back at the top or bottom edge so an outer list can keep scrolling. isAtBottom and
 * scrollToBottom both measure against maxScrollY.
 */
package com.galvonex.im.chat.thinking

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ScrollView

class ThinkingInlineScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ScrollView(context, attrs, defStyleAttr) {
    /**
     * Zero or negative means no cap, and changing the value re-measures the view.
     */
    var maxHeightPx: Int = 0
        set(value) {
            if (field == value) return
            field = value
            requestLayout()
        }

    private var scrollingEnabledState: Boolean = true
    private var touchInProgress: Boolean = false
    private var lastTouchY: Float = 0f

    var scrollingEnabled: Boolean
        get() = scrollingEnabledState
        set(value) {
            if (scrollingEnabledState == value) return
            scrollingEnabledState = value
            isVerticalScrollBarEnabled = value
            // Once disabled, dispatchTouchEvent skips the UP/CANCEL branch, so the gesture flag
            // and the parent claim are cleared here instead.
            if (!value) {
                touchInProgress = false
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }

    // True when the remaining scroll distance to the bottom is within thresholdPx,
    // or when the view has not been laid out yet.
    fun isAtBottom(thresholdPx: Int): Boolean {
        // Before layout the height is 0, and the view counts as already at the bottom.
        if (height <= 0) return true
        return (maxScrollY() - scrollY) <= thresholdPx
    }

    fun isTouchActive(): Boolean = touchInProgress

    fun scrollToBottom() {
        val target = maxScrollY()
        if (scrollY != target) scrollTo(0, target)
    }

    private fun maxScrollY(): Int {
        val child = getChildAt(0) ?: return 0
        // Example: child bottom 900, paddingBottom 20 and height 400 give 520; content shorter
        // than the view would go negative and is clamped to 0.
        return (child.bottom + paddingBottom - height).coerceAtLeast(0)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // When disabled, this acts as a plain ScrollView: it makes no parent claims and
        // touchInProgress stays false.
        if (!scrollingEnabledState) return super.dispatchTouchEvent(ev)
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchY = ev.y
                touchInProgress = true
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // A positive dy means the finger moved down, which scrolls the content toward its
                // top.
                val dy = ev.y - lastTouchY
                when {
                    // Trying to scroll up while already at the top → release to parent.
                    dy > 0 && !canScrollVertically(-1) ->
                        parent?.requestDisallowInterceptTouchEvent(false)
                    // Trying to scroll down while already at the bottom → release to parent.
                    dy < 0 && !canScrollVertically(1) ->
                        parent?.requestDisallowInterceptTouchEvent(false)
                    // Real scroll inside our range → keep the gesture ours.
                    dy != 0f -> parent?.requestDisallowInterceptTouchEvent(true)
                }
                // lastTouchY is updated on every move, so dy is the change since the previous
                // event, not since the press.
                lastTouchY = ev.y
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touchInProgress = false
                parent?.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val newSpec = if (maxHeightPx > 0) {
            val mode = MeasureSpec.getMode(heightMeasureSpec)
            val size = MeasureSpec.getSize(heightMeasureSpec)
            // Example: with a cap of 600, AT_MOST 1000 becomes 600 and EXACTLY 300 stays 300;
            // UNSPECIFIED takes the cap itself.
            val capped = when (mode) {
                MeasureSpec.AT_MOST -> size.coerceAtMost(maxHeightPx)
                MeasureSpec.EXACTLY -> size.coerceAtMost(maxHeightPx)
                else -> maxHeightPx
            }
            // This spec is always AT_MOST, so even an EXACTLY parent size only becomes an upper
            // bound.
            MeasureSpec.makeMeasureSpec(capped, MeasureSpec.AT_MOST)
        } else heightMeasureSpec
        super.onMeasure(widthMeasureSpec, newSpec)
    }
}
