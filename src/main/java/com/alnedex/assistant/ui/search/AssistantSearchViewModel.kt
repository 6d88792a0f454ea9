/*
 * Drives a search screen over assistant tasks and files with three tabs (ALL, TASK, FILE).
 * Keyword, tab and filter changes come in through the public entry points, which fetch pages from
 * the repository and store them in one TabCache per typed tab; publishUiState then rebuilds
 * uiState from the current keyword, tab and caches. Every new search bumps searchSeq, and each
 * response compares the sequence number it captured so that late answers are dropped. ALL issues
 * two concurrent 3-item requests with the default date range, while TASK and FILE fetch 20-item
 * pages with their own filter and loadMore appends further pages. Failures are pushed once each to
 * errorEvents.
 */
package com.alnedex.assistant.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.android.config.MelvenixApplication
import com.ocrm.im.R
import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.model.AssistantSearchHighlights
import com.alnedex.assistant.model.AssistantSearchHit
import com.alnedex.assistant.model.AssistantSearchPage
import com.alnedex.assistant.repository.AssistantSearchRepository
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * AI 助手历史会话搜索 ViewModel。
 *
 * 持有搜索关键字、当前 Tab 与各 Tab 缓存，通过 [uiState] 暴露列表状态，通过
 * [errorEvents] 推送错误提示。
 *
 * Tab 切换会尽量复用已拉取的数据：首次进入 Tab 时自动拉取第一页，切回已加载过的
 * Tab 时直接展示缓存。关键字变化时重新搜索。
 */
internal class AssistantSearchViewModel : ViewModel() {

    /**
     * Single repository instance shared by the first-page, ALL-preview and load-more requests.
     */
    private val repository = AssistantSearchRepository()

    /** 当前关键字（已 trim），关键字相同则不会重复触发搜索 */
    private val keywordInput = MutableStateFlow("")
    /** 当前关键字（已 trim） */
    val keywordState: StateFlow<String> = keywordInput.asStateFlow()

    /** 任务 Tab 的筛选；切到 ALL / FILE 不影响。 */
    private var taskFilter: AssistantSearchFilter = AssistantSearchFilter()
    /** 文件 Tab 的筛选；含文件类型 chip 选中项。 */
    private var fileFilter: AssistantSearchFilter = AssistantSearchFilter()

    /**
     * Starts as a default filter and is only replaced when a TASK or FILE tab is entered or its
     * filter is stored, so while on ALL it still shows the last typed tab's filter.
     */
    private val filterInput = MutableStateFlow(AssistantSearchFilter())
    /** 当前 Tab 正在使用的筛选条件。 */
    val filterState: StateFlow<AssistantSearchFilter> = filterInput.asStateFlow()

    /** 当前激活的 Tab */
    private val tabInput = MutableStateFlow(AssistantSearchTab.ALL)
    /** 当前 Tab */
    val tabState: StateFlow<AssistantSearchTab> = tabInput.asStateFlow()

    /** 搜索 UI 状态，由 [tabState] + cache 计算生成 */
    private val uiStateInput = MutableStateFlow<AssistantSearchUiState>(AssistantSearchUiState.Hint)
    /** 搜索态聚合 UI；唯一来源 */
    val uiState: StateFlow<AssistantSearchUiState> = uiStateInput.asStateFlow()

    /** 错误事件，单次消费 */
    private val errorEventsInput = MutableSharedFlow<String>(extraBufferCapacity = 8)
    /** 错误事件流 */
    val errorEvents: SharedFlow<String> = errorEventsInput.asSharedFlow()

    /** 最近任务缓存（空关键字时展示），初始化时拉一次 */
    private var recentHits: List<AssistantSearchHit> = emptyList()

    /** 任务 Tab 的搜索缓存 */
    private var taskCache: TabCache = TabCache()
    /** 文件 Tab 的搜索缓存 */
    private var fileCache: TabCache = TabCache()

