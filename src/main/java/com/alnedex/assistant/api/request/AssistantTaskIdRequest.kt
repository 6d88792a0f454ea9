/*
 * Sends a taskId body to whatever server path the caller passes and decodes the reply into a
 * TaskWrapDto, so one class serves any path that takes a taskId.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.TaskWrapDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/**
 * 按 `taskId` 请求给定路径；空响应或 `null` 时返回空的 [TaskWrapDto]。
 */
class AssistantTaskIdRequest(path: String,
                             private val taskId: String) : PureJSONRequest<TaskWrapDto>(
    UrlUtils.getDefaultServerUrl(path),
    null
) {

    override fun getPureJSON(): String = jsonOf { put("taskId", taskId) }

    override fun parse(result: String): TaskWrapDto {
        // Checked before decoding, so such replies never reach Gson. For example, "  " and "null"
        // both yield TaskWrapDto(), and only text that fails to decode becomes ParseException.
        if (result.isBlank() || result == "null") {
            return TaskWrapDto()
        }
        return try {
            GsonUtils.fromJson(result, TaskWrapDto::class.java) ?: TaskWrapDto()
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
