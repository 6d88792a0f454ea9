package com.galvonex.newWorkbench.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvonex.logsdk.YZJLog
import com.galvonex.ui.view.GridSpaceItemDecoration

/**
 * RecyclerView that sizes itself to hold every row when it has a GridLayoutManager. It assumes
 * each row is as tall as the tallest item it measured. Without an adapter, without a grid manager,
 * or with no items, it measures the default way.
 */
@StabilityInferred(parameters = 0)
class NonScrollableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    // 缓存测量结果，避免每次 onMeasure 都重新测量
    private var cachedMeasuredHeight = 0  // 缓存的 item 高度
    private var cachedItemCount = 0       // 缓存时的 item 总数
    private var cachedSpanCount = 0       // 缓存时的列数
    private var cachedTotalHeight = 0     // 缓存的总高度（测量值）
    
    // 记录上次测量时的 heightMeasureSpec，用于判断是否需要重新测量
    private var cachedHeightMeasureSpec = 0

    // 记录上次测量时的 widthMeasureSpec，宽度变化时缓存失效
    private var cachedWidthMeasureSpec = 0
    
    // 挂起的布局任务，用于 view detach 时取消
    private var pendingLayoutRunnable: Runnable? = null

    /**
     * 判断缓存是否有效
     */
    private fun isCacheValid(itemCount: Int, spanCount: Int, widthMeasureSpec: Int, heightMeasureSpec: Int): Boolean {
        // A cache hit needs the same item count, span count and exact parent height spec, plus
        // positive heights. clearCache zeroes the heights, so a cleared cache never matches, even
        // for a spec of 0.
        return itemCount == cachedItemCount &&
                spanCount == cachedSpanCount &&
                widthMeasureSpec == cachedWidthMeasureSpec &&
                heightMeasureSpec == cachedHeightMeasureSpec &&
                cachedTotalHeight > 0 &&
                cachedMeasuredHeight > 0
    }

    /**
     * 缓存的垂直间距（避免每次遍历 ItemDecoration）
     */
    private var cachedVerticalSpacing: Int? = null

    private val verticalSpacing: Int
        get() {
            // 使用缓存避免每次都遍历 ItemDecoration
            cachedVerticalSpacing?.let { return it }
            
            // The first GridSpaceItemDecoration wins. Its value, or 0 when there is none, is
            // kept until clearCache, so a decoration added later is ignored until then.
            for (i in 0 until itemDecorationCount) {
                val decoration = getItemDecorationAt(i)
                if (decoration is GridSpaceItemDecoration) {
                    val spacing = decoration.getSpacing()
                    cachedVerticalSpacing = spacing
                    return spacing
                }
            }
            cachedVerticalSpacing = 0
            return 0
        }

    /**
     * Both directions report no scrolling. This view is meant to show all rows at full height
     * inside another scroller.
     */
    override fun canScrollVertically(dy: Int): Boolean = false
    override fun canScrollHorizontally(dx: Int): Boolean = false

    /**
     * 清除测量缓存
     */
    fun clearCache() {
        cachedMeasuredHeight = 0
        cachedItemCount = 0
        cachedSpanCount = 0
        cachedTotalHeight = 0
        cachedHeightMeasureSpec = 0
        cachedWidthMeasureSpec = 0
        cachedVerticalSpacing = null
        YZJLog.error("newWorkbench", "NonScrollableRecyclerView.clearCache: 缓存已清除")
    }
    
    /**
     * 清除缓存并触发重新布局
     * <p>
     * 便捷方法：清除缓存后立即请求重新布局，确保高度重新计算
     * </p>
     */
    fun resetAndRelayout() {
        // The cache is cleared before requestLayout so the next onMeasure cannot take the cached
        // path.
        clearCache()
        requestLayout()
    }

    /**
     * 计算所有 item 的总高度
     */
    private fun calculateGridHeight(
        itemCount: Int,
        spanCount: Int,
        measuredItemHeight: Int
    ): Int {
        // Ceiling division: 7 items in 3 columns gives (7 + 2) / 3 = 3 rows.
        val rows = (itemCount + spanCount - 1) / spanCount
        // Spacing is only added between rows. With 3 rows, 8px spacing and 100px items, the total
        // is 300 + 16 plus vertical padding.
        val verticalSpacingPx = verticalSpacing * (rows - 1)
        return measuredItemHeight * rows + verticalSpacingPx + paddingTop + paddingBottom
    }

    /**
     * 保存测量结果到缓存
     * 
     * @param itemCount item 总数
     * @param spanCount 列数
     * @param measuredHeight 测量到的单个 item 高度
     * @param totalHeight 计算后的总高度
     * @param heightMeasureSpec 父容器传递的高度约束（用于判断缓存是否有效）
     */
    private fun saveCache(
        itemCount: Int,
        spanCount: Int,
        measuredHeight: Int,
        totalHeight: Int,
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        cachedMeasuredHeight = measuredHeight
        cachedItemCount = itemCount
        cachedSpanCount = spanCount
        cachedTotalHeight = totalHeight
        cachedHeightMeasureSpec = heightMeasureSpec
        cachedWidthMeasureSpec = widthMeasureSpec
    }

    /**
     * 测量前几个可见 item 的高度，用于检测高度是否发生变化
     * <p>
     * 轻量级测量，只测量前两行的可见 item，避免完整遍历所有 item
     * </p>
     *
     * @param widthSpec 父容器传递的宽度约束
     * @param spanCount 网格列数
     * @return 测量到的最大高度，如果无法测量则返回 0
     */
    private fun measureSampleHeight(widthSpec: Int, spanCount: Int): Int {
        val layoutManager = layoutManager as? GridLayoutManager ?: return 0
        val adapter = adapter ?: return 0
        val itemCount = adapter.itemCount
        if (itemCount == 0) return 0
        
        // 计算单个 item 的宽度
        val availableWidth = MeasureSpec.getSize(widthSpec)
        // Integer division over the full spec width, with padding not subtracted: 1000px over 3
        // columns gives 333px per child.
        val singleWidth = availableWidth / spanCount
        val childWidthSpec = MeasureSpec.makeMeasureSpec(singleWidth, MeasureSpec.EXACTLY)
        // UNSPECIFIED lets each child report its natural height.
        val childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        
        // 只测量前两行 item，用于检测高度变化
        // 减少测量数量，提升性能，同时确保能够检测到高度变化
        val sampleCount = minOf(itemCount, spanCount * 2)
        var maxHeight = 0
        
        // findViewByPosition only returns views that are already laid out. Other positions are
        // skipped, so before the first layout this returns 0.
        for (i in 0 until sampleCount) {
            val child = layoutManager.findViewByPosition(i)
            child?.let {
                // 如果 item 还没有被测量，则进行测量
                if (it.measuredHeight <= 0) {
                    // A child that already has a height is read as is and not remeasured with this
                    // width spec.
                    it.measure(childWidthSpec, childHeightSpec)
                }
                maxHeight = maxOf(maxHeight, it.measuredHeight)
            }
        }
        
        return maxHeight
    }

    /**
     * 测量所有 item 的高度，获取最大 item 高度
     * 
     * <p>
     * 测量所有可见的 item，获取实际的最大高度，而不是只测量第一个。
     * </p>
     * 
     * @param layoutManager 网格布局管理器
     * @param widthSpec 父容器传递的宽度约束
     * @param spanCount 网格列数
     * @param itemCount item 总数
     * @return 所有 item 的最大高度，如果无法测量则返回 0
     */
    private fun measureItemHeight(
        layoutManager: GridLayoutManager,
        widthSpec: Int,
        spanCount: Int,
        itemCount: Int
    ): Int {
        // 计算单个 item 的宽度：可用宽度 / 列数
        val availableWidth = MeasureSpec.getSize(widthSpec)
        val singleWidth = availableWidth / spanCount
        val childWidthSpec = MeasureSpec.makeMeasureSpec(singleWidth, MeasureSpec.EXACTLY)
        // 高度使用 UNSPECIFIED
        val childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        
        // 测量所有可见的子 view 以获取实际高度
        val maxHeight = measureRangeMaxHeight(
            layoutManager,
            childWidthSpec,
            childHeightSpec,
            0,
            itemCount
        )
        
        if (maxHeight > 0) {
            YZJLog.error("newWorkbench", "NonScrollableRecyclerView.measureAllItems: 测量了 $itemCount 个 item，最高高度=${maxHeight}px")
            return maxHeight
        }
        
        // 如果无法获取子 view，使用第一个 item 的高度作为兜底
        val firstChild = layoutManager.findViewByPosition(0)
        if (firstChild != null) {
            if (firstChild.measuredHeight <= 0) {
                firstChild.measure(childWidthSpec, childHeightSpec)
            }
            val fallbackHeight = firstChild.measuredHeight
            YZJLog.error("newWorkbench", "NonScrollableRecyclerView.measureAllItems: 使用第一个 item 高度=${fallbackHeight}px")
            return fallbackHeight
        }
        
        // 真的无法测量，返回 0，让RecyclerView正常处理
        return 0
    }

    /**
     * 测量指定范围内所有 item 的最大高度
     * 
     * @param layoutManager 网格布局管理器
     * @param childWidthSpec 子 view 的宽度测量规格
     * @param childHeightSpec 子 view 的高度测量规格
     * @param startPosition 起始位置（包含）
     * @param endPosition 结束位置（不包含）
     * @return 该范围内所有 item 的最大高度
     */
    private fun measureRangeMaxHeight(
        layoutManager: GridLayoutManager,
        childWidthSpec: Int,
        childHeightSpec: Int,
        startPosition: Int,
        endPosition: Int
    ): Int {
        var maxHeight = 0
        
        // 遍历指定范围内的所有 item
        for (position in startPosition until endPosition) {
            val child = layoutManager.findViewByPosition(position)
            child?.let { view ->
                // 如果 item 还没有被测量，则进行测量
                if (view.measuredHeight <= 0) {
                    view.measure(childWidthSpec, childHeightSpec)
                }
                // 更新最大高度
                maxHeight = maxOf(maxHeight, view.measuredHeight)
            }
        }
        
        return maxHeight
    }

    /**
     * 调度延迟重新布局任务
     * <p>
     * 当 item 尚未完全绑定时，延迟触发重新布局
     * </p>
     * 
     * @param adapter RecyclerView 适配器
     */
    private fun scheduleRelayout(adapter: RecyclerView.Adapter<*>) {
        // Skipped while inside a layout pass and for an empty adapter. Any earlier queued task is
        // removed, so at most one is pending.
        if (!isInLayout && adapter.itemCount > 0) {
            // 取消之前的任务（如果还有）
            pendingLayoutRunnable?.let { removeCallbacks(it) }
            
            // Create and schedule new layout task
            pendingLayoutRunnable = Runnable {
                // The item count is checked again when the task runs, since the data may have been
                // emptied in the meantime.
                if (adapter.itemCount > 0) {
                    requestLayout()
                }
                pendingLayoutRunnable = null
            }
            // Posting runs the relayout after the current pass, when children are more likely to
            // be bound and measurable.
            pendingLayoutRunnable?.let { post(it) }
        }
    }

    /**
     * 重写onMeasure，优化测量性能
     * <p>
     * 优化策略：
     * 1. 缓存优先：如果数据无变化，直接使用缓存结果，避免重复测量
     * 2. 缓存失效时测量所有可见 item，取最大高度计算总高度
     * </p>
     */
    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        val adapter = adapter
        val layoutManager = layoutManager as? GridLayoutManager
        if (adapter == null || layoutManager == null) {
            super.onMeasure(widthSpec, heightSpec)
            return
        }

        val itemCount = adapter.itemCount
        if (itemCount == 0) {
            // 无数据时使用默认测量
            super.onMeasure(widthSpec, heightSpec)
            return
        }

        val spanCount = layoutManager.spanCount
        
        // ===== 缓存优先策略 =====
        // 当数据未变化时，直接使用缓存的测量结果，避免重复测量
        if (isCacheValid(itemCount, spanCount, widthSpec, heightSpec)) {
            // 测量前几个可见 item 的高度，用于检测高度是否发生变化
            val currentSampleHeight = measureSampleHeight(widthSpec, spanCount)
            
            // 如果高度相同，直接使用缓存
            if (currentSampleHeight > 0 && currentSampleHeight == cachedMeasuredHeight) {
                // The tallest item in the first two rows still matches the cached item height, so
                // the cached total is forced as an EXACTLY height without measuring every item.
                super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(cachedTotalHeight, MeasureSpec.EXACTLY))
                return
            } else if (currentSampleHeight > 0) {
                // 高度发生变化，清除缓存并重新测量
                YZJLog.error("newWorkbench", "NonScrollableRecyclerView.onMeasure: 检测到高度变化，缓存=${cachedMeasuredHeight}px，实际=${currentSampleHeight}px")
                // The sampled height differs, so the cache is dropped and a full measure follows.
                // A sample of 0 keeps the cache, but the full measure below still runs.
                clearCache()
            }
            // 如果无法采样测量，继续重新测量
        }

        // ===== 需要重新测量 =====
        // 测量所有可见 item，获取实际最大高度
        val itemHeight = measureItemHeight(layoutManager, widthSpec, spanCount, itemCount)
        // A height of 0 means no laid-out child could be measured. A later relayout is queued, and
        // this pass uses the parent's own spec.
        if (itemHeight > 0) {
            // 计算总高度
            val totalHeight = calculateGridHeight(itemCount, spanCount, itemHeight)

            // 保存到缓存
            saveCache(itemCount, spanCount, itemHeight, totalHeight, widthSpec, heightSpec)

            // 使用计算出的总高度进行测量
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY))
        } else {
            // 如果无法测量，调度延迟重新布局
            scheduleRelayout(adapter)
            super.onMeasure(widthSpec, heightSpec)
        }
    }

    /**
     * 重写onAttachedToWindow，在 view 重新附着到窗口时清理缓存
     */
    override fun onAttachedToWindow() {
        // Clearing on attach makes the first measure after reattaching always recompute.
        super.onAttachedToWindow()
        // 清除缓存，确保重新测量
        clearCache()
        YZJLog.error("newWorkbench", "NonScrollableRecyclerView.onAttachedToWindow: 已清除缓存，准备重新测量")
    }

    /**
     * 重写onDetachedFromWindow，清理资源
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 清理挂起的任务
        pendingLayoutRunnable?.let {
            // Removes the queued relayout so it cannot run on a detached view.
            removeCallbacks(it)
            pendingLayoutRunnable = null
        }
        YZJLog.error("newWorkbench", "NonScrollableRecyclerView.onDetachedFromWindow: 已清理资源")
    }
}
