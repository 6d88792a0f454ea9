/*
 * Loads the workbench's data from the repository and exposes it as LiveData: custom apps, recent
 * apps, frequent agents, banner, user score, medal and config. Each loader launches a coroutine in
 * viewModelScope and reports any failure to one shared error stream. Frequent agents are
 * different: they are cached, and only one fetch is tracked in currentJob, so a newer fetch
 * cancels the older one. A refresh can be deferred: markRefreshPending raises a flag, and
 * applyPendingRefresh uses it up exactly once.
 */
package com.galvonex.newWorkbench.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.galvonex.newWorkbench.model.CustomAppItemBean
import com.galvonex.newWorkbench.model.UserMedalBean
import com.galvonex.newWorkbench.model.UserScoreBean
import com.galvonex.newWorkbench.model.WorkbenchBannerBean
import com.galvonex.newWorkbench.model.WorkbenchConfig
import com.galvonex.newWorkbench.repository.WorkbenchRepository

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 工作台相关ViewModel
 */
class WorkbenchViewModel : ViewModel() {
    private val repository = WorkbenchRepository()

    // 自定义应用列表
    private val _customApps = MutableLiveData<List<CustomAppItemBean>>()
    fun getCustomApps(): LiveData<List<CustomAppItemBean>> = _customApps
    
    // 最近使用列表
    private val _recentApps = MutableLiveData<List<CustomAppItemBean>>()
    fun getRecentApps(): LiveData<List<CustomAppItemBean>> = _recentApps
    
    // 常用 Agent 列表
    private val _frequentAgents = MutableLiveData<List<CustomAppItemBean>>()
    fun getFrequentAgents(): LiveData<List<CustomAppItemBean>> = _frequentAgents
    /**
     * Holds the last frequent-agent list that was fetched successfully. Null means there is no
     * cache, so loadFrequentAgents will go to the repository.
     */
    private var cachedAppList: List<CustomAppItemBean>? = null
    private var refreshPending = false

    // 错误消息
    private val _errorMessage = MutableLiveData<String>()
    /**
     * Shared by every loader, so a later failure overwrites an earlier message. A fixed text is
     * used when the exception has no message.
     */
    fun getErrorMessage(): LiveData<String> = _errorMessage

    private val _banner = MutableLiveData<WorkbenchBannerBean?>()
    fun getBanner(): LiveData<WorkbenchBannerBean?> = _banner

    private val _userScore = MutableLiveData<UserScoreBean?>()
    val userScore: LiveData<UserScoreBean?> = _userScore

    private val _userMedal = MutableLiveData<UserMedalBean?>()
    val userMedal: LiveData<UserMedalBean?> = _userMedal

    private val _workbenchConfig = MutableLiveData<WorkbenchConfig?>()
    fun getWorkbenchConfig(): LiveData<WorkbenchConfig?> = _workbenchConfig


    /**
     * Tracks only the frequent-agent fetch. The other loaders launch untracked jobs, so for them
     * the call that finishes last wins.
     */
    private var currentJob: Job? = null

    fun markRefreshPending() {
        refreshPending = true
    }

    /**
     * Clears the flag before acting, so repeated calls do nothing until the next
     * markRefreshPending. With shouldFetch false it only drops the cache and cancels any fetch in
     * flight.
     */
    fun applyPendingRefresh(shouldFetch: Boolean) {
        if (!refreshPending) return
        refreshPending = false
        invalidateFrequentAgents(shouldFetch)
    }

    /**
     * 加载Banner数据
     */
    fun startBannerLoad(){
        loadBannerData()
    }

