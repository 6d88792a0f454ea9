/*
 * Builds the detail query for one expert and parses the reply with Gson into ExpertDetailDto. Any
 * of type, id and name can be sent to pick the expert.
 */
package com.galvonex.voiceassistant.expert.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.voiceassistant.expert.data.ExpertDetailDto
import org.json.JSONException
import org.json.JSONObject

class ExpertDetailRequest(
    private val type: String?,
    private val id: String?,
    private val expertName: String?,
) : PureJSONRequest<ExpertDetailDto>(
    UrlUtils.getDefaultServerUrl("/skillmarket/api/user-experts/detail"),
    null,
) {

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        return JSONObject().apply {
            // Each field is trimmed and left out when null or blank, so "  " sends no key while "
            // abc " sends "abc". With all three blank, the body is {}.
            type?.trim()?.takeIf { it.isNotEmpty() }?.let { put("type", it) }
            id?.trim()?.takeIf { it.isNotEmpty() }?.let { put("id", it) }
            expertName?.trim()?.takeIf { it.isNotEmpty() }?.let { put("expertName", it) }
        }.toString()
    }

    @Throws(ParseException::class)
    override fun parse(result: String): ExpertDetailDto? {
        return try {
            GsonUtils.fromJson(result, ExpertDetailDto::class.java)
        } catch (e: Exception) {
            // Every parse failure is wrapped in ParseException, the exception this override
            // declares.
            throw ParseException(e)
        }
    }
}
