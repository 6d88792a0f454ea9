/*
 * Asks the list-inc endpoint for tasks changed after updateTime; the body carries updateTime and
 * number, and the reply is read as a TaskListIncDto.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.TaskListIncDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/** 增量拉取任务：updateTime 之后变化的任务，每页最多 number 个。 */
class AssistantTaskListIncRequest(private val updateTime: String,
                                  private val number: Int) : PureJSONRequest<TaskListIncDto>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/list-inc"),
    null
) {
    override fun getPureJSON(): String = jsonOf {
        put("updateTime", updateTime)
        put("number", number)
    }

    /**
     * Unlike the TaskWrapDto requests, a null parse result becomes an empty TaskListIncDto rather
     * than an error; only an exception from Gson raises ParseException.
     */
    override fun parse(result: String): TaskListIncDto {
        return try {
            GsonUtils.fromJson(result, TaskListIncDto::class.java) ?: TaskListIncDto()
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
