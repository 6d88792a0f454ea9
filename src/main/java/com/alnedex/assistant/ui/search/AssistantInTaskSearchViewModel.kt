/*
 * Runs keyword search inside one task across a task tab and a file tab, and turns the results into
 * UI state for the screen. Each of the two tabs keeps its own filter and its own page cache.
 * Keyword, filter and tab changes either start a first-page request or reuse a matching cache.
 * Finished requests store their page in the cache of the tab they were made for, and then
 * updateUiState builds the screen from the current tab's cache. The task id must be set first,
 * because while it is blank no request is made.
 */
package com.alnedex.assistant.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.android.config.MelvenixApplication
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.model.AssistantSearchHit
import com.alnedex.assistant.model.AssistantSearchPage
import com.alnedex.assistant.repository.AssistantSearchRepository
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * 任务内搜索 ViewModel：每页拉取 20 条，加载更多时合并到同一列表。
 */
class AssistantInTaskSearchViewModel : ViewModel() {

    private val repository = AssistantSearchRepository()

    private var taskId: String = ""

    /**
     * Holds the trimmed keyword. An empty string means no keyword.
     */
    private val keywordFlow = MutableStateFlow("")
    val keywordState: StateFlow<String> = keywordFlow.asStateFlow()
        get() = field

    /**
     * Mirrors the filter of the selected tab. setFilter and onTabSelected keep it in step with
     * taskFilter and fileFilter.
     */
    private val filterFlow = MutableStateFlow(AssistantSearchFilter())
    val filterState: StateFlow<AssistantSearchFilter> = filterFlow.asStateFlow()
        get() = field

    /** 文件类型独立于任务维度，切回文件页时恢复上次选择 */
    private var taskFilter = AssistantSearchFilter()
    private var fileFilter = AssistantSearchFilter()

    private val tabFlow = MutableStateFlow(AssistantSearchTab.TASK)
    val tabState: StateFlow<AssistantSearchTab> = tabFlow.asStateFlow()
        get() = field

    private val uiStateFlow = MutableStateFlow<AssistantSearchUiState>(AssistantSearchUiState.Hint)
    val uiState: StateFlow<AssistantSearchUiState> = uiStateFlow.asStateFlow()
        get() = field

    /**
     * tryEmit never suspends. With no collector, or once 8 messages are waiting, further messages
     * are dropped.
     */
    private val eventFlow = MutableSharedFlow<String>(extraBufferCapacity = 8)
    val events: SharedFlow<String> = eventFlow.asSharedFlow()
        get() = field

    private var taskCache = TabCache()
    private var fileCache = TabCache()

    /** 请求序号，用于丢弃过期请求的结果 */
    private var searchSeq = 0
    /**
     * Only load-more requests are kept here. First-page searches are not cancelled; their stale
     * results are dropped through searchSeq instead.
     */
    private var loadJob: Job? = null

    /**
     * A cache is replaced whole on every page or reset. Only loading changes in place, so an
     * in-flight load-more can clear the flag on the exact object it started from. nextPage starts
     * at 2 because searchInTab always fetches page 1.
     */
    private class TabCache(
        private val keyword: String = "",
        private val filterKey: String = "",
        val hits: List<AssistantSearchHit> = emptyList(),
        val total: Int = 0,
        val hasMore: Boolean = false,
        val nextPage: Int = 2,
        var loading: Boolean = false,
    ) {
        /**
         * A cache is reusable only if both the keyword and the filter key it was built for equal
         * the current ones.
         */
        fun matches(keyword: String, filterKey: String) =
            this.keyword == keyword && this.filterKey == filterKey
    }

    fun setTaskId(taskId: String) {
        this.taskId = taskId
    }

    private fun getFilter(tab: AssistantSearchTab): AssistantSearchFilter =
        if (tab == AssistantSearchTab.FILE) fileFilter else taskFilter

    private fun setFilter(tab: AssistantSearchTab, filter: AssistantSearchFilter) {
        if (tab == AssistantSearchTab.FILE) {
            fileFilter = filter
        } else {
            taskFilter = filter
        }
        // Switching to a tab republishes its filter, so updating the flow for a hidden tab is
        // skipped.
        if (tabFlow.value == tab) {
            filterFlow.value = filter
        }
    }

    private fun getTabCache(tab: AssistantSearchTab): TabCache =
        if (tab == AssistantSearchTab.FILE) fileCache else taskCache

    private fun setTabCache(tab: AssistantSearchTab, cache: TabCache) {
        if (tab == AssistantSearchTab.FILE) {
            fileCache = cache
        } else {
            taskCache = cache
        }
    }

