/*
 * Fetches the earlier page of a task's messages with a body of taskId, count (20 by default) and
 * useMS fixed to true. The reply goes through the same parseMsgList path as
 * AssistantMsgListRequest.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.MsgListDataDto
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/**
 * /assistant-buddy/ecLite/convers/preMsgList.action
 * Body: taskId, count, useMS=true
 */
class AssistantPreMsgListRequest(
    private val taskId: String,
    private val count: Int = 20
) : PureJSONRequest<MsgListDataDto>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/ecLite/convers/preMsgList.action"),
    null
) {

    override fun parse(result: String): MsgListDataDto {
        try {
            // Any exception from parsing, such as malformed JSON, surfaces as ParseException.
            return parseMsgList(result)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    override fun getPureJSON(): String = jsonOf { root ->
        root.put("taskId", taskId)
        root.put("count", count)
        root.put("useMS", true)
    }
}
