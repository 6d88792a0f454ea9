/*
 * Sends taskId to the update-state endpoint and ignores the reply: parse returns Unit whatever the
 * body holds.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest

/** 更新会话状态：用户已看过该任务的会话，服务端把它的未读清零。 */
class AssistantUpdateStateRequest(private val taskId: String) : PureJSONRequest<Any>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/update-state"),
    null
) {
    override fun getPureJSON(): String = jsonOf { put("taskId", taskId) }

    /** The body is not read. */
    override fun parse(result: String): Any = Unit
}
