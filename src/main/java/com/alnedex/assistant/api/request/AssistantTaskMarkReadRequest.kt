/*
 * Sends taskId to the mark-read endpoint and ignores the reply: parse returns Unit whatever the
 * body holds.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest

/** 把任务的未读标为已读。 */
class AssistantTaskMarkReadRequest(private val taskId: String) : PureJSONRequest<Any>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/mark-read"),
    null
) {
    override fun getPureJSON(): String = jsonOf { put("taskId", taskId) }

    /** The body is not read. */
    override fun parse(result: String): Any = Unit
}
