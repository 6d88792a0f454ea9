/*
 * Holds the all-apps screen state as LiveData: the frequent-app list, edit mode, and categorized
 * apps. loadData runs three repository calls in order in viewModelScope and puts the recent-used
 * preview ahead of the raw categories. Frequent-list edits change only memory, and each one goes
 * through setFrequentApps so the id set stays in step with the list. The originalApps snapshot is
 * what cancelEdit restores, and a successful submitFrequentEdit replaces it. recordRecentUsage
 * moves an app into the "common" category locally instead of reloading.
 */
package com.galvonex.newWorkbench.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.galvonex.logsdk.YZJLog
import com.galvonex.newWorkbench.model.AllAppClassifyBean
import com.galvonex.newWorkbench.model.AllAppItemBean
import com.galvonex.newWorkbench.repository.AllListRepository
import com.galvonex.newWorkbench.utils.AllAppDataProcessor
import com.galvonex.newWorkbench.utils.AppFilterUtil

import kotlinx.coroutines.launch

/**
 * AllApp 页面 ViewModel
 *
 * 管理全部应用列表的数据加载
 */
class AllAppViewModel : ViewModel() {

    companion object

    private val repository = AllListRepository()

    // 常用应用
    private val _frequentApps = MutableLiveData<List<AllAppItemBean>>(emptyList())
    val frequentApps: LiveData<List<AllAppItemBean>> = _frequentApps
    private var originalApps: List<AllAppItemBean> = emptyList() // 进入编辑前的原始数据，用于取消时恢复
    /**
     * Rebuilt from scratch by every setFrequentApps call, so it mirrors _frequentApps only while
     * all list changes go through that method.
     */
    val frequentAppIds = mutableSetOf<String>() // 常用应用 appId 集合，用于 O(1) 查找

    // 编辑状态
    private val _isEditing = MutableLiveData(false)
    val isEditing: LiveData<Boolean> = _isEditing

    // 应用分类列表（由 merged 结果驱动，包含最近使用预览）
    private val _classifies = MutableLiveData<List<AllAppClassifyBean>>(emptyList())
    val classifies: LiveData<List<AllAppClassifyBean>> = _classifies

    // 加载状态
    private val _isLoading = MutableLiveData(false)
    private val isLoading: LiveData<Boolean> = _isLoading

    /**
     * 加载数据
     * - 依次加载常用应用、最近使用和分类
     * - 分类加载完成后，通过 AllAppDataProcessor 统一合并最近使用预览
     */
    fun loadData() {
        viewModelScope.launch {
            _isLoading.value = true
            YZJLog.infoWithTag("newWorkbench", "AllAppViewModel.loadData start")
            try {
                // The calls run one after another, so an exception skips the later ones. Frequent
                // apps and the snapshot may already be set when that happens.
                val frequent = repository.getFrequentApps()
                setFrequentApps(frequent)
                originalApps = frequent.toList()

                val recent = repository.getRecentUsedClassify()

                val rawClassifies = repository.getAllAppClassifies()
                // An empty recent list is passed as null, so only a non-empty recent group can be
                // placed ahead of the raw categories.
                val merged = AllAppDataProcessor.prependPreview(recent.takeIf { it.list.isNotEmpty() }, rawClassifies)

                _classifies.value = merged
                YZJLog.infoWithTag(
                    "newWorkbench",
                    "AllAppViewModel.loadData ok: frequent=${frequent.size}, recent=${recent.list.size}, rawClassifies=${rawClassifies.size}, merged=${merged.size}"
                )
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("newWorkbench", "AllAppViewModel.loadData failed: ${e.message}", e)
            } finally {
                // Runs on both success and failure, so the loading flag never stays true after a
                // failed load.
                _isLoading.value = false
            }
        }
    }

    /**
     * 上报最近使用并将应用移动到 common 分类
     * - 接口上报由 Repository 负责，ViewModel 负责本地缓存同步
     * - 上报后即时操作 _classifies 内存数据做位置变更，避免全量刷新
     */
    fun recordRecentUsage(appId: String) {
        viewModelScope.launch {
            repository.isWorkbenchAppValid(appId)
            moveToCommonCategory(appId)
        }
    }

