/*
 * Runs the skill list screen from one ViewModel that keeps an immutable SkillHomeUiState in a
 * LiveData and emits toasts, refresh-finished signals and detail-open payloads as one-shot
 * SingleLiveData events. refreshHome loads two recommendation lists in parallel and starts a
 * page-1 list refresh, and loadMore appends later pages. A generation counter, bumped whenever
 * list jobs are cancelled, lets late responses and finally blocks of superseded requests see that
 * they are stale and leave state alone. Skill toggles update the list at once and roll back on
 * error, with at most one tracked request per skill id.
 */
package com.galvonex.voiceassistant.skill.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.common.list.PagedListHelper
import com.galvonex.common.network.RepositoryResult
import com.galvonex.utils.SingleLiveData
import com.galvonex.voiceassistant.skill.SkillLangHelper
import com.galvonex.voiceassistant.skill.data.SkillCategory
import com.galvonex.voiceassistant.skill.data.SkillManagementListPageDto
import com.galvonex.voiceassistant.skill.data.isSkillMarketSource
import com.galvonex.voiceassistant.skill.data.toSkillItem
import com.galvonex.voiceassistant.skill.model.SkillDetailOpenPayload
import com.galvonex.voiceassistant.skill.model.SkillItem
import com.galvonex.voiceassistant.skill.model.SkillSourceType
import com.galvonex.voiceassistant.skill.model.toDetailItem
import com.galvonex.voiceassistant.skill.repository.SkillRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 能力列表页面 ViewModel
 *
 * 单 ViewModel 管理 UI 状态 + 数据加载，通过 SingleLiveData 发出一次性事件。
 */
class SkillHomeViewModel : ViewModel() {

    /**
     * The repository is created here directly, so every network call in this class goes through
     * this single instance.
     */
    private val repository = SkillRepository()

    // ─── UI State（合并为单个 LiveData）────────────────────────────────────────
    private val uiState = MutableLiveData(SkillHomeUiState())
    val uiStateData: MutableLiveData<SkillHomeUiState> get() = uiState

    /**
     * Falls back to a fresh default state when the LiveData holds null, so transforms always have
     * a receiver.
     */
    private val currentState: SkillHomeUiState
        get() = uiState.value ?: SkillHomeUiState()

    /**
     * Reads, transforms and writes back in one step, which assigns LiveData.value and must
     * therefore run on the main thread, as viewModelScope's default dispatcher does.
     */
    private fun updateState(transform: SkillHomeUiState.() -> SkillHomeUiState) {
        uiState.value = currentState.transform()
    }

    /**
     * With replace the page becomes the whole list, otherwise it is merged into the current items
     * by id. Non-positive pageNum or pageSize in the response fall back to the requested page and
     * the existing size, and a negative total becomes 0.
     */
    private fun applyPageResponse(
        response: SkillManagementListPageDto,
        requestedPageNum: Int,
        replace: Boolean,
    ) {
        val apiSkills = response.list.orEmpty()
        val newItems = apiSkills.mapNotNull { it.toSkillItem() }
        updateState {
            val mergedItems = if (replace) {
                newItems
            } else {
                PagedListHelper.mergeByKey(skillPage.items, newItems) { it.id }
            }
            // For example, if page 2 was requested and the server answers pageNum 0, the stored
            // pageNum becomes 2, so the next loadMore asks for page 3.
            val nextPageNum = if (response.pageNum > 0) response.pageNum else requestedPageNum
            val total = response.total.coerceAtLeast(0)
            val pageSize = if (response.pageSize > 0) response.pageSize else skillPage.pageSize
            copy(
                skillPage = skillPage.copy(
                    items = mergedItems,
                    pageNum = nextPageNum,
                    hasMore = PagedListHelper.isBeforeLimit(mergedItems.size, total),
                    hasLoaded = true,
                    total = total,
                    pageSize = pageSize,
                ),
                displayItems = mergedItems,
            )
        }
        // Only full reloads signal completion, so an appended page does not fire
        // loadingFinishedEvent.
        if (replace) {
            loadingFinishedEvent.value = true
        }
    }

    /**
     * Changes only the enabled flag of the matching id and writes the same list to both skillPage
     * and displayItems so they stay identical.
     */
    private fun applySkillEnabled(skillId: String, enabled: Boolean) {
        updateState {
            val updatedItems = skillPage.items.map { skill ->
                if (skill.id == skillId) skill.copy(enabled = enabled) else skill
            }
            copy(
                skillPage = skillPage.copy(items = updatedItems),
                displayItems = updatedItems,
            )
        }
    }

    // 取消列表请求并使旧请求的结果失效
    private fun cancelPendingJobs() {
        refreshJob?.cancel()
        loadMoreJob?.cancel()
        // Bumping generation makes any response still in flight fail isCurrentRequest, and makes
        // its finally block skip clearing loading flags that the newer request now owns.
        generation++
    }