    /**
     * Recent tasks are loaded once per ViewModel and never refreshed. They appear only when ALL is
     * active with an empty keyword at publish time.
     */
    init {
        // 预拉一次最近 10 条任务，用于空关键字展示
        viewModelScope.launch {
            // Each listed task's id, space id, title, preview and last-message time are copied.
            // The remaining arguments are 0, an empty list, default highlights and null.
            val recent = AssistantCoreManager.listTasks(10)
            recentHits = recent.map { AssistantSearchHit(
                it.taskId,
                it.spaceId,
                it.title,
                0,
                it.lastMessagePreview,
                it.lastMessageAt,
                emptyList(),
                AssistantSearchHighlights(),
                null,
            ) }
            // Republish so that an already shown empty-keyword ALL screen picks up the recent
            // list.
            publishUiState()
        }
    }

    /** 请求序号：每次搜索递增，过期响应（seq 不匹配）直接丢弃 */
    private var searchSeq: Int = 0

    /** 翻页中的协程，关键字或筛选变化时取消 */
    private var loadMoreJob: Job? = null

    /** 入口：关键字变化。trim 后相同则忽略。空关键字但 filter 已修改时仍触发搜索。 */
    fun onKeywordChanged(raw: String) {
        val keyword = raw.trim()
        // Comparison is on the trimmed value, so typing "abc " after "abc" does nothing.
        if (keyword == keywordInput.value) return
        keywordInput.value = keyword
        // Any page append for the old keyword is abandoned.
        loadMoreJob?.cancel()
        // For ALL this means an empty keyword. For TASK or FILE it means an empty keyword with a
        // default filter, so a customised filter still searches with no keyword.
        if (!isSearchable(tabInput.value, keyword)) {
            // 关键字空且筛选默认，进入 Hint
            searchSeq++
            clearStaleCaches(keyword)
            // The bumped sequence drops in-flight responses. On ALL with an empty keyword this
            // shows the recent list, or Hint if that list is empty.
            publishUiState()
            return
        }
        when (tabInput.value) {
            AssistantSearchTab.ALL -> searchAll(keyword)
            AssistantSearchTab.TASK -> searchTab(AssistantSearchTab.TASK, keyword)
            AssistantSearchTab.FILE -> searchTab(AssistantSearchTab.FILE, keyword)
        }
    }

    /** 入口：切换 Tab。已加载过且 keyword / filter 未变则直接展示缓存；否则拉首页。 */
    fun onTabSelected(tab: AssistantSearchTab) {
        // Re-selecting the active tab is ignored, so it never triggers a refetch.
        if (tabInput.value == tab) return
        tabInput.value = tab
        // 切换 Tab 时刷新筛选器显示的 filter 实例（ALL Tab 用哪个都不影响）
        if (tab != AssistantSearchTab.ALL) {
            // filterInput must be switched before isSearchable and the fetch below, because they
            // read the new tab's filter.
            filterInput.value = filterFor(tab)
        }
        val keyword = keywordInput.value
        if (!isSearchable(tab, keyword)) {
            // 无关键字且 filter 默认：不发起请求，publish 占位
            publishUiState()
            return
        }
        when (tab) {
            AssistantSearchTab.ALL -> {
                // Publish first so that any matching cached sections show immediately.
                // buildSearchState keeps the old state when neither cache matches the keyword.
                publishUiState()
                // 两个缓存的关键字与筛选都匹配时复用，否则重新拉取
                if (!taskCache.matches(keyword, filterKeyFor(tab)) ||
                    !fileCache.matches(keyword, filterKeyFor(tab))
                ) {
                    // Caches written by searchAll store the ALL filter key, so returning to ALL
                    // with the same keyword reuses them. Caches written by a TASK or FILE search
                    // carry that tab's own key.
                    searchAll(keyword)
                }
            }
            AssistantSearchTab.TASK -> searchTabIfNeeded(AssistantSearchTab.TASK, keyword)
            AssistantSearchTab.FILE -> searchTabIfNeeded(AssistantSearchTab.FILE, keyword)
        }
    }

