/*
 * Fetches streaming messages for one message id, using a long timeout. Uri.encode escapes the id
 * in the URL query so characters such as & or spaces cannot split it. The reply goes to a no-op
 * parseResult, and parse returns Unit.
 */
package com.alnedex.assistant.api.request

import android.net.Uri
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.Request

/**
 * 获取流式消息：`/assistant-buddy/messages/get-streaming-messages?messageId=`。
 */
class AssistantStreamingGetRequest(
    messageId: String
) : Request<Any>(
    0,
    UrlUtils.getDefaultServerUrl(
        "/assistant-buddy/messages/get-streaming-messages?messageId=${Uri.encode(messageId)}"
    ),
    null
) {
    init {
        // 使用长超时。
        setTimeMaster(Request.TimeMaster.LONG)
    }

    override fun parse(result: String): Any {
        parseResult(result)
        return Unit
    }

    protected fun parseResult(result: String) = Unit
}