    fun onTabSelected(tab: AssistantSearchTab) {
        // ALL is not served here, so selecting it leaves the tab unchanged.
        if (tab == AssistantSearchTab.ALL) return
        if (tabFlow.value == tab) return
        tabFlow.value = tab
        filterFlow.value = getFilter(tab)
        val keyword = keywordFlow.value
        if (!isSearchable(tab, keyword)) {
            updateUiState()
            return
        }
        val cache = getTabCache(tab)
        // Results built for this keyword and filter are shown again without a new request.
        if (cache.matches(keyword, getFilter(tab).toKey())) {
            updateUiState()
            return
        }
        // uiState is not touched until the response arrives, so the previous screen stays visible
        // while the request runs.
        searchInTab(tab, keyword)
    }

    fun onFilterChanged(next: AssistantSearchFilter) {
        val tab = tabFlow.value
        // The task tab never keeps a file type, so a filter that differs only in fileTypeId counts
        // as unchanged there.
        val normalized =
            if (tab == AssistantSearchTab.FILE) next else next.copy(fileTypeId = null)
        if (normalized == getFilter(tab)) return
        setFilter(tab, normalized)
        val keyword = keywordFlow.value
        loadJob?.cancel()
        setTabCache(tab, TabCache())
        if (!isSearchable(tab, keyword)) {
            // Bumping the sequence drops any first-page result still in flight for the old filter.
            ++searchSeq
            updateUiState()
            return
        }
        searchInTab(tab, keyword)
    }

    fun onKeywordChanged(raw: String) {
        // Surrounding spaces are ignored, so " a " and "a" do not trigger a second search.
        val keyword = raw.trim()
        if (keyword == keywordFlow.value) return
        keywordFlow.value = keyword
        loadJob?.cancel()
        val tab = tabFlow.value
        if (!isSearchable(tab, keyword)) {
            ++searchSeq
            // Only the current tab's cache is reset. The other tab's cache fails matches later
            // anyway, because the keyword differs.
            setTabCache(tab, TabCache())
            updateUiState()
            return
        }
        searchCurrentTab(keyword)
    }