    /**
     * 用户在筛选面板上点了确定。规则：文件类型仅文件 Tab 生效。
     * 同步刷新渲染。
     */
    fun onFilterChanged(next: AssistantSearchFilter) {
        val tab = tabInput.value
        if (tab == AssistantSearchTab.ALL) {
            // ALL 不持有 filter
            return
        }
        // 非文件 Tab 把 fileTypeId 清掉
        val normalized = if (tab == AssistantSearchTab.TASK) {
            // A file-type choice is dropped on TASK, so it can neither change the task filter nor
            // make it non-default.
            next.copy(fileTypeId = null)
        } else {
            next
        }
        // An unchanged filter leaves the cache and the running requests alone.
        if (normalized == filterFor(tab)) return
        storeFilter(tab, normalized)
        loadMoreJob?.cancel()
        // 筛选变化清空该 Tab 缓存，走首页拉取
        if (tab == AssistantSearchTab.TASK) taskCache = TabCache() else fileCache = TabCache()
        val keyword = keywordInput.value
        if (!isSearchable(tab, keyword)) {
            // 关键字空且筛选即将回到默认：进入 Hint 态
            searchSeq++
            publishUiState()
            // searchSeq was bumped first so an in-flight response cannot overwrite the Hint state.
            return
        }
        searchTab(tab, keyword)
    }

    /** 加载更多当前 Tab 的命中列表。仅在 Tab 已完成首次拉取且还有更多时生效。 */
    fun loadMore() {
        val keyword = keywordInput.value
        val tab = tabInput.value
        // The loading flag guards against double taps, and caches filled only by ALL previews
        // (initialLoaded false) are refused here.
        if (!isSearchable(tab, keyword)) return
        val cache = cacheFor(tab) ?: return
        if (!cache.initialLoaded || !cache.hasMore || cache.loading) return
        // Tracking fires before the request, so it counts every paging attempt.
        AssistantSearchTracker.onTabPaging(tab)
        // The sequence is captured but not incremented: a page append does not invalidate the
        // first page, yet any newer search drops this response.
        val seq = searchSeq
        cache.loading = true
        loadMoreJob?.cancel()
        loadMoreJob = viewModelScope.launch {
            // Dates come from the tab's own filter, the same as in its first-page request.
            val (startDate, endDate) = startDateFor(tab) to endDateFor(tab)
            val outcome = repository.search(
                searchType = searchTypeFor(tab),
                keyword = keyword.ifEmpty { null },
                pageOffset = cache.nextPage,
                pageSize = PAGE_SIZE,
                startDate = startDate,
                endDate = endDate,
                fileTypes = fileTypesFor(tab),
            )
            if (seq != searchSeq) return@launch
            cache.loading = false
            when (outcome) {
                is AssistantOutcome.Ok -> {
                    val page = outcome.data
                    // Example: 20 cached hits plus a page of 20 gives 40 rows, and nextPage moves
                    // from 2 to 3.
                    cache.hits = cache.hits + page.list
                    cache.hasMore = page.hasMore
                    // total is overwritten with the latest numFound rather than accumulated.
                    cache.total = page.numFound
                    cache.nextPage++
                    publishUiState(false)
                }
                is AssistantOutcome.Err -> {
                    // On failure the hits and nextPage are untouched, so the same page is
                    // requested on the next call.
                    errorEventsInput.tryEmit(outcome.message.orEmpty())
                    // Passing false makes resetScroll false, so the list keeps its scroll position
                    // after an append.
                    publishUiState(false)
                }
            }
        }
        // Clears loading even when the job is cancelled or returns early at the sequence check.
        loadMoreJob?.invokeOnCompletion { cache.loading = false }
    }

    // region 内部