    /**
     * A response is applied only if no cancel happened since it started and the keyword and
     * category it was made for are still the ones on screen.
     */
    private fun isCurrentRequest(
        requestGeneration: Int,
        keyword: String,
        category: SkillCategory,
    ): Boolean {
        if (requestGeneration != generation) return false

        val state = currentState
        return state.keyword == keyword && state.selectedCategory == category
    }

    private var keywordJob: Job? = null
    private var refreshJob: Job? = null
    private var loadMoreJob: Job? = null
    private var detailJob: Job? = null
    /**
     * Keyed by skill id, so toggles of different skills run side by side while a repeat toggle of
     * one skill replaces its own job.
     */
    private val toggleJobs = mutableMapOf<String, Job>()
    private var generation = 0
    private var initialized = false

    // ─── 一次性事件（SingleLiveData，不会粘性重发）──────────────────────────────
    val toastEvent = SingleLiveData<String>()

    /** 列表刷新完成事件 */
    val loadingFinishedEvent = SingleLiveData<Boolean>()
    val detailOpenEvent = SingleLiveData<SkillDetailOpenPayload>()

    /**
     * Guards against a repeat start, so calling it again for the same ViewModel does not reload.
     */
    fun ensureInitialized() {
        if (initialized) return
        initialized = true
        refreshHome()
    }

    /**
     * The recommendation coroutine runs alongside the list refresh started at the end of this
     * method, which is not awaited. A failed recommendation call keeps the previous list for that
     * section.
     */
    fun refreshHome() {
        viewModelScope.launch {
            val recommendDeferred = async { repository.fetchHomeRecommends() }
            val todayDeferred = async { repository.fetchTodayRecommends() }
            val recommendResult = recommendDeferred.await()
            val todayResult = todayDeferred.await()
            updateState {
                var next = this
                if (recommendResult is RepositoryResult.Success) {
                    next = next.copy(
                        recommendSkills = recommendResult.data.orEmpty().sortedBy { it.sort }
                    )
                }
                if (todayResult is RepositoryResult.Success) {
                    next = next.copy(
                        todayRecommends = todayResult.data.orEmpty().sortedBy { it.sort }
                    )
                }
                next
            }
        }
        refreshSkillList()
    }

    /**
     * The same category is re-requested only while the list has never loaded, so a first load that
     * failed can be retried.
     */
    fun changeCategory(category: SkillCategory) {
        if (currentState.selectedCategory == category && currentState.skillPage.hasLoaded) {
            return
        }
        updateState { copy(selectedCategory = category) }
        refreshSkillList()
    }

    /**
     * Debounces typing: each call cancels the previous keywordJob, so only a keyword that stays
     * unchanged for 300 ms reaches the server. isRefreshing is shown at once, and stale list
     * results are already invalidated.
     */
    fun changeKeyword(keyword: String) {
        if (currentState.keyword == keyword) return
        cancelPendingJobs()
        updateState { copy(keyword = keyword, isRefreshing = true) }
        keywordJob?.cancel()
        keywordJob = viewModelScope.launch {
            delay(300)
            refreshSkillList()
        }
    }

    private fun refreshSkillList() {
        cancelPendingJobs()
        val requestGeneration = generation
        // The first load shows isLoading, later ones show isRefreshing, so the UI can tell an
        // empty first screen from pull-to-refresh.
        val showInitialLoading = !currentState.skillPage.hasLoaded
        refreshJob = viewModelScope.launch {
            try {
                updateState { if (showInitialLoading) copy(isLoading = true) else copy(isRefreshing = true) }
                loadPage(pageNum = 1, replace = true, requestGeneration = requestGeneration)
            } finally {
                // The flags are cleared only by the newest request. A cancelled request returns
                // here with an old generation and leaves the newer request's spinner alone, and
                // the newest clears isLoadingMore too because a refresh cancels any load-more.
                if (requestGeneration == generation) {
                    updateState { copy(isLoading = false, isRefreshing = false, isLoadingMore = false) }
                }
            }
        }
    }

    /**
     * 加载更多
     */
    fun loadMore() {
        // Paging is refused while any load is running, before the first page has arrived, or once
        // hasMore is false, so two appends cannot overlap.
        val state = currentState
        if (state.isLoading || state.isRefreshing || state.isLoadingMore) return
        if (loadMoreJob?.isActive == true) return
        if (!state.skillPage.hasLoaded || !state.skillPage.hasMore) return
        val nextPageNum = state.skillPage.pageNum + 1
        updateState { copy(isLoadingMore = true) }
        val requestGeneration = generation
        loadMoreJob = viewModelScope.launch {
            try {
                loadPage(nextPageNum, replace = false, requestGeneration = requestGeneration)
            } finally {
                if (requestGeneration == generation) {
                    updateState { copy(isLoadingMore = false) }
                }
            }
        }
    }

