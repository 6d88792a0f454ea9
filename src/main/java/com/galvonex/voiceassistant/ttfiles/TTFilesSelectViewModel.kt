/*
 * Backs a file-picker screen that searches files through a paged network request and exposes the
 * results, a recent-search list and a loading flag as LiveData. loadBrowseFiles starts a fresh
 * session from page 1. loadMoreBrowseFiles then appends later pages, deduplicated by file id,
 * while hasMore is true. Each request goes through suspendSendForResponse, which turns a
 * listener-based enqueue into a suspending call that falls back to a default value on failure.
 * Counters are captured at each launch so that results from a superseded search or a cleared
 * ViewModel are dropped instead of overwriting newer state.
 */
package com.galvonex.voiceassistant.ttfiles

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melvenix.android.domain.KdFileInfo
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.search.entity.SearchInfo
import com.galvonex.search.entity.SearchResultWrapper
import com.galvonex.search.file.model.remote.SearchFileRequest
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

class TTFilesSelectViewModel : ViewModel() {

    private val _browseFiles = MutableLiveData<List<TtFileListItemBean>>(emptyList())
    val browseFiles: LiveData<List<TtFileListItemBean>> = _browseFiles

    private val _recentSearch = MutableLiveData<List<TtFileListItemBean>>(emptyList())
    val recentSearch: LiveData<List<TtFileListItemBean>> = _recentSearch

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    /**
     * Incremented by loadBrowseFiles and onCleared; a launched browse load compares its captured
     * value to drop stale results.
     */
    private val requestCounter = AtomicLong()
    /**
     * Session token, bumped by every new browse query and by onCleared; load-more captures it and
     * discards its page if it has changed.
     */
    private val sessionCounter = AtomicLong()
    /**
     * Lets only one page request run at a time; it is reset by each new browse query and in the
     * load-more finally block.
     */
    private val loadingMore = AtomicBoolean(false)
    /**
     * Bumped by each refresh and by clearRecentSearch, so a server reply that arrives after a
     * clear is not posted.
     */
    private val recentSearchRequestCounter = AtomicLong()

    // 当前已加载的浏览文件列表
    private var currentBrowseList: List<TtFileListItemBean> = emptyList()

    // 当前分页查询参数
    private var currentQuery: TtFileListQueryBean = TtFileListQueryBean()
    /**
     * Next page to request; set to 2 once the first page lands and advanced after each appended
     * page.
     */
    private var currentPage = 1
    private var hasMore = false

    /**
     * Keeps the current order and appends only incoming items whose non-blank fileId is not yet
     * present. For example, current ids [a, b] and incoming [b, c, c, ""] give [a, b, c]. Repeats
     * within incoming are dropped too, because the id set grows as items are added.
     */
    private fun mergeItems(
        current: List<TtFileListItemBean>,
        incoming: List<TtFileListItemBean>
    ): List<TtFileListItemBean> {
        if (incoming.isEmpty()) return current
        val existingIds = current.map { it.fileId }.toHashSet()
        val merged = current.toMutableList()
        for (item in incoming) {
            if (item.fileId.isNotBlank() && existingIds.add(item.fileId)) {
                merged.add(item)
            }
        }
        return merged
    }

    private fun buildSearchWord(query: TtFileListQueryBean): String {
        val keyword = query.keyword.orEmpty().trim()
        // A blank keyword falls back to a fixed search word, so the server is still queried when
        // only the sender, time or extension filters are set.
        return if (keyword.isNotEmpty()) keyword else "ALL#FILE#BY#SENDER"
    }

    /**
     * Runs on the HTTP dispatcher and returns the converted page with a flag saying whether
     * another page should be requested; a failed request yields an empty page and false.
     */
    private suspend fun searchFilesPage(query: TtFileListQueryBean): Pair<List<TtFileListItemBean>, Boolean> {
        return withContext(OCDDispatchers.httpDispatcher) {
            suspendSendForResponse<SearchResultWrapper, Pair<List<TtFileListItemBean>, Boolean>>(Pair(emptyList(), false), { listener ->
                NetManager.getInstance().enqueue(SearchFileRequest(listener).apply {
                    word = buildSearchWord(query)
                    page = query.page
                    count = query.pageSize
                    // Filters left unset are sent as empty strings.
                    senderId = query.senderId ?: ""
                    time = query.time ?: ""
                    fileExt = query.fileExt ?: ""
                })
            }, { wrapper ->
                val infoList = wrapper.infoList
                val items = if (infoList.isNullOrEmpty()) {
                    emptyList()
                } else {
                    infoList.mapNotNull { convertSearchInfo(it) }
                }
                // The raw entry count is used, so entries dropped by
                // convertSearchInfo do not make a page look short and end paging.
                Pair(items, hasMoreResults(wrapper, infoList?.size ?: 0, query.pageSize))
            })
        }
    }

    /**
     * Suspends until the listener fires: onFail resumes with defaultValue and onSuccess with the
     * converted response. The isActive checks skip resuming, and skip running convert, once the
     * coroutine is no longer active.
     */
    private suspend fun <TResponse, TResult> suspendSendForResponse(
        defaultValue: TResult,
        send: (Response.Listener<TResponse>) -> Unit,
        convert: (TResponse) -> TResult
    ): TResult {
        return suspendCancellableCoroutine { continuation ->
            send(object : Response.Listener<TResponse>() {
                override fun onFail(exception: NetworkException) {
                    if (continuation.isActive) continuation.resume(defaultValue)
                }

                override fun onSuccess(response: TResponse) {
                    if (!continuation.isActive) return
                    continuation.resume(convert(response))
                }
            })
        }
    }

