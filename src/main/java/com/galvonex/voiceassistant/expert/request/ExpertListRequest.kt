/*
 * Builds the query for one page of the expert list, filtered by type and an optional keyword, and
 * parses the reply with Gson into ExpertListPageDto.
 */
package com.galvonex.voiceassistant.expert.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.voiceassistant.expert.data.ExpertListPageDto
import org.json.JSONException
import org.json.JSONObject

class ExpertListRequest(
    private val type: String,
    private val keyword: String,
    private val pageNum: Int,
    private val pageSize: Int,
) : PureJSONRequest<ExpertListPageDto>(
    UrlUtils.getDefaultServerUrl("/skillmarket/api/user-experts/list"),
    null,
) {

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        return JSONObject().apply {
            // The type is sent as given, even when empty, unlike the keyword.
            put("type", type)
            // Paging values below 1 are raised to 1, so a pageNum of 0 or -3 asks for page 1, and
            // a pageSize of 0 asks for one item per page.
            put("pageNum", pageNum.coerceAtLeast(1))
            put("pageSize", pageSize.coerceAtLeast(1))
            // A blank keyword leaves the key out instead of sending an empty filter.
            keyword.trim().takeIf { it.isNotEmpty() }?.let { put("keyword", it) }
        }.toString()
    }

    @Throws(ParseException::class)
    override fun parse(result: String): ExpertListPageDto? {
        return try {
            GsonUtils.fromJson(result, ExpertListPageDto::class.java)
        } catch (e: Exception) {
            // Any Gson failure is rethrown as ParseException, the only exception parse declares.
            throw ParseException(e)
        }
    }
}