    /** 搜索逻辑：构造两条并发请求，任一失败该类 hits 置空 */
    private fun searchAll(keyword: String) {
        // Incremented before launching, so this request immediately supersedes every earlier
        // search and any pending page append.
        val seq = ++searchSeq
        // searchAll is only reached while ALL is active, so this always yields the default
        // filter's date range.
        val (startDate, endDate) = dateRangeOf()
        viewModelScope.launch {
            // coroutineScope waits for both requests. Outcomes are returned as values, so one
            // failure does not cancel the other.
            val (taskOutcome, fileOutcome) = coroutineScope {
                val taskDeferred = async {
                    repository.search(
                        searchType = SEARCH_TYPE_TASK,
                        keyword = keyword.ifEmpty { null },
                        pageOffset = 1,
                        pageSize = 3,
                        startDate = startDate,
                        endDate = endDate,
                    )
                }
                val fileDeferred = async {
                    repository.search(
                        searchType = SEARCH_TYPE_FILE,
                        keyword = keyword.ifEmpty { null },
                        pageOffset = 1,
                        pageSize = 3,
                        startDate = startDate,
                        endDate = endDate,
                    )
                }
                taskDeferred.await() to fileDeferred.await()
            }
            // Both results are discarded together if a newer search started meanwhile.
            if (seq != searchSeq) return@launch
            var error: String? = null
            val taskOk = taskOutcome is AssistantOutcome.Ok
            when (taskOutcome) {
                is AssistantOutcome.Ok ->
                    taskCache = TabCache.ofPage(
                        keyword = keyword,
                        filterKey = filterKeyFor(AssistantSearchTab.ALL),
                        page = taskOutcome.data,
                    )
                is AssistantOutcome.Err -> {
                    // Only the first message is kept, the task error taking precedence over the
                    // file error.
                    error = error ?: taskOutcome.message
                    // The failed side still gets a cache keyed to this keyword, so
                    // buildSearchState treats it as ready and simply omits that section.
                    taskCache = TabCache(
                        keyword = keyword,
                        filterKey = filterKeyFor(AssistantSearchTab.ALL),
                    )
                }
            }
            val fileOk = fileOutcome is AssistantOutcome.Ok
            when (fileOutcome) {
                is AssistantOutcome.Ok ->
                    fileCache = TabCache.ofPage(
                        keyword = keyword,
                        filterKey = filterKeyFor(AssistantSearchTab.ALL),
                        page = fileOutcome.data,
                    )
                is AssistantOutcome.Err -> {
                    error = error ?: fileOutcome.message
                    fileCache = TabCache(
                        keyword = keyword,
                        filterKey = filterKeyFor(AssistantSearchTab.ALL),
                    )
                }
            }
            // Success is reported only when both requests succeeded.
            AssistantSearchTracker.onSearchResult(keyword, taskOk && fileOk, error)
            // A blank or null message is not emitted.
            if (!error.isNullOrBlank()) {
                errorEventsInput.tryEmit(error)
            }
            publishUiState()
        }
    }

    /** 加载单一 Tab 的首页 */
    private fun searchTab(tab: AssistantSearchTab, keyword: String) {
        // Same sequence rule as searchAll: this request cancels interest in all earlier responses.
        val seq = ++searchSeq
        viewModelScope.launch {
            val outcome = repository.search(
                searchType = searchTypeFor(tab),
                keyword = keyword.ifEmpty { null },
                pageOffset = 1,
                pageSize = PAGE_SIZE,
                startDate = startDateFor(tab),
                endDate = endDateFor(tab),
                fileTypes = fileTypesFor(tab),
            )
            if (seq != searchSeq) return@launch
            when (outcome) {
                is AssistantOutcome.Ok -> {
                    // Only first-page loads are tracked here; page appends report through
                    // onTabPaging instead.
                    AssistantSearchTracker.onSearchResult(keyword, true)
                    val cache = TabCache.ofFirstPage(
                        keyword = keyword,
                        filterKey = filterKeyFor(tab),
                        page = outcome.data,
                    )
                    // ofFirstPage sets initialLoaded, so loadMore is now enabled for this tab.
                    if (tab == AssistantSearchTab.TASK) taskCache = cache else fileCache = cache
                    publishUiState()
                }
                is AssistantOutcome.Err -> {
                    AssistantSearchTracker.onSearchResult(keyword, false, outcome.message)
                    errorEventsInput.tryEmit(outcome.message.orEmpty())
                    YZJLog.warn(TAG, "searchTab error tab=$tab ${outcome.message}")
                    // 失败时不清空上一次缓存，保留可视内容；如果缓存 keyword/filterKey
                    // 不匹配则写入空缓存，避免用户停留在过期内容上
                    val existing = cacheFor(tab)
                    // For example, a failed search for a new keyword writes an empty cache for it,
                    // which renders as Empty rather than the previous keyword's hits.
                    if (existing == null ||
                        !existing.matches(keyword, filterKeyFor(tab))
                    ) {
                        val empty = TabCache(
                            keyword = keyword,
                            filterKey = filterKeyFor(tab),
                        )
                        if (tab == AssistantSearchTab.TASK) taskCache = empty else fileCache = empty
                    }
                    publishUiState()
                }
            }
        }
    }

