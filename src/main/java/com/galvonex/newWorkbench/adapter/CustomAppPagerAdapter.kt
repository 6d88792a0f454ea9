/*
 * Builds a set of up to three grid pages: frequent apps, agents and recent apps. Each page is its
 * own five-column RecyclerView fed by a CustomAppGridViewAdapter. updateData and setConfig store
 * the source lists and config, then rebind every page. onBindViewHolder asks getPageType which
 * list a position shows, trims that list through the build*Page helpers and hands the result to
 * PageViewHolder.bindData. The page count depends on isAppPackageAvailable and isRecentEnabled,
 * and getItemCount and getPageType must agree on the same page order. Bound holders are tracked by
 * position so callers can reach a page's grid, and item clicks flow from each grid back to the
 * single listener set by setListener.
 */
package com.galvonex.newWorkbench.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ocrm.im.R
import com.galvonex.common.util.ScreenUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.ui.view.GridSpaceItemDecoration
import com.galvonex.newWorkbench.model.CustomAppItemBean
import com.galvonex.newWorkbench.model.WorkbenchConfig
import com.galvonex.newWorkbench.util.DensityCacheUtil
import com.galvonex.newWorkbench.widget.NonScrollableRecyclerView
import com.galvonex.utils.AppPackageNameUtils

