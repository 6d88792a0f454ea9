/*
 * Posts a vote change for a streamed message, sending the four constructor values as the body.
 * parse ignores the response text, so no response content reaches the caller.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest

/**
 * 设置流式消息赞踩
 */
class AssistantSetStreamVoteRequest(
    private val taskId: String,
    private val msgId: String,
    private val expr: String,
    private val action: String
) : PureJSONRequest<Unit>(UrlUtils.getDefaultServerUrl("/assistant-buddy/ecLite/convers/chg/setVoteContent.action"), null) {

    override fun getPureJSON(): String {
        return jsonOf {
            put("taskId", taskId)
            put("msgId", msgId)
            put("expr", expr)
            put("action", action)
        }
    }

    override fun parse(result: String) {
    }
}
