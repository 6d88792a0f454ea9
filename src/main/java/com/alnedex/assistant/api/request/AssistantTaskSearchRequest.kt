/*
 * Sends a paged search to the search endpoint: scope and keyword pick the tasks, index and size go
 * out as pageIndex and pageRows, and the reply is read as a Page.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.TaskDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/**
 * 按范围（如 "taskTitle"）搜索任务，结果为任务列表的一页。
 */
class AssistantTaskSearchRequest(private val scope: String,
                                 private val keyword: String?,
                                 private val index: Int,
                                 private val size: Int) : PureJSONRequest<AssistantTaskSearchRequest.Page>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/search"),
    null
) {
    /** One page of found tasks; more tells whether a next page exists. */
    data class Page(
        val count: Int? = null,
        val more: Boolean? = null,
        val list: List<TaskDto>? = null
    )

    override fun getPureJSON(): String = jsonOf {
        put("scope", scope)
        /**
         * A null or empty keyword leaves the key out, so the search is limited by scope alone.
         */
        if (!keyword.isNullOrEmpty()) put("keyword", keyword)
        put("pageIndex", index)
        put("pageRows", size)
    }

    override fun parse(result: String): Page {
        return try {
            // A null parse result becomes an empty Page with count, more and list all null, so
            // callers must treat a null list as no results; Gson failures raise ParseException.
            GsonUtils.fromJson(result, Page::class.java) ?: Page()
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
