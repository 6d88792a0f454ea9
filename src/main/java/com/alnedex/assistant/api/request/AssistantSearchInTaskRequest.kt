/*
 * Builds the JSON body for a paged search inside one task and turns the response text into a
 * SearchPageDto. Required fields are always written, while the optional filters are added only
 * when they hold content.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.SearchPageDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray

/**
 * 任务内搜索
 */
class AssistantSearchInTaskRequest(
    private val taskId: String,
    private val keyword: String?,
    private val scope: String,
    private val pageIndex: Int,
    private val pageRows: Int,
    private val startDate: String? = null,
    private val endDate: String? = null,
    private val fileTypes: List<String>? = null
) : PureJSONRequest<SearchPageDto>(UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/searchInTask"), null) {

    override fun getPureJSON(): String = buildPureJson {
        put("taskId", taskId)
        // A null or empty keyword leaves the key out, but a whitespace-only keyword such as " " is
        // still sent.
        if (!keyword.isNullOrEmpty()) put("keyword", keyword)
        put("scope", scope)
        put("pageIndex", pageIndex)
        put("pageRows", pageRows)
        // Blank dates are dropped, so the body never carries an empty date bound.
        startDate?.takeIf { it.isNotBlank() }?.let { put("startDate", it) }
        endDate?.takeIf { it.isNotBlank() }?.let { put("endDate", it) }
        fileTypes?.takeIf { it.isNotEmpty() }?.let { put("fileTypes", JSONArray(it)) }
    }

    override fun parse(result: String): SearchPageDto = try {
        // A null result from GsonUtils becomes a default SearchPageDto, and any thrown exception
        // is rewrapped as ParseException.
        GsonUtils.fromJson(result, SearchPageDto::class.java) ?: SearchPageDto()
    } catch (e: Exception) {
        throw ParseException(e)
    }
}