    /**
     * 在本地移动应用到 common 分类（精准更新，不全量刷新）
     * - 如果 common 已存在，将应用插入到首个位置（去重，避免已存在的情况下重复插入）
     * - 如果 common 不存在，直接创建 common 到 _classifies 首位
     * - 完全在内存中操作，不触发全量刷新
     */
    private fun moveToCommonCategory(appId: String) {
        val current = _classifies.value ?: return
        // Stops silently if categories are not loaded yet or no category contains the appId. The
        // first match across all categories supplies the item.
        val app = current.flatMap { it.list }.firstOrNull { it.appId == appId } ?: return

        // 深复制分类列表
        val updated = current.map { AllAppClassifyBean(it.categoryName, it.list.toMutableList(), it.cseq) }.toMutableList()

        val commonIdx = updated.indexOfFirst { it.categoryName == "common" }
        if (commonIdx >= 0) {
            // 已存在：插入首位并去重，限制 top 11
            val common = updated[commonIdx]
            // The app goes first and any older copy is dropped. For example, common [B, A, C] with
            // appId A becomes [A, B, C], and take(11) then keeps at most 11 entries.
            val newList = mutableListOf(app).apply { addAll(common.list.filter { it.appId != appId }) }
            updated[commonIdx] = common.copy(list = newList.take(11).toMutableList())
        } else {
            // 不存在：创建 common 分类并置顶
            updated.add(0, AllAppClassifyBean("common", mutableListOf(app), cseq = Int.MAX_VALUE))
        }

        _classifies.value = updated
    }

    /**
     * 设置常用应用
     */
    fun setFrequentApps(apps: List<AllAppItemBean>) {
        frequentAppIds.clear()
        for (item in apps) {
            frequentAppIds.add(item.appId)
        }
        // A copy is published, so later changes to the caller's list do not reach observers.
        _frequentApps.value = apps.toList()
    }

    /**
     * 进入/退出编辑状态，状态未变化时直接返回
     */
    fun setEditState(value: Boolean) {
        // Skips repeated values, so observers and the log see only real changes.
        if (_isEditing.value == value) return
        YZJLog.infoWithTag("newWorkbench", "AllAppViewModel.setEditState: $value")
        _isEditing.value = value
    }

    /**
     * 取消编辑：恢复到进入编辑前的原始数据，然后退出编辑状态
     */
    fun cancelEdit() {
        YZJLog.infoWithTag("newWorkbench", "AllAppViewModel.cancelEdit: restore size=${originalApps.size}")
        setFrequentApps(originalApps)
        setEditState(false)
    }

    /**
     * 添加应用到常用列表
     * 仅更新内存数据，不立即调用接口
     */
    fun addToFrequent(app: AllAppItemBean) {
        // An app whose id is already frequent is ignored, which prevents duplicates.
        if (frequentAppIds.contains(app.appId)) return
        val list = _frequentApps.value?.toMutableList() ?: mutableListOf()
        list.add(app)
        YZJLog.infoWithTag("newWorkbench", "AllAppViewModel.addToFrequent: ${app.appId}, size=${list.size}")
        setFrequentApps(list)
    }

    /**
     * 从常用列表移除应用
     * 仅更新内存数据，不立即调用接口
     */
    fun removeFromFrequent(app: AllAppItemBean) {
        val list = _frequentApps.value?.toMutableList() ?: return
        // Removes every entry with that id, not just the first.
        list.removeAll { it.appId == app.appId }
        setFrequentApps(list)
    }

    /**
     * 重新排序常用列表
     * 仅更新内存数据，不立即调用接口
     */
    fun reorderFrequent(fromIndex: Int, toIndex: Int) {
        val list = _frequentApps.value?.toMutableList() ?: return
        // Out-of-range indices make this a no-op. For example, [A, B, C] with from 0 and to 2
        // becomes [B, C], then [B, C, A].
        if (fromIndex !in list.indices || toIndex !in list.indices) return
        val item = list.removeAt(fromIndex)
        list.add(toIndex, item)
        setFrequentApps(list)
    }

    /**
     * 提交常用列表编辑结果到服务器
     * 过滤掉排除列表中的应用和指定类型的应用后通过 Repository 调用接口
     * @param onComplete 操作结果回调，true 表示保存成功
     */
    fun submitFrequentEdit(onComplete: (Boolean) -> Unit) {
        viewModelScope.launch {
            val allApps = _frequentApps.value ?: emptyList()
            // The filter only limits which ids are sent. The local list still keeps excluded apps
            // and types. A null type becomes "" before the scope check.
            val filtered = allApps.filter { app ->
                app.appId !in AppFilterUtil.getExcludedAppIds() &&
                        (app.type?.uppercase() ?: "") !in AppFilterUtil.getDeskScopes()
            }
            val ids = filtered.map { it.appId }
            YZJLog.infoWithTag("newWorkbench", "AllAppViewModel.submitFrequentEdit: count=${ids.size}")
            val result = repository.saveFrequentApps(ids)
            if (result) {
                // The new snapshot is the unfiltered local list, not the ids that were saved.
                originalApps = _frequentApps.value?.toList() ?: emptyList()
                setEditState(false)
            }
            YZJLog.infoWithTag("newWorkbench", "AllAppViewModel.submitFrequentEdit result=$result")
            // Called for both outcomes. Edit mode and the snapshot change only when the save
            // returns true.
            onComplete(result)
        }
    }
}
