/*
 * Sends taskId and the target spaceId to the move endpoint and reads the moved task back as a
 * TaskWrapDto.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.TaskWrapDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/** 移动任务到另一个空间。 */
class AssistantTaskMoveRequest(private val taskId: String,
                               private val spaceId: String) : PureJSONRequest<TaskWrapDto>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/move"),
    null
) {
    override fun getPureJSON(): String = jsonOf {
        put("taskId", taskId)
        put("spaceId", spaceId)
    }

    /**
     * A null from fromJson fails the !! inside the try, so a missing task in the reply surfaces as
     * ParseException, the same as malformed JSON.
     */
    override fun parse(result: String): TaskWrapDto {
        return try {
            GsonUtils.fromJson(result, TaskWrapDto::class.java)!!
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
