/*
 * Drives a paged, filterable skill list whose UI state, one paged state per filter tab, lives in a
 * single LiveData. It also emits one-shot messages and detail-open payloads. Public actions such
 * as initialize, changeFilter, changeKeyword, refresh and loadMore go through refreshCurrentFilter
 * or loadPage to the repository, then through applyPageResponse into updateState. Every state
 * change ends with applyEnabledStatusFilter, which rebuilds displayItems. The generation counter
 * is bumped by cancelPendingJobs; loads capture it at launch, so results and flag resets from
 * superseded requests are dropped. Enabling or disabling a skill is optimistic: the list changes
 * first, and the server reply then confirms or reverts it.
 */
package com.galvonex.voiceassistant.skill.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ocrm.im.R
import com.galvonex.common.list.PagedListHelper
import com.galvonex.common.list.PagedListState
import com.galvonex.common.network.RepositoryResult
import com.galvonex.utils.SingleLiveData
import com.galvonex.voiceassistant.skill.SkillLangHelper
import com.galvonex.voiceassistant.skill.data.SkillManagementListPageDto
import com.galvonex.voiceassistant.skill.data.filterTypeToValue
import com.galvonex.voiceassistant.skill.data.isSkillMarketSource
import com.galvonex.voiceassistant.skill.data.shiftStatusCounts
import com.galvonex.voiceassistant.skill.data.toSkillItem
import com.galvonex.voiceassistant.skill.entry.SkillRouter
import com.galvonex.voiceassistant.skill.model.SkillDetailOpenPayload
import com.galvonex.voiceassistant.skill.model.SkillEnabledStatusFilter
import com.galvonex.voiceassistant.skill.model.SkillFilterType
import com.galvonex.voiceassistant.skill.model.SkillItem
import com.galvonex.voiceassistant.skill.model.SkillListUiState
import com.galvonex.voiceassistant.skill.model.toDetailItem
import com.galvonex.voiceassistant.skill.repository.SkillRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SkillListViewModel : ViewModel() {

    private val repository = SkillRepository()

    val uiState = MutableLiveData(SkillListUiState())
    val messageEvent = SingleLiveData<String>()
    private val loadingEvent = SingleLiveData<Boolean>()
    val detailOpenEvent = SingleLiveData<SkillDetailOpenPayload>()

    private var initialized = false
    /**
     * refreshJob and loadMoreJob are cancelled together by cancelPendingJobs, keywordJob holds the
     * search debounce, and detailJob blocks a second detail request while one is active.
     */
    private var keywordJob: Job? = null
    private var refreshJob: Job? = null
    private var loadMoreJob: Job? = null
    private var detailJob: Job? = null

    /**
     * Keyed by skill id, so each skill has at most one tracked visibility request; a newer toggle
     * cancels the older one.
     */
    private val toggleJobs = mutableMapOf<String, Job>()

    /**
     * Incremented on every cancelPendingJobs call; a load applies its result or clears flags only
     * while its captured value still equals this.
     */
    private var generation = 0

    private fun currentUiState(): SkillListUiState = uiState.value ?: SkillListUiState()

    /**
     * Reads the current value, falling back to a default state, and assigns synchronously, so
     * callers on the main thread (viewModelScope's dispatcher) see the change at once.
     */
    private fun updateState(transform: (SkillListUiState) -> SkillListUiState) {
        uiState.value = transform(currentUiState())
    }

    private fun selectPage(state: SkillListUiState, type: SkillFilterType): PagedListState<SkillItem> {
        return when (type) {
            SkillFilterType.ALL -> state.allPage
            SkillFilterType.PERSONAL -> state.personalPage
            SkillFilterType.OFFICIAL -> state.officialPage
        }
    }

    /**
     * A second guard beyond generation: the keyword and filter captured when the request started
     * must still match the live state.
     */
    private fun isCurrentRequest(
        requestGeneration: Int,
        keyword: String,
        type: SkillFilterType,
    ): Boolean {
        if (requestGeneration != generation) return false
        val state = currentUiState()
        return state.keyword == keyword && state.filterType == type
    }

    private suspend fun loadPage(
        type: SkillFilterType,
        pageNum: Int,
        replace: Boolean,
        requestGeneration: Int,
    ) {
        // Keyword and filter are read before the suspending fetch, so isCurrentRequest later
        // compares against the values this request was actually sent with.
        val keyword = currentUiState().keyword
        val currentFilterType = currentUiState().filterType
        val state = selectPage(currentUiState(), type)
        val pageSize = state.pageSize

        when (
            val result = repository.fetchManagementList(
                type = type.filterTypeToValue(),
                keyword = keyword,
                pageNum = pageNum,
                pageSize = pageSize,
                showVisibledType = "all",
                skillCategory = "all",
            )
        ) {
            is RepositoryResult.Success -> {
                // A stale response is discarded silently, neither applied nor reported.
                if (!isCurrentRequest(requestGeneration, keyword, currentFilterType)) return

                val response = result.data
                // A success with no body is reported as the generic localized failure text.
                if (response == null) {
                    messageEvent.value = getRequestFailedMessage()
                } else {
                    applyPageResponse(type, response, pageNum, replace)
                }
            }

            is RepositoryResult.Error -> {
                if (!isCurrentRequest(requestGeneration, keyword, currentFilterType)) return
                messageEvent.value = result.message
            }
        }
    }

    private fun applyPageResponse(
        type: SkillFilterType,
        response: SkillManagementListPageDto,
        requestedPageNum: Int,
        replace: Boolean,
    ) {
        // Entries that toSkillItem maps to null are dropped rather than failing the whole page.
        val items = response.list.orEmpty().mapNotNull { it.toSkillItem() }

        updateState { state ->
            val current = selectPage(state, type)
            // A page-1 refresh replaces all items; loadMore merges new items into the existing
            // ones by id through PagedListHelper.mergeByKey.
            val merged = if (replace) {
                items
            } else {
                PagedListHelper.mergeByKey(current.items, items) { it.id }
            }

            // Server values that are not positive fall back: pageNum to the requested page,
            // pageSize to the previous one. total is clamped at 0, and hasMore compares the merged
            // count against it.
            val nextPageState = PagedListState(
                items = merged,
                pageNum = if (response.pageNum > 0) response.pageNum else requestedPageNum,
                hasMore = PagedListHelper.isBeforeLimit(
                    loadedCount = merged.size,
                    total = response.total.coerceAtLeast(0),
                ),
                hasLoaded = true,
                total = response.total.coerceAtLeast(0),
                pageSize = if (response.pageSize > 0) response.pageSize else current.pageSize,
            )

            // Counts missing from the response keep their previous values. The enabled filter is
            // reapplied so displayItems reflects the new page.
            state.copyWithPage(type = type, pageState = nextPageState).copy(
                tabCounts = response.tabCounts ?: state.tabCounts,
                statusCounts = response.statusCounts ?: state.statusCounts,
            ).applyEnabledStatusFilter()
        }
    }

    fun refresh() {
        refreshCurrentFilter()
    }

    /**
     * 打开技能详情页。
     */
    fun openSkillDetail(item: SkillItem) {
        // Taps are ignored while a detail request is still running.
        if (detailJob?.isActive == true) return

        val skillId = item.id.trim()
        if (skillId.isEmpty()) return

        val apiSource = item.apiSource
        val version = item.version

        // Market-sourced skills need a version, so an empty version reports failure without making
        // a request.
        if (isSkillMarketSource(apiSource) && version.isEmpty()) {
            messageEvent.value = getRequestFailedMessage()
            return
        }

        detailJob = viewModelScope.launch {
            when (
                val result = repository.fetchSkillDetail(
                    skillName = skillId,
                    source = apiSource,
                    version = version,
                )
            ) {
                is RepositoryResult.Success -> {
                    // The payload repeats the request arguments next to the mapped detail; a null
                    // mapping is reported as failure.
                    val detailItem = result.data?.toDetailItem()
                    if (detailItem == null) {
                        messageEvent.value = getRequestFailedMessage()
                    } else {
                        detailOpenEvent.value = SkillDetailOpenPayload(
                            skillName = skillId,
                            source = apiSource,
                            version = version,
                            detail = detailItem,
                        )
                    }
                }

                is RepositoryResult.Error -> {
                    messageEvent.value = result.message
                }
            }
        }
    }

    fun toggleSkill(skillId: String, enabled: Boolean) {
        // Only skills on the currently shown page can be toggled; an unknown id is ignored without
        // a message.
        val item = currentUiState().currentPage.items.find { it.id == skillId } ?: return

        // Default skills cannot be switched, so the user gets the forbidden toast and no request
        // is sent.
        if (item.isDefault) {
            messageEvent.value = SkillLangHelper.getAppString(
                R.string.ai_assistant_skill_default_disable_forbidden
            )
            return
        }

        if (item.enabled == enabled) return

        // Optimistic update: the UI flips before the server call, and statusCounts shift with it.
        applySkillEnabled(skillId, enabled)

        toggleJobs[skillId]?.cancel()
        toggleJobs[skillId] = viewModelScope.launch {
            try {
                when (
                    val result = repository.setSkillVisible(
                        skillName = skillId,
                        skillSource = item.apiSource,
                        enabled = enabled,
                    )
                ) {
                    is RepositoryResult.Success -> {
                        // A refresh may have replaced items while the request ran, so the
                        // confirmed value is reapplied if the list no longer shows it.
                        val current = currentUiState().currentPage.items.find { it.id == skillId }
                        if (current != null && current.enabled != enabled) {
                            applySkillEnabled(skillId, enabled)
                        }
                        messageEvent.value = if (enabled) {
                            SkillLangHelper.getAppString(R.string.ai_assistant_skill_enabled_toast)
                        } else {
                            SkillLangHelper.getAppString(R.string.ai_assistant_skill_disabled_toast)
                        }
                    }

                    is RepositoryResult.Error -> {
                        // The revert happens only if the item still shows the optimistic value; a
                        // skill missing from the page is left alone.
                        val current = currentUiState().currentPage.items.find { it.id == skillId }
                        if (current != null && current.enabled == enabled) {
                            applySkillEnabled(skillId, !enabled)
                        }
                        messageEvent.value = result.message
                    }
                }
            } finally {
                // A cancelled older job also reaches this finally block; the identity check stops
                // it from removing the newer job's map entry.
                if (toggleJobs[skillId] === coroutineContext[Job]) {
                    toggleJobs.remove(skillId)
                }
            }
        }
    }

    fun changeFilter(filterType: SkillFilterType) {
        val state = currentUiState()
        // Reselecting a tab that has already loaded does nothing; any other change reloads page 1.
        if (state.filterType == filterType && state.currentPage.hasLoaded) {
            return
        }

        updateState {
            it.copy(filterType = filterType)
        }
        refreshCurrentFilter()
    }

    fun changeKeyword(keyword: String) {
        if (currentUiState().keyword == keyword) return

        // In-flight loads for the old keyword are cancelled and generation is bumped at once, and
        // isRefreshing shows progress during the debounce.
        cancelPendingJobs()
        updateState {
            it.copy(
                keyword = keyword,
                isRefreshing = true,
            )
        }

        keywordJob?.cancel()
        keywordJob = viewModelScope.launch {
            // Each keystroke cancels the previous keywordJob, so only a keyword left unchanged for
            // 300 ms triggers a refresh.
            delay(300L)
            refreshCurrentFilter()
        }
    }

    fun deletePersonalSkill(skillId: String) {
        // The delete is not tracked or cancelled; after success the current tab reloads from page
        // 1.
        viewModelScope.launch {
            when (val result = repository.deleteSkill(skillId)) {
                is RepositoryResult.Success -> {
                    messageEvent.value = SkillLangHelper.getAppString(R.string.ai_assistant_skill_delete_success)
                    refreshCurrentFilter()
                }

                is RepositoryResult.Error -> {
                    messageEvent.value = result.message
                }
            }
        }
    }

    fun initialize(source: String?) {
        // Later calls are ignored, for example after a configuration change keeps this instance.
        if (initialized) return
        initialized = true

        val filterType = SkillRouter.parseFilterType(source)
        updateState { it.copy(filterType = filterType) }
        refreshCurrentFilter()
    }

    fun loadMore() {
        val state = currentUiState()
        // Load-more is refused while any load is running or when the page has not loaded or has no
        // more items.
        if (state.isLoading || state.isRefreshing || state.isLoadingMore) return
        if (loadMoreJob?.isActive == true) return

        val page = state.currentPage
        if (!page.hasLoaded || !page.hasMore) return

        val type = state.filterType
        // For example, with pageNum 2 loaded, this requests page 3 and merges the result.
        val nextPageNum = page.pageNum + 1
        val requestGeneration = generation

        updateState {
            it.copy(isLoadingMore = true)
        }

        loadMoreJob = viewModelScope.launch {
            try {
                loadPage(
                    type = type,
                    pageNum = nextPageNum,
                    replace = false,
                    requestGeneration = requestGeneration,
                )
            } finally {
                // A superseded job leaves the flags alone, because cancelPendingJobs already
                // cleared them when it cancelled an active load.
                if (requestGeneration == generation) {
                    updateState { it.copy(isLoadingMore = false) }
                }
            }
        }
    }

    /**
     * 更新当前页中技能的启用状态，并同步状态计数。
     */
    private fun applySkillEnabled(skillId: String, enabled: Boolean) {
        updateState { state ->
            val page = state.currentPage
            // Returning the state unchanged when the item is absent or already matches keeps
            // statusCounts from being shifted twice.
            val target = page.items.find { it.id == skillId } ?: return@updateState state
            if (target.enabled == enabled) return@updateState state

            val nextItems = page.items.map {
                if (it.id == skillId) it.copy(enabled = enabled) else it
            }
            val nextPage = page.copy(items = nextItems)
            // Null statusCounts stay null; otherwise the counts move from the old visibility to
            // the new one.
            val nextStatusCounts = state.statusCounts?.shiftStatusCounts(
                prevVisible = target.enabled,
                newVisible = enabled,
            )

            state.copyWithPage(
                type = state.filterType,
                pageState = nextPage,
            ).copy(statusCounts = nextStatusCounts).applyEnabledStatusFilter()
        }
    }

    /**
     * displayItems is derived from currentPage and enabledStatusFilter, so any change to the
     * current page must pass through here.
     */
    private fun SkillListUiState.applyEnabledStatusFilter(): SkillListUiState {
        val filteredItems = when (enabledStatusFilter) {
            SkillEnabledStatusFilter.ALL -> currentPage.items
            SkillEnabledStatusFilter.ENABLED -> currentPage.items.filter { it.enabled }
            SkillEnabledStatusFilter.DISABLED -> currentPage.items.filter { !it.enabled }
        }
        return copy(displayItems = filteredItems)
    }

    private fun refreshCurrentFilter() {
        cancelPendingJobs()
        // Captured after cancelPendingJobs bumped the counter, so this refresh owns the newest
        // generation.
        val requestGeneration = generation
        val type = currentUiState().filterType
        // A tab with no data shows the full loading state, while an already loaded tab shows
        // pull-to-refresh.
        val hasData = selectPage(currentUiState(), type).hasLoaded

        refreshJob = viewModelScope.launch {
            try {
                if (!hasData) {
                    updateState { it.copy(isLoading = true) }
                } else {
                    updateState { it.copy(isRefreshing = true) }
                }

                loadPage(
                    type = type,
                    pageNum = 1,
                    replace = true,
                    requestGeneration = requestGeneration,
                )
            } finally {
                // Flags are cleared only by the current generation, so an older, cancelled refresh
                // cannot hide the spinner of a newer one.
                if (requestGeneration == generation) {
                    clearLoadingFlags()
                }
            }
        }
    }

    private fun cancelPendingJobs() {
        // The flags must be cleared here because the cancelled jobs' finally blocks will see a
        // changed generation and skip clearing.
        val hadInFlightLoad = refreshJob?.isActive == true || loadMoreJob?.isActive == true
        refreshJob?.cancel()
        loadMoreJob?.cancel()
        generation += 1

        if (hadInFlightLoad) {
            clearLoadingFlags()
        }
    }

    private fun clearLoadingFlags() {
        updateState {
            it.copy(
                isLoading = false,
                isRefreshing = false,
                isLoadingMore = false,
            )
        }
    }

    /**
     * The write-side counterpart of selectPage; both map each filter type to the same page field.
     */
    private fun SkillListUiState.copyWithPage(
        type: SkillFilterType,
        pageState: PagedListState<SkillItem>,
    ): SkillListUiState {
        return when (type) {
            SkillFilterType.ALL -> copy(allPage = pageState)
            SkillFilterType.PERSONAL -> copy(personalPage = pageState)
            SkillFilterType.OFFICIAL -> copy(officialPage = pageState)
        }
    }

    companion object {
        private fun getRequestFailedMessage(): String {
            // Looks up localized text by key and falls back to a fixed English string when the
            // lookup returns null.
            return FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed") ?: "request failed"
        }
    }
}
