/*
 * Sends taskId to whichever endpoint path names and reads the reply as a TaskWrapDto, so one class
 * serves several task operations that differ only in their path.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.TaskWrapDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/** 对任务执行 path 所指的操作（如重置上下文），返回操作后的任务。 */
class AssistantTaskActionRequest(path: String,
                                 private val taskId: String) : PureJSONRequest<TaskWrapDto>(
    UrlUtils.getDefaultServerUrl(path),
    null
) {
    override fun getPureJSON(): String = jsonOf { put("taskId", taskId) }

    /**
     * A null from fromJson fails the !! inside the try, so an empty reply also surfaces as
     * ParseException.
     */
    override fun parse(result: String): TaskWrapDto {
        return try {
            GsonUtils.fromJson(result, TaskWrapDto::class.java)!!
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
