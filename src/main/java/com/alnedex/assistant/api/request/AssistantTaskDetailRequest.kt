/*
 * Fetches one task by id and decodes the reply into a TaskWrapDto.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.TaskWrapDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/** 任务详情。 */
class AssistantTaskDetailRequest(private val taskId: String) : PureJSONRequest<TaskWrapDto>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/detail"),
    null
) {
    override fun getPureJSON(): String = jsonOf { put("taskId", taskId) }

    override fun parse(result: String): TaskWrapDto {
        return try {
            // Unlike AssistantTaskIdRequest, a null decode here is not replaced by an empty
            // TaskWrapDto. The !! throws, and the catch rethrows that as ParseException.
            GsonUtils.fromJson(result, TaskWrapDto::class.java)!!
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