    /**
     * Maps a search hit to a list item, or returns null when there is no message or paramJson is
     * empty. The group id is the first non-empty value of info.groupId, then message.groupId, then
     * info.group?.groupId, and defaults to empty.
     */
    private fun convertSearchInfo(info: SearchInfo): TtFileListItemBean? {
        val message = info.message ?: return null
        val paramJson = message.paramJson
        if (TextUtils.isEmpty(paramJson)) return null

        val directGroupId = info.groupId
        if (!directGroupId.isNullOrEmpty()) {
            return KdFileInfo.parseFileJson(
                paramJson,
                message.fromUserId,
                message.msgId,
                directGroupId
            )!!
                .toFileListItem()
        }

        val messageGroupId = message.groupId
        if (!messageGroupId.isNullOrEmpty()) {
            return KdFileInfo.parseFileJson(
                paramJson,
                message.fromUserId,
                message.msgId,
                messageGroupId
            )!!
                .toFileListItem()
        }

        val fallbackGroupId = info.group?.groupId.orEmpty()
        return KdFileInfo.parseFileJson(
            paramJson,
            message.fromUserId,
            message.msgId,
            fallbackGroupId
        )!!
            .toFileListItem()
    }

    /**
     * With pageSize 20, a count of 0 gives false, 15 gives false, and 20 gives true whatever
     * wrapper.hasMore says.
     */
    private fun hasMoreResults(wrapper: SearchResultWrapper, count: Int, pageSize: Int): Boolean {
        if (count == 0) return false
        // 返回数量未达到分页大小时视为没有下一页
        return count >= pageSize && (wrapper.hasMore || count >= pageSize)
    }

    private suspend fun fetchRecentSearchFromServer(): List<TtFileListItemBean> {
        // The listener's parsed list is passed straight through; a failure gives an empty list.
        return suspendSendForResponse<List<TtFileListItemBean>, List<TtFileListItemBean>>(
            emptyList(),
            { NetManager.getInstance().enqueue(TtFileRecentSearchGetRequest(it)) },
            { it }
        )
    }

    fun loadBrowseFiles(query: TtFileListQueryBean) {
        // A non-empty keyword clears the recent-search list, which also invalidates any pending
        // refresh.
        if (query.keyword.trim().isNotEmpty()) {
            clearRecentSearch()
        }
        // Both tokens are captured before launching. If either changes before the reply arrives,
        // through a newer query or onCleared, this result is discarded.
        val requestId = requestCounter.incrementAndGet()
        sessionCounter.incrementAndGet()
        val sessionId = sessionCounter.get()
        // Resetting the flag lets the new session page at once even while an older load-more is in
        // flight; that older result is then dropped by its session check.
        loadingMore.set(false)
        _loading.postValue(false)
        currentPage = 1
        hasMore = false
        currentQuery = query.copy(page = 1)
        viewModelScope.launch {
            // Any exception from the request becomes an empty first page.
            val (items, more) = runCatching { searchFilesPage(currentQuery.copy(page = 1)) }
                .getOrElse { Pair(emptyList(), false) }
            if (requestId != requestCounter.get()) return@launch
            if (sessionId != sessionCounter.get()) return@launch
            currentBrowseList = items
            hasMore = more
            // Page 1 is now loaded, so the next load-more asks for page 2.
            currentPage = 2
            _browseFiles.postValue(currentBrowseList)
        }
    }

    fun refreshRecentSearchFromServer() {
        val requestId = recentSearchRequestCounter.incrementAndGet()
        viewModelScope.launch {
            val serverKeywords = withContext(OCDDispatchers.httpDispatcher) {
                fetchRecentSearchFromServer()
            }
            // Only the latest refresh posts; a newer refresh or a clear in the meantime bumps the
            // counter.
            if (requestId != recentSearchRequestCounter.get()) return@launch
            _recentSearch.postValue(serverKeywords)
        }
    }

    /** 本地清空最近搜索列表 */
    fun clearRecentSearch() {
        recentSearchRequestCounter.incrementAndGet()
        _recentSearch.postValue(emptyList())
    }

    fun loadMoreBrowseFiles() {
        // Does nothing before the first page reports more results, or after a short or empty page.
        if (!hasMore) return

        // Prevent parallel page loading for the same session/request.
        if (loadingMore.getAndSet(true)) return

        // Captures the session so that a new browse query started during this request discards the
        // page.
        val sessionId = sessionCounter.get()
        val nextPage = currentPage
        val query = currentQuery.copy(page = nextPage)

        _loading.postValue(true)
        viewModelScope.launch {
            try {
                val (items, more) = runCatching { searchFilesPage(query) }
                    .getOrElse { Pair(emptyList(), false) }
                // 会话过期直接丢弃结果
                if (sessionId != sessionCounter.get()) return@launch
                currentBrowseList = mergeItems(currentBrowseList, items)
                // An empty page ends paging even if the server reports more.
                hasMore = if (items.isEmpty()) false else more
                currentPage = nextPage + 1
                _browseFiles.postValue(currentBrowseList)
            } finally {
                loadingMore.set(false)
                _loading.postValue(false)
            }
        }
    }

    override fun onCleared() {
        // Bumping both tokens makes any reply still in flight skip its state update.
        requestCounter.incrementAndGet()
        sessionCounter.incrementAndGet()
        super.onCleared()
    }

}
