/*
 * Builds the request for a share preview link for one document file, sending only its fileId as
 * the JSON body. The reply is parsed into an AgentProductPrepareShareDto.
 */
package com.galvonex.voiceassistant.agentproduct.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.voiceassistant.agentproduct.data.AgentProductPrepareShareDto
import org.json.JSONObject

class AgentProductPrepareShareRequest(private val fileId: String) :
    PureJSONRequest<AgentProductPrepareShareDto>(
        UrlUtils.getNormalServerUrl("docrest/file/share/preview-link"),
        null
    ) {
    override fun parse(result: String): AgentProductPrepareShareDto {
        return try {
            GsonUtils.fromJson(result, AgentProductPrepareShareDto::class.java)
                ?: AgentProductPrepareShareDto()
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    override fun getPureJSON(): String {

        return JSONObject().apply {
            put("fileId", fileId)
        }.toString()
    }
}
