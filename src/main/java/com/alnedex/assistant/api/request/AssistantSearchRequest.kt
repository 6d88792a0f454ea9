/*
 * Builds the body for a paged search with no task filter, sent to the search endpoint, and maps
 * the reply to a SearchPageDto.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.SearchPageDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray

/**
 * 全域搜索
 */
class AssistantSearchRequest(
    private val scope: String,
    private val keyword: String?,
    private val pageIndex: Int,
    private val pageRows: Int,
    private val startDate: String? = null,
    private val endDate: String? = null,
    private val fileTypes: List<String>? = null
) : PureJSONRequest<SearchPageDto>(UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/search"), null) {

    override fun getPureJSON(): String = buildPureJson {
        put("scope", scope)
        // The keyword is sent only when it is non-null and non-empty, so an empty string means no
        // keyword filter.
        if (!keyword.isNullOrEmpty()) put("keyword", keyword)
        put("pageIndex", pageIndex)
        put("pageRows", pageRows)
        startDate?.takeIf { it.isNotBlank() }?.let { put("startDate", it) }
        endDate?.takeIf { it.isNotBlank() }?.let { put("endDate", it) }
        // A non-empty list such as ["pdf"] is written as a JSON array; a null or empty list leaves
        // the key out.
        fileTypes?.takeIf { it.isNotEmpty() }?.let { put("fileTypes", JSONArray(it)) }
    }

    override fun parse(result: String): SearchPageDto = try {
        // A null result from GsonUtils yields a default page rather than an error.
        GsonUtils.fromJson(result, SearchPageDto::class.java) ?: SearchPageDto()
    } catch (e: Exception) {
        throw ParseException(e)
    }
}
