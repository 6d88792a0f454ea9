/*
 * Archives several tasks of one space in a single call and decodes the reply into a
 * BatchArchiveDto. It falls back to an empty BatchArchiveDto when decoding yields null.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.BatchArchiveDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray

/** 批量归档任务。 */
class AssistantTaskBatchArchiveRequest(private val spaceId: String,
                                       private val taskIds: List<String>) : PureJSONRequest<BatchArchiveDto>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/batch-archive"),
    null
) {
    override fun getPureJSON(): String = jsonOf {
        put("spaceId", spaceId)
        // Wrapping the list in JSONArray sends it as a JSON array value. An empty list gives an
        // empty array rather than dropping the key.
        put("taskIds", JSONArray(taskIds))
    }

    override fun parse(result: String): BatchArchiveDto {
        return try {
            GsonUtils.fromJson(result, BatchArchiveDto::class.java)
                ?: BatchArchiveDto()
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