    /**
     * When forceRefresh is false and a cache exists, the cache is republished synchronously and no
     * coroutine is started. Otherwise the previous fetch is cancelled so its older result cannot
     * overwrite a newer one.
     */
    private fun fetchFrequentAgents(forceRefresh: Boolean) {
        if (!forceRefresh && cachedAppList != null) {
            _frequentAgents.value = cachedAppList ?: emptyList()
            return
        }
        currentJob?.cancel()
        currentJob = viewModelScope.launch {
            try {
                val frequentAgents = repository.fetchFrequentAgents()
                // A job cancelled during the repository call drops its result. It then neither
                // fills the cache nor publishes a value.
                if (isActive) {
                    cachedAppList = frequentAgents
                    _frequentAgents.value = frequentAgents
                }
            } catch (e: CancellationException) {
                // 请求被取消时不提示错误
            } catch (e: Exception) {
                // The CancellationException branch must come before this one.
                // CancellationException is itself an Exception, so otherwise a cancelled fetch
                // would show an error.
                _errorMessage.value = e.message ?: "加载常用 Agent 数据失败"
            } finally {
                // The handle is cleared only if it still points at this coroutine. If a newer
                // fetch has already replaced it, nulling it here would lose the newer job's
                // handle.
                if (currentJob === coroutineContext[Job]) {
                    currentJob = null
                }
            }
        }
    }

    private fun loadBannerData() {
        viewModelScope.launch {
            try {
                val bannerData = repository.fetchBanner()
                _banner.value = bannerData
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "加载 Banner 数据失败"
            }
        }
    }

    /**
     * 加载常用应用数据
     */
    fun loadCustomAppData(){
        viewModelScope.launch {
            try {
                val customApps = repository.fetchCustomAppItems()
                _customApps.value = customApps
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "加载应用数据失败"
            }
        }
    }

    /**
     * 刷新常用 Agent 列表
     */
    fun refreshFrequentAgents() {
        fetchFrequentAgents(true)
    }

    fun loadFrequentAgents() {
        fetchFrequentAgents(false)
    }

    fun loadUserMedal() {
        viewModelScope.launch {
            try {
                val medal = repository.fetchUserMedal()
                _userMedal.value = medal
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "加载勋章数据失败"
            }
        }
    }


    fun loadUserScore() {
        viewModelScope.launch {
            try {
                val score = repository.fetchUserScore()
                _userScore.value = score
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "加载积分数据失败"
            }
        }
    }

    /**
     * 加载工作台配置
     */
    fun loadWorkbenchConfig() {
        viewModelScope.launch {
            try {
                val config = repository.fetchWorkbenchConfig()
                _workbenchConfig.value = config
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "加载工作台配置失败"
            }
        }
    }

    /**
     * Always drops the cache. Reloading goes through a forced fetch, which cancels the old job
     * itself. Not reloading cancels any fetch in flight, so a stale result is not cached
     * afterwards.
     */
    fun invalidateFrequentAgents(shouldReload: Boolean) {
        cachedAppList=null
        if (shouldReload) {
            refreshFrequentAgents()
        } else {
            currentJob?.cancel()
            currentJob = null
        }
    }

    /**
     * 加载最近使用数据
     */
    fun loadRecentAppData(){
        viewModelScope.launch {
            try {
                val recentApps = repository.fetchRecentApps()
                _recentApps.value = recentApps
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "加载最近使用数据失败"
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancel the pending request and drop the banner
        currentJob?.cancel()
        currentJob = null
        _banner.value = null
    }

    /**
     * 点击应用
     */
    fun onCustomAppClick(item: CustomAppItemBean) {
        // 跳过 Agent 及“全部”入口
        if (item.type == CustomAppItemBean.Type.AGENT ||
            item.type == CustomAppItemBean.Type.ALL_AGENT ||
            item.isAllItem) {
            // These entries neither enter the recent list nor get recorded. For any other item,
            // clicking B on a recent list [A, B, C] gives [B, A, C], and an eleventh distinct app
            // pushes the oldest one off the end.
            return
        }

        // 添加到最近使用列表（去重，并保持最新使用的应用在前面）
        val currentRecent = _recentApps.value?.toMutableList() ?: mutableListOf()
        // 移除已存在的相同应用（避免重复）
        currentRecent.removeAll { it.id == item.id }
        // 将最新使用的应用添加到列表开头
        currentRecent.add(0, item)
        // 只保留前 10 条最近使用的应用
        _recentApps.value = currentRecent.take(10)

        // 记录使用
        viewModelScope.launch {
            // The recent list has already changed locally before this call. If recording fails,
            // that change stays and only the error message is posted.
            try {
                repository.recordAppUsage(item.id)
            } catch (e: Exception) {
                _errorMessage.value = e.message ?: "记录应用使用失败"
            }
        }
    }
}