    /** 决定是否需要重新拉取该 Tab（缓存匹配且已加载过则跳过网络） */
    private fun searchTabIfNeeded(tab: AssistantSearchTab, keyword: String) {
        // Returns only for ALL, which never reaches this method.
        val cache = cacheFor(tab) ?: return
        // 先把已有缓存立即 publish
        publishUiState()
        // A cache filled by an ALL preview matches the keyword but is not initialLoaded, so it is
        // still refetched with the full page size.
        if (cache.matches(keyword, filterKeyFor(tab)) && cache.initialLoaded) return
        searchTab(tab, keyword)
    }

    /** 把 [filter] 写到对应 Tab 的缓存槽位；当前激活 Tab 同步刷新 filterInput */
    private fun storeFilter(tab: AssistantSearchTab, filter: AssistantSearchFilter) {
        // Any non-FILE tab writes the task slot, but ALL never arrives here because
        // onFilterChanged returns early for it.
        if (tab == AssistantSearchTab.FILE) {
            fileFilter = filter
        } else {
            taskFilter = filter
        }
        // filterInput is updated only for the active tab, so storing another tab's filter does not
        // change what is on screen.
        if (tabInput.value == tab) {
            filterInput.value = filter
        }
    }

    /** 发布 [uiStateInput]。[keepMount] 默认 true；loadMore 完成时传 false。 */
    private fun publishUiState(keepMount: Boolean = true) {
        val keyword = keywordInput.value
        val tab = tabInput.value
        // Each rebuild reads only the active tab's cache; the other cache is left untouched until
        // its tab is shown.
        uiStateInput.value = when (tab) {
            AssistantSearchTab.ALL -> buildSearchState(keyword, keepMount = keepMount)
            AssistantSearchTab.TASK -> buildTabState(keyword, taskCache, AssistantSearchTab.TASK, keepMount)
            AssistantSearchTab.FILE -> buildTabState(keyword, fileCache, AssistantSearchTab.FILE, keepMount)
        }
    }

    /** 生成单一 Tab 的渲染态。cache 的关键字与当前不匹配时，保持当前状态。 */
    private fun buildTabState(
        keyword: String,
        cache: TabCache,
        tab: AssistantSearchTab,
        keepMount: Boolean,
    ): AssistantSearchUiState {
        // Also covers a TASK or FILE tab whose filter was just reset with an empty keyword.
        if (!isSearchable(tab, keyword)) return AssistantSearchUiState.Hint
        val current = keyword
        // 关键字已经变化但 cache 还指向旧关键字时，保留 Surface 当前渲染内容不变
        // （publishUiState 会在 cache 写入新值后再触发一次刷新）
        if (cache.keyword != current) return uiStateInput.value
        // Only the keyword is compared above, not the filter key. An empty result shows the active
        // filter's time range, falling back to half a year.
        return if (cache.hits.isEmpty()) {
            // 为空时展示筛选描述
            val desc = AssistantSearchFilterController.describeTime(
                context = MelvenixApplication.getContext(),
                filter = filterFor(tab),
                defaultToHalfYear = true,
            )
            AssistantSearchUiState.Empty(keyword = keyword, time = desc)
        } else {
            // ALL never reaches this branch, but the compiler requires it because the when must be
            // exhaustive.
            val countText = when (tab) {
                AssistantSearchTab.TASK -> AssistantSearchLang.formatTaskCountText(cache.total)
                AssistantSearchTab.FILE, AssistantSearchTab.ALL -> AssistantSearchLang.formatFileCountText(cache.total)
            }
            // The count hint is always the first row, followed by every cached hit.
            val rows = buildList {
                add(AssistantSearchRow.CountHint(countText))
                addAll(
                    when (tab) {
                        AssistantSearchTab.TASK -> cache.hits.map(::toTaskRow)
                        AssistantSearchTab.FILE, AssistantSearchTab.ALL -> cache.hits.map { AssistantSearchRow.FileItem(it) }
                    },
                )
            }
            // The UI only offers paging once a full first page was loaded and the server reports
            // more.
            AssistantSearchUiState.Content(
                rows = rows,
                canLoadMore = cache.initialLoaded && cache.hasMore,
                resetScroll = keepMount,
            )
        }
    }

