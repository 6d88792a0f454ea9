/*
 * Loads one page of assistant conversations on the IO dispatcher. A blank keyword reads local
 * tasks, and any other keyword runs a title search request. Both paths map tasks to items, with a
 * placeholder title when the title is blank.
 */
package com.galvonex.im.forward.assistant

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.api.dto.TaskDto
import com.alnedex.assistant.api.request.AssistantTaskSearchRequest
import com.galvonex.networksdk.network.NetManagerKt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 会话列表数据层：
 * - 支持本地与接口两种数据来源，供分页加载使用。
 * - 通过协程在后台线程拉取数据，并转换为 UI 可直接展示的模型。
 */
internal object ForwardAssistantConversationRepository {

    data class PageResult(
        val history: List<ForwardAssistantConversationItem>,
        val more: Boolean,
        val pageIndex: Int
    )

    suspend fun loadPage(keyword: String, page: Int): PageResult {
        return withContext(Dispatchers.IO) {
            // The keyword is trimmed, so input such as "  " falls back to the local list; the page
            // is clamped so 0 or -3 becomes 1.
            val safeKeyword = keyword.trim()
            val safePage = page.coerceAtLeast(1)
            if (safeKeyword.isEmpty()) {
                loadLocalPage(safePage)
            } else {
                loadApiSearchPage(safeKeyword, safePage)
            }
        }
    }

    private suspend fun loadLocalPage(page: Int): PageResult {
        AssistantCoreManager.init()
        // The local query uses an empty space id and 20 per page, and pageIndex takes the page
        // this call returns.
        val (tasks, hasMore, currentPage) = AssistantCoreManager.queryTasks(
            spaceId = "",
            page = page,
            size = 20
        )
        // Local tasks keep their taskId unchecked, unlike search results, which drop blank ids.
        val items = tasks.map {
            ForwardAssistantConversationItem(
                taskId = it.taskId,
                title = it.title.trim().ifEmpty { "未命名对话" }
            )
        }
        return PageResult(history = items, more = hasMore, pageIndex = currentPage)
    }

    private suspend fun loadApiSearchPage(keyword: String, page: Int): PageResult {
        val request = AssistantTaskSearchRequest(
            "taskTitle",
            keyword = keyword,
            index = page,
            size = 20
        )
        val response = NetManagerKt.request(request)
        // A failed response throws with the server message or a localized fallback, and the
        // exception propagates out of loadPage.
        if (!response.isSuccess) {
            throw IllegalStateException(
                response.error.errorMessage
                    ?: FlutterMultiLangModel.getTextByKey("zhiji_material_request_failed")
            )
        }
        val payload = response.result
        val rawList: List<TaskDto> = payload?.list ?: emptyList()
        val mapped = rawList.mapNotNull { dto ->
            val id = dto.taskId?.trim()
            // Entries with a blank trimmed id are skipped, so a search page can hold fewer than 20
            // items.
            if (id.isNullOrEmpty()) return@mapNotNull null
            val title = dto.title?.trim()
            ForwardAssistantConversationItem(
                taskId = id,
                title = if (title.isNullOrEmpty()) "未命名对话" else title,
                titleHighlight = ForwardAssistantHighlightHelper.resolveTaskTitle(task = dto)
            )
        }
        // A null payload gives an empty list and more = false, and pageIndex echoes the requested
        // page.
        return PageResult(
            history = mapped,
            more = payload?.more == true,
            pageIndex = page
        )
    }

    /**
     * Placeholder with no task id and an empty title; isTaskIdEmpty returns true for it.
     */
    fun emptyItem(): ForwardAssistantConversationItem {
        return ForwardAssistantConversationItem(taskId = null, title = "")
    }
}