    /**
     * The keyword and category are captured before the suspend call so that isCurrentRequest can
     * compare them with whatever the user has selected by the time the response arrives. A
     * non-positive stored pageSize falls back to 20.
     */
    private suspend fun loadPage(pageNum: Int, replace: Boolean, requestGeneration: Int) {
        val keyword = currentState.keyword
        val category = currentState.selectedCategory
        val pageSize = currentState.skillPage.pageSize.takeIf { it > 0 } ?: 20
        // A non-blank keyword searches across all categories and ignores the selected tab.
        val queryCategory = if (keyword.isNotBlank()) SkillCategory.ALL.value else category.value
        when (val result = repository.fetchManagementList(
            type = "skillMarket",
            keyword = keyword,
            pageNum = pageNum,
            pageSize = pageSize,
            showVisibledType = "all",
            skillCategory = queryCategory,
        )) {
            is RepositoryResult.Success -> {
                if (!isCurrentRequest(requestGeneration, keyword, category)) return
                // A successful result with no body is treated as a failure and shows the generic
                // message.
                val response = result.data ?: run {
                    toastEvent.value = requestFailedMessage
                    return
                }
                applyPageResponse(response, pageNum, replace)
            }
            is RepositoryResult.Error -> {
                if (!isCurrentRequest(requestGeneration, keyword, category)) return
                toastEvent.value = result.message
            }
        }
    }

    fun onSkillClick(item: SkillItem) {
        openSkillDetail(
            skillName = item.id,
            source = item.apiSource,
            version = item.version,
        )
    }

    /**
     * While a detail request is active, further taps are ignored so one tap opens one detail page.
     * Blank names are dropped after trimming.
     */
    private fun openSkillDetail(skillName: String, source: String, version: String) {
        if (detailJob?.isActive == true) return
        val trimmedSkillName = skillName.trim()
        if (trimmedSkillName.isEmpty()) return
        val requestVersion = if (isSkillMarketSource(source)) version else version

        detailJob = viewModelScope.launch {
            when (val result = repository.fetchSkillDetail(
                skillName = trimmedSkillName,
                source = source,
                version = requestVersion,
            )) {
                is RepositoryResult.Success -> {
                    // A response that cannot be converted to a detail item is reported like a
                    // failed request instead of opening an empty page.
                    val detailItem = result.data?.toDetailItem()
                    if (detailItem == null) {
                        toastEvent.value = requestFailedMessage
                    } else {
                        detailOpenEvent.value = SkillDetailOpenPayload(
                            skillName = trimmedSkillName,
                            source = source,
                            version = requestVersion,
                            detail = detailItem,
                        )
                    }
                }
                is RepositoryResult.Error -> toastEvent.value = result.message
            }
        }
    }

    /**
     * Unknown ids, default skills and no-op toggles return before anything changes. Otherwise the
     * switch flips optimistically before the server answers.
     */
    fun toggleSkill(skillId: String, enabled: Boolean) {
        val item = currentState.skillPage.items.firstOrNull { it.id == skillId } ?: return
        if (item.isDefault) {
            toastEvent.value = SkillLangHelper.getAppString(R.string.ai_assistant_skill_default_disable_forbidden)
            return
        }
        if (item.enabled == enabled) return

        applySkillEnabled(skillId, enabled)
        toggleJobs[skillId]?.cancel()
        toggleJobs[skillId] = viewModelScope.launch {
            try {
                when (val result = repository.setSkillVisible(skillId, item.apiSource, enabled)) {
                    is RepositoryResult.Success -> {
                        toastEvent.value = if (enabled) {
                            SkillLangHelper.getAppString(R.string.ai_assistant_skill_enabled_toast)
                        } else {
                            SkillLangHelper.getAppString(R.string.ai_assistant_skill_disabled_toast)
                        }
                    }
                    is RepositoryResult.Error -> {
                        // On failure the optimistic change is undone, so the switch reflects the
                        // server state again.
                        applySkillEnabled(skillId, !enabled)
                        toastEvent.value = result.message
                    }
                }
            } finally {
                // The entry is removed only if it still points at this coroutine. A job cancelled
                // by a newer toggle of the same skill must not remove its replacement.
                if (toggleJobs[skillId] === coroutineContext[Job]) {
                    toggleJobs.remove(skillId)
                }
            }
        }
    }

    /**
     * Only personal skills can be deleted. A successful delete reloads the list from page 1 and
     * does not remove the item locally.
     */
    fun deleteSkill(item: SkillItem) {
        if (item.sourceType != SkillSourceType.PERSONAL) {
            toastEvent.value = SkillLangHelper.getAppString(R.string.ai_assistant_skill_default_disable_forbidden)
            return
        }
        viewModelScope.launch {
            when (val result = repository.deleteSkill(item.id)) {
                is RepositoryResult.Success -> {
                    toastEvent.value = SkillLangHelper.getAppString(R.string.ai_assistant_skill_delete_success)
                    refreshSkillList()
                }
                is RepositoryResult.Error -> toastEvent.value = result.message
            }
        }
    }

    companion object {
        /**
         * Computed on each access, falling back to a fixed English text when the lookup returns
         * null.
         */
        private val requestFailedMessage: String
            get() = FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed") ?: "request failed"
    }
}
