/*
 * Holds the state behind an all-agents screen: a frequent-agents list that is edited locally and
 * sent to the repository on submit, and a row of tabs whose agent lists are loaded page by page
 * and cached by tab index. loadData must run first. It fills the frequent list and its backup,
 * rebuilds the tabs with the recent tab at index 0, clears the cache and loads tab 0. Tab
 * selection and loadMore read the cache and start loads through loadTabPage, which uses
 * _frequentEditState as a single busy flag. Only the selected tab's cached list is pushed into
 * tabItems and loadingState.
 */
package com.galvonex.newWorkbench.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.model.AgentItemBean
import com.galvonex.newWorkbench.model.AgentTabBean
import com.galvonex.newWorkbench.model.AgentTabCache
import com.galvonex.newWorkbench.repository.AllListRepository
import kotlinx.coroutines.launch

/**
 * 全部助理页面 ViewModel
 *
 * 职责：
 * - 管理常用助理列表（加载、添加、删除、移动、提交）
 * - 管理标签页（最近使用 + 分类）
 * - 管理标签页下的助理列表（分页加载）
 * - 管理编辑状态
 *
 * 线程：所有 LiveData 更新均在主线程执行
 */
internal class AllAgentViewModel : ViewModel() {

    companion object

    private val repository = AllListRepository()

    // ========== 常用列表 ==========

    private val _frequentItems = MutableLiveData<List<AgentItemBean>>(emptyList())
    /** 常用助理列表 */
    val frequentItems: LiveData<List<AgentItemBean>> = _frequentItems

    /** 常用助理ID集合，用于去重 */
    private val _frequentIds = mutableSetOf<String>()
    /**
     * This is a read-only view of the live set, so callers see later changes made by
     * setFrequentAgents.
     */
    val frequentIds: Set<String> get() = _frequentIds

    /** 编辑前备份，用于取消时恢复 */
    private var backupFrequent: List<AgentItemBean> = emptyList()

    private val _tabs = MutableLiveData<List<AgentTabBean>>(emptyList())
    /** 标签页列表 */
    val tabs: LiveData<List<AgentTabBean>> = _tabs

    private val _tabItems = MutableLiveData<List<AgentItemBean>>(emptyList())
    /** 当前选中标签页的助理列表 */
    val tabItems: LiveData<List<AgentItemBean>> = _tabItems

    private val _selectedTabIndex = MutableLiveData(0)
    /** 当前选中标签页索引 */
    val selectedTabIndex: LiveData<Int> = _selectedTabIndex

    /**
     * Holds the selected tab's hasMore flag, and starts as true before any tab has loaded.
     */
    private val _loadingState = MutableLiveData(true)
    /** 当前标签页是否还有更多数据 */
    val loadingState: LiveData<Boolean> = _loadingState

    private val _editState = MutableLiveData(false)
    /** 编辑状态记录 */
    val editState: LiveData<Boolean> = _editState

    /**
     * Set while loadData or a tab page load runs; loadMore and loadTabPage do nothing while it is
     * true.
     */
    private val _frequentEditState = MutableLiveData(false)
    /** 是否正在加载 */
    private val frequentEditState: LiveData<Boolean> = _frequentEditState

    // ========== 标签页助理缓存 ==========

    private val tabCache: MutableMap<Int, AgentTabCache> = mutableMapOf()

    // ========== 常用助理 ==========

    /**
     * 添加应用到常用列表（暂存，需点"提交"才生效）
     * 已存在时跳过
     */
    fun addToFrequent(agent: AgentItemBean) {
        // Agents without an id are ignored, and duplicates are rejected through the id set rather
        // than by scanning the list.
        val id = agent.id ?: return
        if (_frequentIds.contains(id)) return

        val current = _frequentItems.value?.toMutableList() ?: mutableListOf()
        current.add(agent)
        YZJLog.debug("newWorkbench", "AllAgentViewModel.addToFrequent: $id, size=${current.size}")
        setFrequentAgents(current)
    }

    /**
     * 从常用列表删除某个应用（暂存，需点"提交"才生效）
     */
    fun removeFromFrequent(agent: AgentItemBean) {
        val id = agent.id ?: return
        val current = _frequentItems.value?.toMutableList() ?: return
        // Removes every entry with that id, not just the first one.
        current.removeAll { it.id == id }
        setFrequentAgents(current)
    }

