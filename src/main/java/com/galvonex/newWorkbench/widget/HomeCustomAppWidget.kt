/*
 * Shows app items on swipeable pages in a ViewPager2, with a TabLayout kept in step through a
 * TabLayoutMediator whose tab titles come from each page's type. Data comes in through updateApps,
 * which skips unchanged lists, stores them, calls refreshAdapter to apply the stored
 * WorkbenchConfig and rebuild the tabs, and then passes the lists to CustomAppPagerAdapter. The
 * stored lists, config and click listener let onConfigurationChanged build a new adapter and fill
 * it again. cleanup unregisters the listeners, detaches the mediator, cancels any queued layout
 * request and removes the adapter from the pager.
 */
package com.galvonex.newWorkbench.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melvenix.client.databinding.WidgetHomeCustomAppBinding
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.adapter.CustomAppPagerAdapter
import com.galvonex.newWorkbench.model.CustomAppItemBean
import com.galvonex.newWorkbench.model.WorkbenchConfig

class HomeCustomAppWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * LinearLayout. Property initializers run in declaration order, so this binding, viewPager and
     * tabLayout are all set before the init block runs.
     */
    private val binding: WidgetHomeCustomAppBinding = WidgetHomeCustomAppBinding.inflate(
        LayoutInflater.from(context), this, true
    )
    
    private val viewPager: ViewPager2 = binding.viewPager
    private val tabLayout: TabLayout = binding.tabLayout
    
    /**
     * Assigned in setupViewPager and replaced in onConfigurationChanged.
     * isFrequentAgentTabSelected checks isInitialized before using it.
     */
    private lateinit var pagerAdapter: CustomAppPagerAdapter
    /**
     * Stored so it can be reapplied whenever a page is selected and after the adapter is replaced.
     */
    private var onAppClickListener: ((CustomAppItemBean) -> Unit)? = null
    private var workbenchConfig: WorkbenchConfig? = null
    private var onFrequentAgentTabListener: (() -> Unit)? = null // 切换到"常用Agent" tab时的回调

    // 保存 TabLayoutMediator 引用，用于重新创建
    private var tabLayoutMediator: TabLayoutMediator? = null

    // 保存监听器引用，用于清理
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null

    // 保存Runnable引用，用于取消排队的任务
    private var pendingLayoutRunnable: Runnable? = null

    // 保存最新的数据，用于配置变化时恢复
    private var frequentApps: List<CustomAppItemBean> = emptyList()
    private var recentApps: List<CustomAppItemBean> = emptyList()
    private var agentApps: List<CustomAppItemBean> = emptyList()
    
    /**
     * Order matters here. The mediator's tab callback calls pagerAdapter.getPageType, so the
     * adapter must exist before setupTabLayout attaches the mediator.
     */
    init {
        setupViewPager()
        setupTabLayout()
    }
    
    private fun setupViewPager() {
        pagerAdapter = CustomAppPagerAdapter(context)
        viewPager.adapter = pagerAdapter

        // 允许用户滑动切换页面
        viewPager.isUserInputEnabled = true

        // 监听页面切换（同时处理Adapter的设置和事件通知）
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
            // Each time a page is selected, the stored click listener is set on the adapter again,
            // and then the page is checked for the agent type.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // 恢复外部设置的点击监听器
                onAppClickListener?.let {
                    pagerAdapter.setListener(it)
                }
                notifyFrequentAgentTab(position)
            }
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)

                // 当滚动状态变为 IDLE（滚动完成）时，重新布局当前页
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // 获取当前可见的 ViewHolder
                    val currentPosition = viewPager.currentItem
                    // Looks up the adapter's bound holder for the current position. When the
                    // lookup gives null, or the holder has no RecyclerView, the null-safe chain
                    // skips the relayout.
                    val holder = pagerAdapter.getBoundHolders()[currentPosition]
                    holder?.recyclerView?.let { rv ->
                        if (rv is NonScrollableRecyclerView) {
                            // Only a NonScrollableRecyclerView is reset and laid out again once a
                            // swipe settles. Other RecyclerView types are left as they are.
                            rv.resetAndRelayout()
                        }
                    }
                }
            }
        }
        // The same callback instance is kept in the field so cleanup can unregister it.
        viewPager.registerOnPageChangeCallback(pageChangeCallback!!)
    }
    
    private fun setupTabLayout() {
        // 使用 TabLayoutMediator 连接 TabLayout 和 ViewPager2
        // 支持动态 tab 数量
        tabLayoutMediator = createTabLayoutMediator().apply {
            // Attaching fills the TabLayout with one tab per adapter item, using the current item
            // count.
            attach()
        }
        
        // 监听 tab 选择事件
        tabSelectedListener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    val position = it.position
                    // Switches the page with animation. The callbacks then come from
                    // onPageSelected, so nothing else is needed here.
                    viewPager.setCurrentItem(position, true)

                    // 注意：不要在这里处理点击回调，因为 onPageSelected 已经会处理
                    // 这里只需要切换 ViewPager2 的页面即可
                    // onPageSelected 会在页面切换后被调用，然后会触发点击回调
                }
            }
            
            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // 不需要处理
            }
            
            override fun onTabReselected(tab: TabLayout.Tab?) {
                // 不需要处理
            }
        }
        tabLayout.addOnTabSelectedListener(tabSelectedListener!!)
    }
    
    /**
     * 当页面切换到常用Agent tab（页面类型 2）时通知外层
     */
    private fun notifyFrequentAgentTab(position: Int) {
        // The position is mapped through the adapter to a page type instead of being compared
        // directly, because the adapter decides which page sits at each position.
        if (pagerAdapter.getPageType(position) == 2) {
            onFrequentAgentTabListener?.invoke()
        }
    }
    
    /**
     * 刷新 Adapter 的配置，并重建 TabLayoutMediator
     */
    private fun refreshAdapter() {
        // 重新设置配置
        pagerAdapter.setConfig(workbenchConfig)
        
        // 重新创建 TabLayoutMediator，确保它使用最新的 PagerAdapter
        tabLayoutMediator?.detach()
        // The old mediator is detached before the new one is built. Attaching the new one
        // recreates the tabs from the adapter's item count after setConfig.
        tabLayoutMediator = createTabLayoutMediator()
        tabLayoutMediator?.attach()
        // 如果当前选中的 tab 超出新的范围，切换到第一个
        val currentItem = viewPager.currentItem
        val itemCount = pagerAdapter.itemCount
        // Example: with currentItem 2 and a config that now gives itemCount 2, the pager jumps to
        // 0 without animation. With itemCount 0 nothing changes.
        if (currentItem >= itemCount && itemCount > 0) {
            viewPager.setCurrentItem(0, false)
        }
    }
    
    /**
     * 返回 ViewPager2 当前是否选中"常用Agent" Tab
     */
    fun isFrequentAgentTabSelected(): Boolean {
        if (!::pagerAdapter.isInitialized) return false
        val currentPosition = viewPager.currentItem
        return pagerAdapter.getPageType(currentPosition) == 2
    }
    
    fun updateApps(
        frequent: List<CustomAppItemBean>,
        recent: List<CustomAppItemBean>,
        agents: List<CustomAppItemBean>
    ) {
        YZJLog.debug("newWorkbench", "HomeCustomAppWidget.updateApps: 常用应用=${frequent.size}, 最近使用=${recent.size}, 常用Agent=${agents.size}")
        // 检查数据是否真的变化了
        val frequentChanged = frequentApps.size != frequent.size || frequentApps != frequent
        val recentChanged = recentApps.size != recent.size || recentApps != recent
        val agentChanged = agentApps.size != agents.size || agentApps != agents

        if (!frequentChanged && !recentChanged && !agentChanged) {
            YZJLog.debug("newWorkbench", "HomeCustomAppWidget.updateApps: 数据未变化，跳过更新")
            return
        }
        YZJLog.debug("newWorkbench", "HomeCustomAppWidget.updateApps: 数据已变化，开始更新UI（常用应用变化=${frequentChanged}，最近使用变化=${recentChanged}，常用Agent变化=${agentChanged}）")
        // 保存最新的数据
        frequentApps = frequent
        recentApps = recent
        agentApps = agents
        
        // 刷新 Adapter 配置和 TabLayoutMediator
        refreshAdapter()
        // 更新 Adapter 数据
        pagerAdapter.updateData(frequent, recent, agents)
        YZJLog.debug("newWorkbench", "HomeCustomAppWidget.updateApps: UI更新完成")
    }

    fun updateWorkbenchConfig(config: WorkbenchConfig?) {
        YZJLog.debug("newWorkbench", "HomeCustomAppWidget.updateWorkbenchConfig: recentEnable=${config?.recentEnable}, commonEnable=${config?.commonEnable}")
        // A null config is passed through unchanged to the adapter's setConfig by refreshAdapter.
        this.workbenchConfig = config
        // 重新设置配置并重新创建 TabLayoutMediator
        refreshAdapter()
    }
    
    /**
     * Also stored, so the listener survives the adapter replacement in onConfigurationChanged.
     */
    fun setOnAppClickListener(listener: (CustomAppItemBean) -> Unit) {
        onAppClickListener = listener
        // 设置到Adapter中
        pagerAdapter.setListener(listener)
    }

    /**
     * 设置切换到"常用Agent" Tab 时的回调
     */
    fun setOnFrequentAgentTabSelectedListener(listener: (() -> Unit)?) {
        onFrequentAgentTabListener = listener
    }
    
    /**
     * Takes a Boolean instead of an int constant. When hidden, the widget uses GONE, so it takes
     * no layout space.
     */
    fun setVisibility(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }
    
    /**
     * 创建 TabLayoutMediator 的辅助方法
     * 提取出来避免重复代码，并确保配置变化时正确重建
     */
    private fun createTabLayoutMediator(): TabLayoutMediator {
        // The mediator calls this for each position on attach and labels the tab with the title
        // for that page's type.
        return TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            // 只使用文字标签，不使用图标
            val pageType = pagerAdapter.getPageType(position)
            val tabTitle = getTabTitle(pageType)
            tab.text = tabTitle
            // 不设置图标
        }
    }
    
    /**
     * 获取 tab 标题
     */
    private fun getTabTitle(pageType: Int): String {
        // Page types 0, 1 and 2 map to multi-language keys. Any other type gets an empty title.
        return when (pageType) {
            0 -> FlutterMultiLangModel.getFormattedText("my_app", null)
            1 -> FlutterMultiLangModel.getFormattedText("recently", null)
            2 -> FlutterMultiLangModel.getFormattedText("workbench_frequent_agent", null)
            else -> ""
        }
    }
    
    /**
     * 清理资源，避免内存泄漏
     */
    fun cleanup() {
        // Each teardown step is wrapped in its own try, so a failure is logged and the remaining
        // steps still run.
        YZJLog.debug("newWorkbench", "HomeCustomAppWidget.cleanup: 开始清理资源")
        // 取消排队的任务
        pendingLayoutRunnable?.let { runnable ->
            viewPager.removeCallbacks(runnable)
            pendingLayoutRunnable = null
        }

        // 移除 ViewPager2 监听器
        pageChangeCallback?.let {
            try {
                viewPager.unregisterOnPageChangeCallback(it)
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("newWorkbench", "移除 ViewPager2 监听器失败", e)
            }
        }
        pageChangeCallback = null
        
        // 移除 TabLayout 监听器
        tabSelectedListener?.let {
            try {
                tabLayout.removeOnTabSelectedListener(it)
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("newWorkbench", "移除 TabLayout 监听器失败", e)
            }
        }
        tabSelectedListener = null
        
        // 分离 TabLayoutMediator
        tabLayoutMediator?.let {
            try {
                it.detach()
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("newWorkbench", "分离 TabLayoutMediator 失败", e)
            }
        }
        tabLayoutMediator = null
        
        // 清理 Adapter 的 ViewHolder 引用
        try {
            // Releases the adapter's references to its bound holders before the adapter is removed
            // from the pager.
            pagerAdapter.clearBoundHolders()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("newWorkbench", "清理 Adapter ViewHolder 引用失败", e)
        }
        
        // 清空 ViewPager2 的 Adapter
        viewPager.adapter = null
        
        // 清空回调引用，防止内存泄漏
        onAppClickListener = null
        // Dropping both callbacks means later page selections or agent-tab checks invoke nothing.
        onFrequentAgentTabListener = null
        
        // 清空数据引用，帮助GC
        frequentApps = emptyList()
        recentApps = emptyList()
        agentApps = emptyList()
        YZJLog.debug("newWorkbench", "HomeCustomAppWidget.cleanup: 资源清理完成")
    }

    /**
     * The attach and detach overrides only log the stored list sizes and change no state.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        YZJLog.debug("newWorkbench", "HomeCustomAppWidget.onAttachedToWindow: View重新附加到窗口，常用应用=${frequentApps.size}, 最近使用=${recentApps.size}, 常用Agent=${agentApps.size}")
    }

    override fun onDetachedFromWindow() {
        YZJLog.debug("newWorkbench", "HomeCustomAppWidget.onDetachedFromWindow: View从窗口分离，常用应用=${frequentApps.size}, 最近使用=${recentApps.size}, 常用Agent=${agentApps.size}")
        super.onDetachedFromWindow()
    }

    /**
     * Declared public, which widens View's protected method so outside code can call it. The
     * sequence is: new adapter, reapply listener, rebuild mediator, replay stored data, apply
     * config, then a posted layout request.
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        YZJLog.debug("newWorkbench", "HomeCustomAppWidget.onConfigurationChanged: orientation=${newConfig.orientation}, 当前数据 - 常用应用=${frequentApps.size}, 最近使用=${recentApps.size}, 常用Agent=${agentApps.size}")

        // 重新设置adapter（因为配置变化可能导致ViewPager2的内部状态丢失）
        pagerAdapter = CustomAppPagerAdapter(context)
        viewPager.adapter = pagerAdapter

        // 重新设置监听器
        onAppClickListener?.let {
            pagerAdapter.setListener(it)
        }
        // 重新创建 TabLayoutMediator，因为它绑定了旧的 PagerAdapter 引用
        tabLayoutMediator?.detach()
        tabLayoutMediator = createTabLayoutMediator()
        tabLayoutMediator?.attach()

        // 新的adapter没有数据，需要使用内部保存的数据重新更新
        YZJLog.debug("newWorkbench", "HomeCustomAppWidget.onConfigurationChanged: 使用内部保存的数据更新adapter")
        // The new adapter starts empty, so the saved lists are replayed. The config is not yet
        // applied at this point; refreshAdapter applies workbenchConfig next and rebuilds the
        // mediator a second time.
        pagerAdapter.updateData(frequentApps, recentApps, agentApps)
        
        // 使用refreshAdapter()确保配置正确设置
        refreshAdapter()
        
        // 确保内部RecyclerView能够重新布局
        scheduleLayoutRequest()
    }
    
    /**
     * 安排页面重新布局请求
     * 取消之前排队的请求，避免重复和潜在问题
     */
    private fun scheduleLayoutRequest() {
        // 先取消之前排队的请求
        pendingLayoutRunnable?.let { runnable ->
            viewPager.removeCallbacks(runnable)
        }

        // 创建新的请求
        val runnable = Runnable {
            // Clearing the field marks the request as done, so a later schedule or cleanup has
            // nothing stale to remove.
            viewPager.requestLayout()
            // 清除Runnable引用，表示已执行
            pendingLayoutRunnable = null
        }

        // 保存引用并提交
        pendingLayoutRunnable = runnable
        // Posting delays requestLayout until after the current message on the UI thread, once the
        // new adapter and tabs are in place. Any earlier pending request was removed above, so at
        // most one is queued.
        viewPager.post(runnable)
    }
}
