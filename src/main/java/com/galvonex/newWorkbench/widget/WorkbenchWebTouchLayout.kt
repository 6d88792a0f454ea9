/*
 * Wraps touch content so that ancestors cannot take over a gesture started inside it until the
 * movement is clearly vertical. Every event passes through onInterceptTouchEvent, which only
 * changes the parent's disallow-intercept flag and always returns false, so children receive every
 * event. The down point saved on ACTION_DOWN is the reference for each later ACTION_MOVE.
 */
package com.galvonex.newWorkbench.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import kotlin.math.abs

/**
 * 工作台 Web 区专用触摸层。
 *
 * 关键点：
 * 1. 按下时禁止父容器拦截本次事件序列。
 * 2. 移动时按手势方向决定是否放行给父容器：纵向明显占优时放行，否则保持禁止。
 * 3. 父容器放行标记在事件流结束后异步复位。
 * 4. 本层自身从不拦截事件。
 */
@StabilityInferred(parameters = 0)
class WorkbenchWebTouchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** ACTION_DOWN 时记录的原始 X 坐标，用于计算横向移动距离。 */
    private var downRawX = 0f

    /** ACTION_DOWN 时记录的原始 Y 坐标，用于计算纵向移动距离。 */
    private var downRawY = 0f

    /** 横向识别阈值的一半，用于更快但保守地认定横向手势。 */
    private val halfTouchSlop = ViewConfiguration.get(context).scaledTouchSlop shr 1

    /** 纵向识别阈值，纵向跨度超过该值且大于横向跨度时释放给父容器。 */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Descendants cannot take focus, and this layout cannot be focused in touch mode or otherwise.
     */
    init {
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        isFocusable = false
        isFocusableInTouchMode = false
    }

    private fun setParentDisallowIntercept(disallow: Boolean) {
        // The request is skipped when there is no parent.
        parent?.requestDisallowInterceptTouchEvent(disallow)
    }

    /**
     * 始终不拦截事件，只根据手势方向控制父容器是否可以拦截。
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 记录起始触点，并先禁止父容器抢走本次事件序列。
                downRawX = event.rawX
                downRawY = event.rawY
                setParentDisallowIntercept(true)
                return false
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = abs(event.rawX - downRawX)
                val deltaY = abs(event.rawY - downRawY)

                // 只有横向明显占优时才保持锁定，让横滑由页面层接管。
                val likelyHorizontal = deltaX > halfTouchSlop && deltaX > deltaY
                // 只有纵向明显占优时才解除锁定，让外层竖向滚动正常工作。
                val likelyVertical = deltaY > touchSlop && deltaY > deltaX
                // If touchSlop is 8, halfTouchSlop is 4. A move of dx 3 and dy 10 counts as
                // vertical, so the flag becomes false and the parent may intercept. A move of dx 6
                // and dy 5 counts as horizontal, and dx 2 and dy 2 is neither, so both keep the
                // flag true.
                setParentDisallowIntercept(likelyHorizontal || !likelyVertical)
                return false
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // 事件收尾后恢复父容器默认行为，避免后续消息流滚动被永久拦住。
                post { setParentDisallowIntercept(false) }
                return false
            }
        }

        // Other actions, such as extra pointers going down, fall through here and leave the flag
        // unchanged.
        return false
    }

}
