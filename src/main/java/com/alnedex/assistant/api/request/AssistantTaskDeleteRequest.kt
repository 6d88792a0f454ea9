/*
 * Deletes one task by id. The body carries only taskId, and parse passes the reply to a no-op
 * parseResult and returns Unit regardless of its content.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest

/** 删除任务。 */
class AssistantTaskDeleteRequest(private val taskId: String) : PureJSONRequest<Any>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/delete"),
    null
) {
    override fun getPureJSON(): String = jsonOf { put("taskId", taskId) }
    override fun parse(result: String): Any {
        parseResult(result)
        return Unit
    }

    protected fun parseResult(result: String) = Unit
}