    /**
     * 移动常用列表中的位置
     */
    fun moveFrequent(from: Int, to: Int) {
        val current = _frequentItems.value?.toMutableList() ?: return
        // Both indices refer to the list before removal: for [A, B, C] and moveFrequent(0, 2),
        // removing A gives [B, C] and inserting at 2 gives [B, C, A].
        if (from !in current.indices || to !in current.indices) return
        val item = current.removeAt(from)
        current.add(to, item)
        setFrequentAgents(current)
    }

    /**
     * 提交常用助理列表到服务器
     * @param onComplete 回调：true=提交成功，false=提交失败
     */
    fun submitFrequentEdit(onComplete: (Boolean) -> Unit) {
        viewModelScope.launch {
            // Null and empty ids are dropped, so the submitted order is the list's order minus
            // those entries.
            val ids = (_frequentItems.value ?: emptyList()).mapNotNull { it.id?.takeIf { id -> id.isNotEmpty() } }
            YZJLog.debug("newWorkbench", "AllAgentViewModel.submitFrequentEdit: count=${ids.size}")
            val submitSuccess = repository.replaceFrequentAgents(ids)
            // On failure the backup and edit state are left unchanged, so editing continues and
            // cancelEdit still restores the last loaded or submitted list.
            if (submitSuccess) {
                backupFrequent = _frequentItems.value?.toList() ?: emptyList()
                setEditState(false)
            }
            YZJLog.debug("newWorkbench", "AllAgentViewModel.submitFrequentEdit result=$submitSuccess")
            onComplete(submitSuccess)
        }
    }

    /**
     * 取消编辑，恢复到编辑前的状态
     */
    fun cancelEdit() {
        YZJLog.debug("newWorkbench", "AllAgentViewModel.cancelEdit: restore size=${backupFrequent.size}")
        setFrequentAgents(backupFrequent)
        setEditState(false)
    }

    /** 更新常用助理列表（内部方法） */
    private fun setFrequentAgents(list: List<AgentItemBean>) {
        // The id set is rebuilt from scratch on each update to keep it in step with the list. An
        // item with an empty id stays in the list but is left out of the set.
        _frequentIds.clear()
        list.forEach { agent ->
            agent.id?.takeIf { it.isNotEmpty() }?.let { _frequentIds.add(it) }
        }
        // A copy is posted so later changes to the caller's mutable list do not alter the LiveData
        // value.
        _frequentItems.value = list.toList()
    }

    // ========== 标签页 ==========

    /**
     * 加载数据：常用助理 + 标签页
     * 标签页加载后自动绑定默认选中（index=0）
     */
    fun loadData() {
        viewModelScope.launch {
            // Marks the view model busy for the whole load, so loadTabPage drops tab selections
            // made meanwhile and loadSelectedTabIfPending picks them up afterwards.
            _frequentEditState.value = true
            YZJLog.debug("newWorkbench", "AllAgentViewModel.loadData start")
            try {
                val frequent = repository.getFrequentAgents()
                setFrequentAgents(frequent)
                backupFrequent = frequent.toList()

                val categories = repository.getAgentCategories()
                val tabList = mutableListOf<AgentTabBean>()
                // 最近使用 tab 置首
                tabList.add(AgentTabBean.createRecentTab())
                // 后端分类追加
                categories.forEach { cat ->
                    tabList.add(AgentTabBean(cat.name ?: "", cat.value))
                }
                // 重置标签缓存
                tabCache.clear()
                _tabs.value = tabList
                // 默认选中第一个 tab，触发其内容加载
                _selectedTabIndex.value = 0
                // Called directly rather than through loadTabPage, because the busy flag is
                // already set here and loadTabPage would return at once.
                loadTabPageInternal(0, refresh = true)
                YZJLog.debug("newWorkbench", "AllAgentViewModel.loadData ok: frequent=${frequent.size}, tabs=${tabList.size}")
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("newWorkbench", "AllAgentViewModel.loadData failed: ${e.message}", e)
            } finally {
                _frequentEditState.value = false
                // Runs even when loading failed, and loads the first page of a different tab
                // picked during the load.
                loadSelectedTabIfPending(0)
            }
        }
    }

    /**
     * 切换选中的标签页
     */
    fun onTabSelected(index: Int) {
        if (index < 0) return
        val tabs = _tabs.value ?: return
        if (index >= tabs.size) return
        YZJLog.debug("newWorkbench", "AllAgentViewModel.onTabSelected: index=$index, name=${tabs[index].name}")
        _selectedTabIndex.value = index

        val cache = tabCache[index]
        // An entry can exist with loaded still false when its first request threw, so such a tab
        // is requested again.
        if (cache != null && cache.loaded) {
            // 已缓存，立即更新
            _tabItems.value = cache.list.toList()
            _loadingState.value = cache.hasMore
        } else {
            // 加载第一页
            loadTabPage(index, refresh = true)
        }
    }