    /** 全部 Tab 的渲染：取每类前 3 条 */
    private fun buildSearchState(keyword: String, keepMount: Boolean): AssistantSearchUiState {
        val current = keyword
        // 空关键字：展示最近任务。
        if (current.isEmpty()) {
            // With an empty keyword the cached search results are ignored entirely.
            val rows = buildList {
                if (recentHits.isNotEmpty()) {
                    val context = MelvenixApplication.getContext()
                    add(
                        AssistantSearchRow.SectionHeader(
                            title = context.getString(R.string.ai_assistant_history_search_recent_title),
                            showMore = false,
                            section = null,
                        ),
                    )
                    addAll(recentHits.map { AssistantSearchRow.TaskItem(hit = it, showRelatedLink = false, relatedCount = 0) })
                }
            }
            // An empty recent list leaves the screen in the Hint state.
            return if (rows.isEmpty()) {
                AssistantSearchUiState.Hint
            } else {
                AssistantSearchUiState.Content(rows = rows, canLoadMore = false, resetScroll = keepMount)
            }
        }
        // A side is ready when its cache was written for the current keyword, whether it succeeded
        // or failed.
        val taskReady = taskCache.keyword == current
        val fileReady = fileCache.keyword == current
        // Neither side has answered for this keyword yet, so the previous state stays on screen.
        if (!taskReady && !fileReady) return uiStateInput.value
        val rows = buildList {
            if (taskReady && taskCache.hits.isNotEmpty()) {
                val context = MelvenixApplication.getContext()
                add(
                    AssistantSearchRow.SectionHeader(
                        title = context.getString(R.string.ai_assistant_history_search_tab_task),
                        showMore = taskCache.hasOverflow,
                        section = AssistantSearchSection.TASK,
                    ),
                )
                // Only up to 3 rows per section are shown. The section's show-more flag comes from
                // hasOverflow, not from how many rows are listed here.
                addAll(taskCache.hits.take(3).map(::toTaskRow))
            }
            if (fileReady && fileCache.hits.isNotEmpty()) {
                val context = MelvenixApplication.getContext()
                add(
                    AssistantSearchRow.SectionHeader(
                        title = context.getString(R.string.ai_assistant_history_search_tab_file),
                        showMore = fileCache.hasOverflow,
                        section = AssistantSearchSection.FILE,
                    ),
                )
                addAll(fileCache.hits.take(3).map { AssistantSearchRow.FileItem(it) })
            }
        }
        // Both sides are ready but empty, or one is ready and empty while the other is still
        // pending.
        return if (rows.isEmpty()) {
            val desc = AssistantSearchFilterController.describeTime(
                context = MelvenixApplication.getContext(),
                filter = AssistantSearchFilter(),
                defaultToHalfYear = true,
            )
            AssistantSearchUiState.Empty(keyword = current, time = desc)
        } else {
            AssistantSearchUiState.Content(rows = rows, canLoadMore = false, resetScroll = keepMount)
        }
    }

    /**
     * showRelatedLink is set when more than one message in the task matched. relatedCount carries the
     * full hitMsgCount.
     */
    private fun toTaskRow(hit: AssistantSearchHit): AssistantSearchRow.TaskItem =
        AssistantSearchRow.TaskItem(
            hit = hit,
            showRelatedLink = hit.hitMsgCount > 1,
            relatedCount = hit.hitMsgCount,
        )

    /**
     * Decides whether a request is worth sending and whether the Hint state applies.
     */
    private fun isSearchable(tab: AssistantSearchTab, keyword: String): Boolean {
        return if (tab == AssistantSearchTab.ALL) {
            keyword.isNotEmpty()
        } else {
            keyword.isNotEmpty() || !filterFor(tab).isDefaultFilter
        }
    }

    /** 关键字变化时，使当前 keyword 下不满足 isSearchable 的缓存失效，避免展示旧结果。 */
    private fun clearStaleCaches(keyword: String) {
        // Only a cache that has become unsearchable is cleared. A tab with a customised filter
        // keeps its results for the empty keyword.
        if (!isSearchable(AssistantSearchTab.TASK, keyword)) {
            taskCache = TabCache()
        }
        if (!isSearchable(AssistantSearchTab.FILE, keyword)) {
            fileCache = TabCache()
        }
    }

    /**
     * ALL has no cache of its own; it renders from both typed caches.
     */
    private fun cacheFor(tab: AssistantSearchTab): TabCache? = when (tab) {
        AssistantSearchTab.ALL -> null
        AssistantSearchTab.TASK -> taskCache
        AssistantSearchTab.FILE -> fileCache
    }

