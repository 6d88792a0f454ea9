/*
 * Creates a task with a title, optionally inside a space, and decodes the reply into a
 * TaskWrapDto.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.TaskWrapDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/** 创建任务。 */
class AssistantTaskCreateRequest(private val spaceId: String?,
                                 private val title: String) : PureJSONRequest<TaskWrapDto>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/create"),
    null
) {
    override fun getPureJSON(): String = jsonOf {
        // A null spaceId omits the key, so the body then holds only title.
        spaceId?.let { s -> put("spaceId", s) }
        put("title", title)
    }

    override fun parse(result: String): TaskWrapDto {
        return try {
            // A null decode fails the !! and is reported as ParseException, the same way as
            // malformed JSON.
            GsonUtils.fromJson(result, TaskWrapDto::class.java)!!
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
