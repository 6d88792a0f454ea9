/*
 * Sends a business type and id, plus an optional runtime session id, to the resolve-by-business
 * endpoint and reads the matching task back as a TaskWrapDto; a null parse result raises
 * ParseException through the !!.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.TaskWrapDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/** 按业务（类型与业务 id）找到或建立对应的任务。 */
class AssistantTaskResolveByBusinessRequest(private val businessType: String,
                                            private val businessId: String,
                                            private val runtimeSessionId: String?) : PureJSONRequest<TaskWrapDto>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/resolve-by-business"),
    null
) {
    override fun getPureJSON(): String = jsonOf {
        put("businessType", businessType)
        put("businessId", businessId)
        // runtimeSessionId is left out of the body when null, so the key is absent rather than
        // sent as a JSON null.
        runtimeSessionId?.let { put("runtimeSessionId", it) }
    }

    override fun parse(result: String): TaskWrapDto {
        return try {
            GsonUtils.fromJson(result, TaskWrapDto::class.java)!!
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
