package com.galvonex.newWorkbench.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

/**
 * Returning false without calling super ignores every request to bring a child rectangle on
 * screen. A focused child never scrolls this list or its parents.
 */
@StabilityInferred(parameters = 1)
class WorkbenchRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    /**
     * 重写 requestChildRectangleOnScreen 以禁用自动滚动
     * <p>
     * 此方法拦截所有滚动请求，防止自动滚动。
     * </p>
     *
     * @param child               请求可见的子视图
     * @param rectangle           子视图的矩形区域
     * @param immediate           是否立即执行
     * @return 始终返回 false，表示不处理此次滚动请求
     */
    override fun requestChildRectangleOnScreen(child: View, rectangle: Rect, immediate: Boolean): Boolean {
        // 禁用自动滚动到焦点子视图的功能
        return false
    }
}
