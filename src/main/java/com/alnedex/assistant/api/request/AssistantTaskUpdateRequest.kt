/*
 * Sends taskId with an optional new title and pinned flag to the update endpoint and reads the
 * updated task back as a TaskWrapDto.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.TaskWrapDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/** 修改任务（标题、置顶）；为 null 的字段不修改。 */
class AssistantTaskUpdateRequest(private val taskId: String,
                                 private val title: String?,
                                 private val pinned: Boolean?) : PureJSONRequest<TaskWrapDto>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/update"),
    null
) {
    override fun getPureJSON(): String = jsonOf {
        put("taskId", taskId)
        // A null title or pinned leaves its key out of the body entirely; for example, pinned =
        // false with title = null sends only taskId and pinned.
        title?.let { put("title", it) }
        pinned?.let { put("pinned", it) }
    }

    override fun parse(result: String): TaskWrapDto {
        return try {
            GsonUtils.fromJson(result, TaskWrapDto::class.java)!!
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