    fun loadMoreIfNeeded() {
        val tab = tabFlow.value
        val keyword = keywordFlow.value
        if (!isSearchable(tab, keyword)) return
        if (taskId.isBlank()) return
        val cache = getTabCache(tab)
        if (!cache.hasMore || cache.loading) return
        // The sequence is read, not incremented. Any new first-page search makes this page stale.
        val seq = searchSeq
        // Setting this flag blocks repeat scroll triggers until the request ends or is cancelled.
        cache.loading = true
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            val outcome = try {
                // The request uses the same time bounds and scope as the first page, so appended
                // pages stay consistent with it.
                repository.searchInTask(
                    taskId = taskId,
                    keyword = keyword.ifEmpty { null },
                    scope = getSearchScope(tab),
                    pageIndex = cache.nextPage,
                    pageRows = PAGE_SIZE,
                    startDate = getTimeFilterEnd(tab),
                    endDate = getTimeFilterValue(tab),
                    fileTypes = getFileTypes(tab),
                )
            } finally {
                cache.loading = false
            }
            // A page that returns after the keyword or filter changed is dropped. Its loading flag
            // is cleared either way, so a reused cache can load further pages.
            if (seq != searchSeq) return@launch
            when (outcome) {
                is AssistantOutcome.Ok -> applyPage(tab, keyword, outcome.data, loadingMore = true)
                is AssistantOutcome.Err -> eventFlow.tryEmit(outcome.message ?: "")
            }
            // Passing false makes Content set resetScroll to false, so the list keeps its position
            // after appending.
            updateUiState(preserveLoading = false)
        }
    }

    /**
     * Gives the upper time bound: the current time when no preset is chosen, otherwise the
     * filter's end date.
     */
    private fun getTimeFilterValue(tab: AssistantSearchTab): String {
        val filter = getFilter(tab)
        return if (filter.timePreset == AssistantSearchTimePreset.DEFAULT) {
            AssistantSearchFilter.getNowDateTime()
        } else {
            filter.formatEndDate()
        }
    }

    private fun searchCurrentTab(keyword: String) {
        searchInTab(tabFlow.value, keyword)
    }

    private fun searchInTab(tab: AssistantSearchTab, keyword: String) {
        if (taskId.isBlank()) return
        // Any older first-page or load-more result now fails its sequence check.
        val seq = ++searchSeq
        viewModelScope.launch {
            val outcome = repository.searchInTask(
                taskId = taskId,
                keyword = keyword.ifEmpty { null },
                scope = getSearchScope(tab),
                pageIndex = 1,
                pageRows = PAGE_SIZE,
                startDate = getTimeFilterEnd(tab),
                endDate = getTimeFilterValue(tab),
                fileTypes = getFileTypes(tab),
            )
            if (seq != searchSeq) return@launch
            when (outcome) {
                is AssistantOutcome.Ok -> applyPage(tab, keyword, outcome.data, loadingMore = false)
                is AssistantOutcome.Err -> {
                    eventFlow.tryEmit(outcome.message ?: "")
                    YZJLog.warn(TAG, "searchInTask error ${outcome.message}")
                    // Stores an empty cache that matches the keyword and filter, so updateUiState
                    // shows Empty instead of keeping the old screen.
                    setTabCache(tab, TabCache(keyword, getFilter(tab).toKey()))
                }
            }
            updateUiState()
        }
    }

    /**
     * Gives the lower time bound, even though it is named End: the default start time when no
     * preset is chosen, otherwise the filter's start date.
     */
    private fun getTimeFilterEnd(tab: AssistantSearchTab): String {
        val filter = getFilter(tab)
        return if (filter.timePreset == AssistantSearchTimePreset.DEFAULT) {
            AssistantSearchFilter.getDefaultDateTime()
        } else {
            filter.formatStartDate()
        }
    }

    /**
     * File types come from fileFilter and are sent only for the file tab. The task tab sends null.
     */
    private fun getFileTypes(tab: AssistantSearchTab): List<String>? =
        if (tab == AssistantSearchTab.FILE) fileFilter.fileTypeApiValues else null

    /**
     * This value is passed to the repository as the search scope of the request.
     */
    private fun getSearchScope(tab: AssistantSearchTab): String =
        if (tab == AssistantSearchTab.FILE) "agentProduct" else "task"

    private fun applyPage(
        tab: AssistantSearchTab,
        keyword: String,
        page: AssistantSearchPage,
        loadingMore: Boolean,
    ) {
        // Appending relies on the cache still matching. A load-more with a sequence that is still
        // current was started after the last reset, so its cache holds the earlier pages.
        val cache = getTabCache(tab)
        val merged =
            if (loadingMore) {
                cache.hits + page.list
            } else {
                page.list
            }
        setTabCache(
            tab,
            TabCache(
                keyword = keyword,
                filterKey = getFilter(tab).toKey(),
                hits = merged,
                total = page.numFound,
                hasMore = page.hasMore,
                nextPage = if (loadingMore) cache.nextPage + 1 else 2,
            ),
        )
    }

    /**
     * An empty keyword still searches when the filter is not the default one, and the keyword is
     * then sent as null.
     */
    private fun isSearchable(tab: AssistantSearchTab, keyword: String): Boolean =
        keyword.isNotEmpty() || !getFilter(tab).isDefaultFilter

    /**
     * Example: a current cache with total 45 and 20 hits gives a count row showing 45, then 20
     * item rows, with canLoadMore taken from hasMore.
     */
    private fun updateUiState(preserveLoading: Boolean = true) {
        val keyword = keywordFlow.value
        val tab = tabFlow.value
        uiStateFlow.value = when {
            !isSearchable(tab, keyword) -> AssistantSearchUiState.Hint
            // A cache built for another keyword or filter means a request is pending, so the
            // current state is kept.
            !getTabCache(tab).matches(keyword, getFilter(tab).toKey()) -> uiStateFlow.value
            getTabCache(tab).hits.isEmpty() -> {
                val filter = getFilter(tab)
                // The time subtitle is given only when a time preset is selected. It is formatted
                // with the application context.
                val subtitle = if (filter.isPresetSelected) {
                    AssistantSearchFilterController.describeTime(
                        MelvenixApplication.getContext(),
                        filter,
                    )
                } else {
                    null
                }
                AssistantSearchUiState.Empty(
                    keyword = keyword,
                    time = subtitle,
                )
            }
            else -> {
                val cache = getTabCache(tab)
                val rows = buildList {
                    add(
                        AssistantSearchRow.CountHint(
                            if (tab == AssistantSearchTab.FILE) {
                                AssistantSearchLang.formatFileCountText(cache.total)
                            } else {
                                AssistantSearchLang.formatTaskCountText(cache.total)
                            },
                        ),
                    )
                    addAll(cache.hits.map { it.toRow(tab) })
                }
                AssistantSearchUiState.Content(
                    rows = rows,
                    canLoadMore = cache.hasMore,
                    resetScroll = preserveLoading,
                )
            }
        }
    }

    private fun AssistantSearchHit.toRow(tab: AssistantSearchTab): AssistantSearchRow =
        if (tab == AssistantSearchTab.FILE) {
            AssistantSearchRow.FileItem(this)
        } else {
            AssistantSearchRow.InTaskItem(this)
        }

    companion object {
        private const val TAG = "AssistantInTaskSearchVM"
        /**
         * Used as the row count for both first-page and load-more requests.
         */
        private const val PAGE_SIZE = 20
    }
}