class CustomAppPagerAdapter(
    private val context: Context
) : RecyclerView.Adapter<CustomAppPagerAdapter.PageViewHolder>() {

    companion object {
        private const val TAG = "newWorkbench"
    }

    // 常用应用
    private var frequentApps: List<CustomAppItemBean> = emptyList()

    // 最近使用
    private var recentApps: List<CustomAppItemBean> = emptyList()

    // 常用Agent
    private var agents: List<CustomAppItemBean> = emptyList()

    private var config: WorkbenchConfig? = null

    /**
     * Per-page caps. The frequent and agent pages keep 9 entries so that their appended extra tile
     * makes 10, which is two full rows of the 5-column grid. The recent page has no extra tile and
     * keeps 10.
     */
    private val frequentLimit = 9
    private val recentLimit = 10
    private val agentLimit = 9

    private var moreAppItem: CustomAppItemBean? = null

    /**
     * Creates the trailing "all_app" tile on first use and returns the same instance afterwards,
     * so every rebuild of the frequent page appends an identical object.
     */
    private fun getMoreAppItem(): CustomAppItemBean {
        return moreAppItem ?: CustomAppItemBean(
            "all_app",
            context.getString(R.string.workbench_normal_more),
            null,
            CustomAppItemBean.Type.FUNCTION,
            null,
            null,
            true,
            0L,
            0,
            true
        ).also { moreAppItem = it }
    }

    private var allAgentItem: CustomAppItemBean? = null

    /**
     * Same lazy caching as the more tile, but this tile has type ALL_AGENT and false as its last
     * constructor flag.
     */
    private fun getAllAgentItem(): CustomAppItemBean {
        return allAgentItem ?: CustomAppItemBean(
            "all_agent",
            context.getString(R.string.workbench_all_agent),
            null,
            CustomAppItemBean.Type.ALL_AGENT,
            null,
            null,
            true,
            0L,
            0,
            false
        ).also { allAgentItem = it }
    }

    /**
     * Example: 12 frequent apps give the first 9 plus the more tile, 10 items in all. With 0 apps
     * the page holds just the more tile, so it is never empty.
     */
    private fun buildFrequentPage(): List<CustomAppItemBean> {
        val limited = if (frequentApps.size > frequentLimit) {
            frequentApps.subList(0, frequentLimit)
        } else {
            frequentApps
        }
        return limited + getMoreAppItem()
    }

    /**
     * Unlike the other two pages nothing is appended here, so an empty recent list yields an empty
     * page. A trimmed result is a subList view backed by recentApps.
     */
    private fun buildRecentPage(): List<CustomAppItemBean> {
        return if (recentApps.size > recentLimit) {
            recentApps.subList(0, recentLimit)
        } else {
            recentApps
        }
    }

    /**
     * Example: 4 agents give those 4 plus the all-agent tile, 5 items, which fill one row.
     */
    private fun buildAgentPage(): List<CustomAppItemBean> {
        val limited = if (agents.size > agentLimit) {
            agents.subList(0, agentLimit)
        } else {
            agents
        }
        return limited + getAllAgentItem()
    }

    /**
     * Each page's grid callback reads this at click time, so a listener set after pages are
     * created still takes effect.
     */
    private var listener: ((CustomAppItemBean) -> Unit)? = null

    // 网格配置：每页5列
    private val spanCount = 5

    /**
     * 绑定的ViewHolder映射，key为页面位置
     */
    private val boundHolders = mutableMapOf<Int, PageViewHolder>()

    /**
     * Drops every tracked holder without touching the views; the map refills as pages are bound
     * again.
     */
    fun clearBoundHolders() {
        boundHolders.clear()
    }

    /**
     * Decides whether the agent page exists. It is re-evaluated on every call, so its answer can
     * change the page count between calls.
     */
    val isAppPackageAvailable: Boolean
        get() = AppPackageNameUtils.isNullPackage(context)

    /**
     * The recent page is shown unless a config disables it; with no config yet it defaults to
     * shown.
     */
    val isRecentEnabled: Boolean
        get() = config?.recentEnable ?: true

    /**
     * 根据位置和平台组合确定页面类型
     * 
     * @param position 页面位置
     * @return 页面类型：
     *   - 0: 常用应用页
     *   - 1: 最近使用页
     *   - 2: 常用Agent页
     *   - -1: 无效位置
     */
    fun getPageType(position: Int): Int {
        // Page order is frequent, then agent when present, then recent. Example: with both extra
        // pages on, positions 0, 1, 2 give types 0, 2, 1. With agent off and recent on, positions
        // 0, 1 give 0, 1. With agent on and recent off, positions 0, 1 give 0, 2.
        if (position == 0) return 0
        val agentPageEnabled = isAppPackageAvailable
        if (agentPageEnabled && position == 1) return 2
        return if (isRecentEnabled && position == if (agentPageEnabled) 2 else 1) 1
        else -1
    }

    /**
     * Must count the same pages getPageType recognises; a position beyond them maps to -1.
     */
    override fun getItemCount(): Int {
        var count = 1 // 常用应用页
        if (isAppPackageAvailable) count++  // 常用Agent
        if (isRecentEnabled) count++ // 最近使用

        return count
    }

    /**
     * viewType is ignored: every page uses the same grid setup and differs only in the items
     * bound. Example at density 3: the side padding is 48px and the decoration spacings are 24px
     * and 36px.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        // 创建RecyclerView，显式设置LayoutParams
        val recyclerView = NonScrollableRecyclerView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            layoutManager = GridLayoutManager(context, spanCount).apply {
                orientation = RecyclerView.VERTICAL
            }
            // 禁用 RecyclerView 自身的嵌套滚动和滚动条
            isNestedScrollingEnabled = false
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            // 仅保留左右内边距
            val density = DensityCacheUtil.getDensity(this@CustomAppPagerAdapter.context)
            val padding = (16 * density).toInt()
            setPadding(padding, 0, padding, 0)
            // 为每页设置独立的间距装饰
            addItemDecoration(
                GridSpaceItemDecoration(
                    spanCount,
                    (8 * density).toInt(),
                    (12 * density).toInt()
                )
            )
        }
        return PageViewHolder(recyclerView)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        // Type -1 falls back to a page holding only the more tile, so a recycled holder does not
        // keep the items it showed before.
        val pageType = getPageType(position)
        val apps = when (pageType) {
            0 -> buildFrequentPage()
            1 -> buildRecentPage()
            2 -> buildAgentPage()
            else -> {
                listOf(getMoreAppItem())
            }
        }
        holder.bindData(apps)
        
        // 保存绑定的ViewHolder引用
        if (boundHolders[position] != holder) {
            boundHolders[position] = holder
        }
    }
    
    /**
     * 获取所有绑定的ViewHolder映射（位置 -> ViewHolder）
     */
    fun getBoundHolders(): Map<Int, PageViewHolder> {
        // Returns the live backing map typed as read-only; its contents change as pages bind and
        // recycle.
        return boundHolders
    }
    
    /**
     * 当ViewHolder被回收时，从映射中移除
     */
    override fun onViewRecycled(holder: PageViewHolder) {
        super.onViewRecycled(holder)
        // If the holder has already lost its position, the scan by identity still removes it, so
        // no entry is left pointing at a recycled view.
        val position = holder.bindingAdapterPosition
        if (position != RecyclerView.NO_POSITION) {
            boundHolders.remove(position)
        } else {
            // 如果获取不到position，遍历映射表查找并移除
            boundHolders.entries.removeIf { it.value == holder }
        }
    }

    fun setConfig(config: WorkbenchConfig?) {
        this.config = config
        // Uses a full refresh because recentEnable can change the page count, not just page
        // contents.
        notifyDataSetChanged()
    }

    fun setListener(listener: (CustomAppItemBean) -> Unit) {
        this.listener = listener
    }

    /**
     * 更新数据，同时更新三类数据
     */
    fun updateData(
        frequent: List<CustomAppItemBean>,
        recent: List<CustomAppItemBean>,
        agents: List<CustomAppItemBean>
    ) {

        YZJLog.debug(
            TAG,
            "CustomAppPagerAdapter.updateData: 常用应用=${frequent.size}, 最近使用=${recent.size}, 常用Agent=${agents.size}"
        )

        // The lists are stored as given, not copied; a trimmed recent page is a view onto this
        // list.
        this.frequentApps = frequent
        this.recentApps = recent
        this.agents = agents
        notifyDataSetChanged()
    }

    /**
     * An inner class so it can reach the outer context, spanCount and listener.
     */
    inner class PageViewHolder(
        internal val recyclerView: RecyclerView
    ) : RecyclerView.ViewHolder(recyclerView) {

        /**
         * One grid adapter per page, installed once in init. Clicks are forwarded to whatever
         * listener the outer adapter holds at that moment.
         */
        private val gridAdapter =
            CustomAppGridViewAdapter(context) { item -> listener?.invoke(item) }
        // 缓存上一次的屏幕状态，用于判断是否需要更新适配器
        private var layoutState: Pair<Boolean, Boolean>? = null

        init {
            recyclerView.adapter = gridAdapter
        }

        /**
         * 绑定页面数据
         */
        fun bindData(apps: List<CustomAppItemBean>) {
            YZJLog.debug(
                TAG,
                "CustomAppPagerAdapter.PageViewHolder.bindData: 应用数量=${apps.size}"
            )

            // 动态设置GridLayoutManager的spanCount
            val layoutManager = recyclerView.layoutManager as? GridLayoutManager
            // Re-applies the column count in case the layout manager's span count differs from
            // spanCount.
            if (layoutManager != null && layoutManager.spanCount != spanCount) {
                layoutManager.spanCount = spanCount
            }

            val isPad = ScreenUtils.isPad()
            val currentOrientation = context.resources.configuration.orientation
            val isLandscape = currentOrientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE
            // A pair of (isPad, isLandscape). setScreenMode runs only when this differs from the
            // last bind, for example after rotation. It always runs on the first bind, because
            // layoutState starts null.
            val currentState = isPad to isLandscape

            // 状态改变时更新适配器
            if (layoutState != currentState) {
                gridAdapter.setScreenMode(isPad, isLandscape)
                layoutState = currentState
            }

            // 设置数据，如果数据有变化才触发重新布局
            val isDataChanged = gridAdapter.submitItems(apps)
            // submitItems reports whether the items changed, and only then is the grid
            // re-measured, so rebinding identical data costs no layout pass. Holders made by
            // onCreateViewHolder always take the NonScrollableRecyclerView branch.
            if (isDataChanged) {
                // 数据有变化时，清除缓存并请求重新布局以适应新数据
                if (recyclerView is NonScrollableRecyclerView) {
                    recyclerView.resetAndRelayout()
                    YZJLog.debug(
                        TAG,
                        "CustomAppPagerAdapter.PageViewHolder.bindData: 数据更新，清除缓存并请求重新布局"
                    )
                } else {
                    recyclerView.requestLayout()
                }
            }
        }

        /**
         * 获取 RecyclerView 实例
         */
        fun getRecyclerView(): RecyclerView = recyclerView
    }
}
