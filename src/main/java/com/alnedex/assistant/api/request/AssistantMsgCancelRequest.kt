/*
 * Cancels one message by sending messageId and taskId as encoded query parameters with an empty
 * body. The server's reply text is handed back unparsed.
 */
package com.alnedex.assistant.api.request

import android.net.Uri
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest

/**
 * /assistant-buddy/messages/cancel?messageId=&taskId=（无请求体）
 */
class AssistantMsgCancelRequest(
    messageId: String,
    taskId: String
) : PureJSONRequest<String>(
    UrlUtils.getDefaultServerUrl(
        "/assistant-buddy/messages/cancel?messageId=${Uri.encode(messageId)}&taskId=${Uri.encode(taskId)}"
    ),
    null
) {

    override fun getMethod(): Int = 0

    override fun getPureJSON(): String = ""

    /**
     * Returns the reply exactly as received; callers must read it themselves.
     */
    override fun parse(result: String): String = result

    override fun handleRawResultData(): Boolean = true
}
