/*
 * Manages two paged expert lists, official and personal, and exposes them through one LiveData UI
 * state plus one-shot events for errors, refresh completion and opening a detail. A refresh loads
 * page 1 and replaces the selected filter's items, while loading more appends the next page and
 * merges it by key. Each filter keeps its own page state, so switching back to a filter shows its
 * cached items at once. A generation counter goes up on every cancellation; each job captures it
 * at launch and only applies results or clears loading flags if it is still current. Keyword
 * changes are debounced before a refresh starts.
 */
package com.galvonex.voiceassistant.expert.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.common.list.PagedListHelper
import com.galvonex.common.list.PagedListState
import com.galvonex.common.network.RepositoryResult
import com.galvonex.utils.SingleLiveData
import com.galvonex.voiceassistant.expert.data.ExpertListPageDto
import com.galvonex.voiceassistant.expert.data.toQueryValue
import com.galvonex.voiceassistant.expert.data.toQueryType
import com.galvonex.voiceassistant.expert.data.toExpertDetailItem
import com.galvonex.voiceassistant.expert.data.toExpertItem
import com.galvonex.voiceassistant.expert.entry.ExpertRouter
import com.galvonex.voiceassistant.expert.model.ExpertDetailOpenPayload
import com.galvonex.voiceassistant.expert.model.ExpertFilterType
import com.galvonex.voiceassistant.expert.model.ExpertItem
import com.galvonex.voiceassistant.expert.model.ExpertListUiState
import com.galvonex.voiceassistant.expert.repository.ExpertRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ExpertListViewModel : ViewModel() {

    private val repository = ExpertRepository()

    val uiState = MutableLiveData(ExpertListUiState())
    val errorMessage = SingleLiveData<String>()
    val refreshCompleted = SingleLiveData<Boolean>()
    val openDetailEvent = SingleLiveData<ExpertDetailOpenPayload>()

    private var initialized = false
    private var searchJob: Job? = null
    private var refreshJob: Job? = null
    private var loadMoreJob: Job? = null
    private var openDetailJob: Job? = null
    /**
     * Bumped by every cancelRequests call. Jobs compare their captured value with it, so a
     * response or finally block from a superseded request changes nothing.
     */
    private var generation = 0

    fun initialize(filterName: String?) {
        // Runs only once per ViewModel instance, so a view that is created again with the same
        // ViewModel does not reload.
        if (initialized) {
            return
        }
        initialized = true
        val filterType = ExpertRouter.parseFilterType(filterName)
        updateState { it.copy(filterType = filterType) }
        refreshCurrentFilter()
    }

    fun refresh() = refreshCurrentFilter()

    fun changeFilter(filterType: ExpertFilterType) {
        val state = currentState()
        // Only skips when the same filter has already loaded; a filter that was selected but never
        // loaded still triggers a request.
        if (state.filterType == filterType && state.currentPage.hasLoaded) {
            return
        }
        // Shows the new filter's cached items right away, before the refresh returns.
        updateState { it.copy(filterType = filterType).withCurrentItems() }
        refreshCurrentFilter()
    }

    fun changeKeyword(keyword: String) {
        if (currentState().keyword == keyword) {
            return
        }
        // Drops any running load for the old keyword by bumping the generation, then marks the
        // list as refreshing so the UI reacts before the debounce ends.
        cancelRequests()
        updateState { it.copy(keyword = keyword, isRefreshing = true) }
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Typing "a" then "ab" within 300 ms cancels the first searchJob, so only one request
            // for "ab" is made.
            delay(300)
            refreshCurrentFilter()
        }
    }

    fun loadMore() {
        val state = currentState()
        if (state.isLoading || state.isRefreshing || state.isLoadingMore) {
            return
        }
        if (loadMoreJob?.isActive == true) {
            return
        }
        val pageState = state.currentPage
        // Never pages past the end, and never pages before the first page has loaded, since
        // pageNum would be meaningless then.
        if (!pageState.hasLoaded || !pageState.hasMore) {
            return
        }
        val filterType = state.filterType
        // Requests the page after the last one loaded; with pageNum 2 stored, page 3 is requested.
        val nextPage = pageState.pageNum + 1
        updateState { it.copy(isLoadingMore = true) }
        val requestGeneration = generation
        loadMoreJob = viewModelScope.launch {
            try {
                loadPage(
                    filterType = filterType,
                    pageNum = nextPage,
                    replace = false,
                    requestGeneration = requestGeneration
                )
            } finally {
                // A refresh or keyword change started meanwhile owns the flags now, so a stale job
                // must not clear them.
                if (requestGeneration == generation) {
                    updateState { it.copy(isLoadingMore = false) }
                }
            }
        }
    }

    fun openExpertDetail(item: ExpertItem) {
        // Ignores repeated taps while a detail request is still running.
        if (openDetailJob?.isActive == true) {
            return
        }
        val sourceType = item.sourceType.toQueryValue()
        val expertId = item.id.trim()
        val expertName = item.expertName.trim()
        // Without an id or a name there is nothing to query, so an error is shown and no request
        // is sent.
        if (expertId.isEmpty() && expertName.isEmpty()) {
            errorMessage.value = requestFailedText()
            return
        }
        openDetailJob = viewModelScope.launch {
            // The id is sent when present, and the name is sent only when the id is empty.
            when (val result = repository.loadExpertDetail(
                type = sourceType,
                id = expertId.ifEmpty { null },
                expertName = expertName.takeIf { expertId.isEmpty() }
            )) {
                is RepositoryResult.Success -> {
                    val detail = result.data
                        ?.toExpertDetailItem()
                    if (detail == null) {
                        errorMessage.value = requestFailedText()
                    } else {
                        // Falls back to the tapped item's id and name when the detail returns them
                        // empty.
                        openDetailEvent.value = ExpertDetailOpenPayload(
                            type = sourceType,
                            id = detail.id.ifEmpty { expertId },
                            expertName = detail.expertName.ifEmpty { expertName },
                            detail = detail
                        )
                    }
                }
                is RepositoryResult.Error -> {
                    errorMessage.value = result.message
                }
            }
        }
    }

    private fun refreshCurrentFilter() {
        cancelRequests()
        // Read after cancelRequests has bumped the counter, so this job holds the newest
        // generation.
        val requestGeneration = currentState().let { generation }
        val filterType = currentState().filterType
        val page = selectPage(currentState(), filterType)
        // A filter that has never loaded gets the full loading state; one with cached items gets
        // the lighter refreshing state.
        val showInitialLoading = !page.hasLoaded
        refreshJob = viewModelScope.launch {
            try {
                if (showInitialLoading) {
                    updateState { it.copy(isLoading = true) }
                } else {
                    updateState { it.copy(isRefreshing = true) }
                }
                loadPage(
                    filterType = filterType,
                    pageNum = 1,
                    replace = true,
                    requestGeneration = requestGeneration
                )
            } finally {
                // Only the current job clears the flags. A cancelled job's flags were already
                // cleared in cancelRequests if it was running.
                if (requestGeneration == generation) {
                    clearLoadingFlags()
                }
            }
        }
    }

    private suspend fun loadPage(
        filterType: ExpertFilterType,
        pageNum: Int,
        replace: Boolean,
        requestGeneration: Int
    ) {
        // Keyword and selected filter are captured before the request, so a change made while it
        // is in flight makes the response count as stale.
        val keyword = currentState().keyword
        val requestFilter = currentState().filterType
        // Page size comes from the page of the filter being loaded, which may differ from the
        // selected one.
        val pageSize = selectPage(currentState(), filterType).pageSize
        val result = repository.loadExpertList(
            type = filterType.toQueryType(),
            keyword = keyword,
            pageNum = pageNum,
            pageSize = pageSize
        )
        when (result) {
            is RepositoryResult.Success -> {
                // Checked after the suspend call, because the state may have changed while
                // waiting.
                if (!isCurrentRequest(requestGeneration, keyword, requestFilter)) {
                    return
                }
                val data = result.data
                if (data == null) {
                    errorMessage.value = requestFailedText()
                } else {
                    applyPageResponse(
                        filterType = filterType,
                        dto = data,
                        requestedPageNum = pageNum,
                        replace = replace
                    )
                }
            }
            is RepositoryResult.Error -> {
                if (!isCurrentRequest(requestGeneration, keyword, requestFilter)) {
                    return
                }
                errorMessage.value = result.message
            }
        }
    }

    private fun applyPageResponse(
        filterType: ExpertFilterType,
        dto: ExpertListPageDto,
        requestedPageNum: Int,
        replace: Boolean
    ) {
        // Entries that fail to map to an ExpertItem are dropped.
        val incoming = dto.list.orEmpty()
            .mapNotNull { it.toExpertItem() }
        updateState { state ->
            val oldPage = selectPage(state, filterType)
            val items = if (replace) {
                incoming
            } else {
                // Keyed by id, or by expertName when the id is empty.
                PagedListHelper.mergeByKey(oldPage.items, incoming) { item ->
                    item.id.ifEmpty { item.expertName }
                }
            }
            // The server's page number is used when positive; with it null or 0 and page 3
            // requested, 3 is stored.
            val pageNum = dto.pageNum?.takeIf { it > 0 } ?: requestedPageNum
            // A negative total is stored as 0.
            val total = dto.total.coerceAtLeast(0)
            val pageState = PagedListState(
                items = items,
                pageNum = pageNum,
                hasMore = PagedListHelper.isBeforeLimit(
                    loadedCount = items.size,
                    total = total
                ),
                hasLoaded = true,
                total = total,
                pageSize = dto.pageSize?.takeIf { it > 0 } ?: oldPage.pageSize
            )
            // Re-derives displayItems, so the visible list always follows the selected filter.
            state.updateFilterPage(
                filterType = filterType,
                pageState = pageState
            ).withCurrentItems()
        }
        if (replace) {
            // Only signalled for page-1 loads, not for load-more.
            refreshCompleted.value = true
        }
    }

    // Mirrors the items of the selected filter's page into the state.
    private fun ExpertListUiState.withCurrentItems(): ExpertListUiState {
        return copy(displayItems = currentPage.items)
    }

    private fun ExpertListUiState.updateFilterPage(
        filterType: ExpertFilterType,
        pageState: PagedListState<ExpertItem>
    ): ExpertListUiState {
        return when (filterType) {
            ExpertFilterType.OFFICIAL -> copy(officialPage = pageState)
            ExpertFilterType.PERSONAL -> copy(personalPage = pageState)
        }
    }

    private fun selectPage(
        state: ExpertListUiState,
        filterType: ExpertFilterType
    ): PagedListState<ExpertItem> {
        return when (filterType) {
            ExpertFilterType.OFFICIAL -> state.officialPage
            ExpertFilterType.PERSONAL -> state.personalPage
        }
    }

    private fun currentState(): ExpertListUiState {
        // Falls back to a default state if the LiveData value is null.
        return uiState.value ?: ExpertListUiState()
    }

    private fun cancelRequests() {
        // Captured before cancelling. Cancelled jobs see the bumped generation and skip their own
        // cleanup, so the flags are cleared here instead.
        val wasLoading = refreshJob?.isActive == true || loadMoreJob?.isActive == true
        refreshJob?.cancel()
        loadMoreJob?.cancel()
        generation++
        if (wasLoading) {
            clearLoadingFlags()
        }
    }

    private fun clearLoadingFlags() {
        updateState {
            it.copy(
                isLoading = false,
                isRefreshing = false,
                isLoadingMore = false
            )
        }
    }

    private fun isCurrentRequest(
        requestGeneration: Int,
        keyword: String,
        filterType: ExpertFilterType
    ): Boolean {
        if (requestGeneration != generation) {
            return false
        }
        val state = currentState()
        // A request also counts as stale if the keyword or selected filter changed, even when the
        // generation still matches.
        return state.keyword == keyword && state.filterType == filterType
    }

    private fun updateState(transform: (ExpertListUiState) -> ExpertListUiState) {
        // Read-modify-write on the LiveData value. It relies on being called on the main thread,
        // as LiveData's value setter requires.
        uiState.value = transform(currentState())
    }

    companion object {
        private fun requestFailedText(): String {
            // Localized text looked up by key, with a fixed English fallback when the lookup
            // returns null.
            return FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
                ?: "request failed"
        }
    }
}
