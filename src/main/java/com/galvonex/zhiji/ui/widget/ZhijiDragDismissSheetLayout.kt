/*
 * Turns this LinearLayout into a sheet the user can drag downward to dismiss.
 * onInterceptTouchEvent records where each touch starts and takes the gesture away from children
 * once a mostly downward move passes the touch slop. onTouchEvent then moves the view by the
 * downward distance and, on release or cancel, passes the total distance to finishDrag. Both
 * handlers share the start point, the starting translation and the dragging flag, which beginDrag
 * resets on each ACTION_DOWN.
 */
package com.galvonex.zhiji.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.LinearLayout

import androidx.compose.runtime.internal.StabilityInferred

import kotlin.math.abs

@StabilityInferred(parameters = 0)
class ZhijiDragDismissSheetLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked when a drag ends past the threshold; the layout itself neither hides nor animates
     * back in that case.
     */
    var onDismiss: (() -> Unit)? = null

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Raw screen coordinates are stored, so moving the view through translationY does not shift
     * the point the deltas are measured from.
     */
    private var downX = 0f
    private var downY = 0f
    private var startTranslationY = 0f
    private var dragging = false

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> beginDrag(ev.rawX, ev.rawY)
            MotionEvent.ACTION_MOVE -> {
                val deltaY = ev.rawY - downY
                val deltaX = ev.rawX - downX
                if (!dragging && isVerticalDrag(deltaY, deltaX)) {
                    dragging = true
                    // Keeps ancestors such as scrolling containers from taking the rest of this
                    // gesture.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    // Returning true routes the following events to onTouchEvent, and the child
                    // that held the touch receives ACTION_CANCEL.
                    return true
                }
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> dragging = false
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                beginDrag(event.rawX, event.rawY)
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaY = event.rawY - downY
                val deltaX = event.rawX - downX
                if (!dragging && isVerticalDrag(deltaY, deltaX)) {
                    dragging = true
                }
                // Only downward distance moves the sheet; if the finger returns above the start
                // point, the last downward translation stays.
                if (dragging && deltaY > 0f) {
                    translationY = startTranslationY + deltaY
                }
                return true
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                if (!dragging) return true
                finishDrag(event.rawY - downY)
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun beginDrag(x: Float, y: Float) {
        // Stops a running spring-back so the new gesture starts from wherever the view currently
        // sits.
        animate().cancel()
        downX = x
        downY = y
        startTranslationY = translationY
        dragging = false
    }

    private fun isVerticalDrag(deltaY: Float, deltaX: Float): Boolean {
        // With a slop of 24 px, a move of 30 down and 10 sideways counts, while 30 down and 40
        // sideways does not, since abs treats left and right alike.
        return deltaY > touchSlop && deltaY > abs(deltaX)
    }

    // Dismisses when dragged down past a third of the height, otherwise springs back.
    private fun finishDrag(deltaY: Float) {
        // coerceAtLeast keeps the threshold positive before layout gives a height; a 900 px tall
        // sheet needs more than 300 px of downward travel to dismiss.
        val threshold = (height.coerceAtLeast(1)) / 3f
        if (deltaY > threshold) {
            onDismiss?.invoke()
        } else if (abs(translationY) > 0f) {
            animate().translationY(0f).setDuration(150).start()
        }
        dragging = false
    }
}
