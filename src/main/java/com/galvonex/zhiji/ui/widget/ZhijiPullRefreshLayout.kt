/*
 * Wraps a content child and a ZhijiPullRefreshView header, and turns a downward drag into a
 * refresh when the nested view with id recyclerView cannot scroll further up.
 * onInterceptTouchEvent records the touch-down point and claims the gesture once it passes the
 * touch slop. Later moves reach onTouchEvent, and both paths move the content through updatePull
 * and end through finishPull. Releasing at or past the threshold starts refreshing and calls
 * onRefreshListener; touches are ignored until setRefreshing(false).
 */
package com.galvonex.zhiji.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.ocrm.im.R

class ZhijiPullRefreshLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Header height and trigger threshold are both 50 dp, so at density 3 both are 150 px and the
     * pull is capped at 225 px.
     */
    private val headerHeightPx get() = (50 * resources.displayMetrics.density).toInt()
    private val triggerThresholdPx get() = (50 * resources.displayMetrics.density).toInt()

    private lateinit var pullRefreshView: ZhijiPullRefreshView
    private lateinit var contentView: View
    /**
     * Looked up again on each move while null; without such a view the content counts as unable to
     * scroll, so any downward drag can pull.
     */
    private var recyclerView: View? = null

    private var touchDownY = 0f
    private var pullDistance = 0f
    private var dragging = false

    var onRefreshListener: (() -> Unit)? = null
    private var pullRefreshEnabled = true
    private var refreshing = false

    fun setPullRefreshEnabled(enabled: Boolean) {
        pullRefreshEnabled = enabled
    }

    fun setRefreshing(value: Boolean) {
        // Repeating the current value does nothing; both branches need the views set in
        // onFinishInflate.
        if (refreshing == value) return
        refreshing = value
        if (value) {
            pullRefreshView.visibility = View.VISIBLE
            pullRefreshView.state = ZhijiPullRefreshView.State.LOADING
            contentView.translationY = headerHeightPx.toFloat()
        } else {
            // State returns to PULLING before hiding, so the header shows the pulling label the
            // next time it appears.
            pullRefreshView.state = ZhijiPullRefreshView.State.PULLING
            pullRefreshView.visibility = View.GONE
            contentView.translationY = 0f
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Expects child 0 to be the content and child 1 a ZhijiPullRefreshView; the cast fails for
        // any other type.
        if (childCount < 2) return
        contentView = getChildAt(0)
        pullRefreshView = getChildAt(1) as ZhijiPullRefreshView
        pullRefreshView.visibility = View.GONE
        recyclerView = contentView.findViewById(R.id.recyclerView)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!pullRefreshEnabled || refreshing) return false
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownY = ev.y
                pullDistance = 0f
                // ACTION_DOWN is recorded but not claimed, so children still receive taps and
                // scrolls.
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (recyclerView == null) recyclerView = contentView.findViewById(R.id.recyclerView)
                val canScroll = recyclerView?.canScrollVertically(-1) ?: false
                if (canScroll) return false
                val deltaY = ev.y - touchDownY
                if (deltaY > touchSlop && !dragging) {
                    dragging = true
                    pullRefreshView.visibility = View.VISIBLE
                    pullRefreshView.state = ZhijiPullRefreshView.State.PULLING
                }
                if (dragging) {
                    updatePull(ev.y)
                    // Returning true takes the rest of the gesture from the child, which receives
                    // ACTION_CANCEL.
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    finishPull()
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!pullRefreshEnabled || refreshing) return false
        when (ev.action) {
            MotionEvent.ACTION_MOVE -> {
                if (recyclerView == null) recyclerView = contentView.findViewById(R.id.recyclerView)
                val canScroll = recyclerView?.canScrollVertically(-1) ?: false
                if (canScroll) {
                    // If the list becomes scrollable upward mid-gesture, the pull is dropped and
                    // the content snaps back.
                    resetPull()
                    return false
                }
                if (dragging) {
                    updatePull(ev.y)
                    return true
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragging) {
                    finishPull()
                    return true
                }
            }
        }
        return super.onTouchEvent(ev)
    }

    private fun updatePull(y: Float) {
        // Measured from the touch-down point: at density 3, touch-down at 100 and y at 400 give
        // 300, clamped to 225, past the 150 threshold, so READY.
        pullDistance = (y - touchDownY).coerceIn(0f, headerHeightPx * 1.5f)
        contentView.translationY = pullDistance
        pullRefreshView.state = if (pullDistance >= triggerThresholdPx) {
            ZhijiPullRefreshView.State.READY
        } else {
            ZhijiPullRefreshView.State.PULLING
        }
    }

    private fun finishPull() {
        dragging = false
        if (pullDistance >= triggerThresholdPx) {
            setRefreshing(true)
            onRefreshListener?.invoke()
        } else {
            // Below the threshold the header hides and leaves its state unchanged; the next drag
            // start sets PULLING again.
            resetPull()
        }
    }

    private fun resetPull() {
        dragging = false
        pullRefreshView.visibility = View.GONE
        contentView.translationY = 0f
    }
}