    /**
     * ALL maps to the task type here, but ALL requests pass their types explicitly.
     */
    private fun searchTypeFor(tab: AssistantSearchTab): String = when (tab) {
        AssistantSearchTab.FILE -> SEARCH_TYPE_FILE
        AssistantSearchTab.TASK, AssistantSearchTab.ALL -> SEARCH_TYPE_TASK
    }

    /**
     * File types are sent only for FILE requests. Task and ALL requests pass null.
     */
    private fun fileTypesFor(tab: AssistantSearchTab): List<String>? {
        if (tab != AssistantSearchTab.FILE) return null
        return fileFilter.fileTypeApiValues
    }

    /**
     * 按当前 Tab 取 (startDate, endDate) 字符串：ALL 用默认 filter，TASK 用任务 filter，
     * FILE 用文件 filter。
     */
    fun dateRangeOf(): Pair<String, String> {
        val tab = tabInput.value
        return startDateFor(tab) to endDateFor(tab)
    }

    /**
     * ALL always uses a fresh default filter, so typed-tab filters never narrow the ALL previews.
     */
    private fun startDateFor(tab: AssistantSearchTab): String =
        (if (tab == AssistantSearchTab.ALL) AssistantSearchFilter() else filterFor(tab))
            .formatStartDate()

    private fun endDateFor(tab: AssistantSearchTab): String =
        (if (tab == AssistantSearchTab.ALL) AssistantSearchFilter() else filterFor(tab))
            .formatEndDate()

    /**
     * ALL uses a constant key, matching the key that searchAll stores in both caches.
     */
    private fun filterKeyFor(tab: AssistantSearchTab): String {
        if (tab == AssistantSearchTab.ALL) return ""
        return filterFor(tab).toKey()
    }

    /**
     * Every non-FILE tab, including ALL, maps to the task filter.
     */
    private fun filterFor(tab: AssistantSearchTab): AssistantSearchFilter =
        if (tab == AssistantSearchTab.FILE) fileFilter else taskFilter

    /**
     * 单 Tab 局部缓存。
     */
    private class TabCache(
        val keyword: String = "",
        val filterKey: String = "",
        var hits: List<AssistantSearchHit> = emptyList(),
        var total: Int = 0,
        var hasMore: Boolean = false,
        var nextPage: Int = 2,
        var initialLoaded: Boolean = false,
        var loading: Boolean = false,
    ) {
        /**
         * A cache is reusable only if both the keyword and the filter key it was built with are
         * equal to the given ones.
         */
        fun matches(keyword: String, filterKey: String): Boolean =
            this.keyword == keyword && this.filterKey == filterKey

        /**
         * Example: total 5 with hasMore false gives true, while total 3 with hasMore false gives
         * false.
         */
        val hasOverflow: Boolean get() = total > 3 || hasMore

        companion object {
            /**
             * Built from a page requested at offset 1, so the next page to fetch is 2.
             * initialLoaded enables loadMore.
             */
            fun ofFirstPage(
                keyword: String,
                filterKey: String,
                page: AssistantSearchPage,
            ): TabCache = TabCache(
                keyword = keyword,
                filterKey = filterKey,
                hits = page.list,
                total = page.numFound,
                hasMore = page.hasMore,
                nextPage = 2,
                initialLoaded = true,
                loading = false,
            )

            /**
             * Identical to ofFirstPage except that initialLoaded is false, which blocks loadMore
             * and forces a refetch on tab entry.
             */
            fun ofPage(
                keyword: String,
                filterKey: String,
                page: AssistantSearchPage,
            ): TabCache = TabCache(
                keyword = keyword,
                filterKey = filterKey,
                hits = page.list,
                total = page.numFound,
                hasMore = page.hasMore,
                nextPage = 2,
                initialLoaded = false,
                loading = false,
            )
        }
    }

    companion object {
        private const val TAG = "AssistantSearchVM"
        /**
         * Page size for TASK and FILE requests. ALL previews request only 3 items each.
         */
        private const val PAGE_SIZE = 20
        /**
         * Value sent as searchType. TASK and ALL use the task type, and FILE uses the file type
         * below.
         */
        private const val SEARCH_TYPE_TASK = "task"
        private const val SEARCH_TYPE_FILE = "agentProduct"
    }
}
