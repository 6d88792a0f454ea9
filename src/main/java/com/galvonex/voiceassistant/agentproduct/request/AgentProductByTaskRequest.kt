/*
 * Builds the request for the agent products tied to one task, sending the task id, keyword and
 * paging values as a JSON body to the by-task endpoint on the default server. The reply text is
 * parsed into an AgentProductByTaskDataDto.
 */
package com.galvonex.voiceassistant.agentproduct.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.voiceassistant.agentproduct.data.AgentProductByTaskDataDto
import org.json.JSONObject

class AgentProductByTaskRequest(
    private val taskId: String,
    private val keyword: String = "",
    private val pageIndex: Int = 1,
    private val pageRows: Int = 10
) : PureJSONRequest<AgentProductByTaskDataDto>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/agentProduct/by-task"),
    null
) {
    override fun parse(result: String): AgentProductByTaskDataDto {
        return try {
            GsonUtils.fromJson(result, AgentProductByTaskDataDto::class.java)
                ?: AgentProductByTaskDataDto()
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    override fun getPureJSON(): String {

        return JSONObject().apply {
            put("taskId", taskId)
            put("keyword", keyword)
            // Page values below 1 are raised to 1, so a pageIndex of 0 or -3 is sent as 1. The
            // same applies to pageRows.
            put("pageIndex", pageIndex.coerceAtLeast(1))
            put("pageRows", pageRows.coerceAtLeast(1))
        }.toString()
    }
}
