/*
 * Runs a paged keyword search inside one task and exposes the result as a StateFlow of screen
 * state plus a stream of one-off error messages. search clears the paging fields, increments
 * requestSeq and fetches page 1; loadMore appends later pages using nextPage. Each request
 * coroutine compares its captured sequence number with requestSeq and drops its result if a newer
 * search has started. renderState is the single place that turns the shared fields (hits,
 * totalCount, canLoadMore, keyword) into Content, Hint or Empty.
 */
package com.alnedex.assistant.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.model.AssistantSearchHit
import com.alnedex.assistant.repository.AssistantSearchRepository
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AssistantSearchTaskHitsViewModel : ViewModel() {

    private val repository = AssistantSearchRepository()

    /**
     * Starts as an empty Content with canLoadMore false, so before the first search the screen
     * shows an empty list rather than Hint.
     */
    private val mutableUiState = MutableStateFlow<AssistantSearchUiState>(
        AssistantSearchUiState.Content(emptyList(), canLoadMore = false)
    )

    val uiState: StateFlow<AssistantSearchUiState> = mutableUiState.asStateFlow()

    private val mutableEvents =
        MutableSharedFlow<String>(extraBufferCapacity = 8)
    val events: SharedFlow<String> = mutableEvents.asSharedFlow()

    private var taskId: String = ""
    private var keyword: String = ""
    private var startDate: String = ""
    private var endDate: String = ""
    private var hits: List<AssistantSearchHit> = emptyList()
    private var totalCount: Int = 0
    /**
     * search always fetches page 1, so the next page starts at 2 and advances only after a
     * successful loadMore.
     */
    private var nextPage = 2
    private var canLoadMore = false
    /**
     * Blocks a second page request while one is in flight.
     */
    private var loadingMore = false
    /** 搜索请求序号：过期请求的结果直接丢弃 */
    private var requestSeq = 0

    /**
     * Hits take priority over the keyword check; the count row is added only when totalCount is
     * above 0, so 3 hits with totalCount 57 give one CountHint row followed by 3 InTaskItem rows,
     * and no hits give Hint for an empty keyword or Empty otherwise.
     */
    private fun renderState(resetScroll: Boolean = true) {
        val state = when {
            hits.isNotEmpty() -> {
                val rows = buildList {
                    if (totalCount > 0) {
                        add(AssistantSearchRow.CountHint(AssistantSearchLang.formatRelatedMessageCount(totalCount)))
                    }
                    addAll(hits.map { AssistantSearchRow.InTaskItem(it) })
                }
                AssistantSearchUiState.Content(rows, canLoadMore, resetScroll = resetScroll)
            }
            keyword.isEmpty() -> AssistantSearchUiState.Hint
            else -> AssistantSearchUiState.Empty(keyword = keyword)
        }
        mutableUiState.value = state
    }

    /** 任务内搜索翻页：类型固定 task，页码取 nextPage */
    fun loadMore() {
        // No page is requested without a task and keyword, when the last response reported no
        // more, or while another page is loading.
        if (taskId.isBlank() || keyword.isBlank() || !canLoadMore || loadingMore) return
        // Reads without incrementing, so only a new search makes this page's result stale.
        val seq = requestSeq
        loadingMore = true
        viewModelScope.launch {
            val result = repository.searchInTask(
                taskId = taskId,
                keyword = keyword,
                scope = "task",
                pageIndex = nextPage,
                pageRows = 20,
                startDate = startDate,
                endDate = endDate
            )
            // A search started meanwhile has reset hits and nextPage, so appending this older page
            // would mix results.
            if (seq != requestSeq) return@launch
            loadingMore = false
            when (result) {
                is AssistantOutcome.Ok -> {
                    hits = hits + result.data.list
                    totalCount = result.data.numFound
                    canLoadMore = result.data.hasMore
                    // After page 2 succeeds this becomes 3; on Err it is left unchanged, so the
                    // next loadMore asks for the same page again.
                    nextPage++
                    renderState(resetScroll = false)
                }
                is AssistantOutcome.Err -> mutableEvents.tryEmit(result.message ?: "")
            }
        }
    }

    /**
     * 任务内搜索，类型固定 task；条件与上次相同且已有结果时只刷新显示。
     */
    fun search(taskId: String, keyword: String, startDate: String, endDate: String) {
        // The reuse only applies when hits are not empty, so a previous empty or failed search
        // with the same conditions is sent again.
        if (this.taskId == taskId && this.keyword == keyword &&
            this.startDate == startDate && this.endDate == endDate && hits.isNotEmpty()
        ) {
            // 同一关键词返回时避免重复请求，直接刷新显示即可
            renderState(resetScroll = true)
            return
        }
        this.taskId = taskId
        this.keyword = keyword
        this.startDate = startDate
        this.endDate = endDate
        // The state is not rendered here, so the previous screen stays visible until the new
        // page-1 result arrives.
        hits = emptyList()
        canLoadMore = false
        loadingMore = false
        nextPage = 2
        // Invalidates any search or loadMore coroutine still running.
        val seq = ++requestSeq
        viewModelScope.launch {
            val result = repository.searchInTask(
                taskId = taskId,
                keyword = keyword,
                scope = "task",
                pageIndex = 1,
                pageRows = 20,
                startDate = startDate,
                endDate = endDate
            )
            if (seq != requestSeq) return@launch
            when (result) {
                is AssistantOutcome.Ok -> {
                    hits = result.data.list
                    totalCount = result.data.numFound
                    canLoadMore = result.data.hasMore
                    nextPage = 2
                    renderState()
                }
                is AssistantOutcome.Err -> {
                    mutableEvents.tryEmit(result.message ?: "")
                    YZJLog.warn(TAG, "hits error ${result.message}")
                    // hits were cleared before the request, so this shows Hint for an empty
                    // keyword or Empty otherwise.
                    renderState(resetScroll = true)
                }
            }
        }
    }

    companion object {
        private const val TAG = "AssistantSearchHitsVM"
    }
}