    /**
     * 加载标签页更多数据
     */
    fun loadMore() {
        val currentTab = _selectedTabIndex.value ?: return
        val cache = tabCache[currentTab] ?: return
        // No new page is requested while another load is busy; the call is simply ignored.
        if (_frequentEditState.value == true) return
        if (cache.hasMore) {
            YZJLog.debug("newWorkbench", "AllAgentViewModel.loadMore: tab=$currentTab, page=${cache.page}")
            loadTabPage(currentTab, refresh = false)
        }
    }

    /** 加载指定标签页（内部方法） */
    private fun loadTabPage(tabIndex: Int, refresh: Boolean) {
        viewModelScope.launch {
            // The flag is read and set on the main thread, so only one page load runs at a time. A
            // request made while one is running is dropped, not queued; a selected tab left unloaded
            // is loaded once the running load ends.
            if (_frequentEditState.value == true) return@launch
            _frequentEditState.value = true
            try {
                loadTabPageInternal(tabIndex, refresh)
            } finally {
                _frequentEditState.value = false
                loadSelectedTabIfPending(tabIndex)
            }
        }
    }

    /** 当前选中的标签页在忙碌期间被选中且尚未加载时，补加载其第一页 */
    private fun loadSelectedTabIfPending(finishedIndex: Int) {
        val selected = _selectedTabIndex.value ?: return
        // The tab that just finished is not reloaded here, even if its load failed and left it
        // unloaded.
        if (selected != finishedIndex && tabCache[selected]?.loaded != true) {
            loadTabPage(selected, refresh = true)
        }
    }

    private suspend fun loadTabPageInternal(tabIndex: Int, refresh: Boolean) {
        val tabs = _tabs.value ?: return
        if (tabIndex < 0 || tabIndex >= tabs.size) return
        val tab = tabs[tabIndex]
        // getOrPut creates the entry before the request, so a failed first load leaves an entry
        // whose loaded flag is still false.
        val cache = tabCache.getOrPut(tabIndex) { AgentTabCache() }
        // A refresh always proceeds; an append proceeds only while hasMore is true.
        if (!refresh && !cache.hasMore) return

        try {
            if (tab.isRecent) {
                // 最近使用：单次全量
                val recent = repository.getRecentAgents()
                cache.list = recent.toMutableList()
                cache.page = 1
                cache.hasMore = false
                cache.loaded = true
            } else {
                // 常规分类：分页加载
                val nextPage = if (refresh) 1 else cache.page + 1
                val result = repository.getFullAgents(
                    page = nextPage,
                    category = tab.categoryValue
                )
                if (refresh) {
                    cache.list = result.list.toMutableList()
                } else {
                    cache.list.addAll(result.list)  // 追加，不去重
                }
                cache.page = nextPage
                // With a server total, hasMore compares the accumulated count: 40 items after page
                // 2 with a total of 45 gives true. Without a total, a page of 20 or more items
                // means more may follow, so 20 gives true and 15 gives false. An empty page always
                // ends paging.
                cache.hasMore = if (result.list.isEmpty()) {
                    false
                } else if (result.total > 0) {
                    cache.list.size < result.total
                } else {
                    result.list.size >= 20
                }
                cache.loaded = true
            }
            // 只更新当前显示的 tab
            if (_selectedTabIndex.value == tabIndex) {
                _tabItems.value = cache.list.toList()
                _loadingState.value = cache.hasMore
            }
            YZJLog.debug("newWorkbench", "AllAgentViewModel.loadTabPage: index=$tabIndex, refresh=$refresh, size=${cache.list.size}, hasMore=${cache.hasMore}")
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("newWorkbench", "AllAgentViewModel.loadTabPage failed: ${e.message}", e)
        }
    }

    // ========== 编辑状态 ==========

    /**
     * 设置编辑状态
     */
    fun setEditState(editing: Boolean) {
        // Skips the log and the LiveData update when the value is unchanged, so observers only see
        // real transitions.
        if (_editState.value == editing) return
        YZJLog.debug("newWorkbench", "AllAgentViewModel.setEditState: $editing")
        _editState.value = editing
    }
}
