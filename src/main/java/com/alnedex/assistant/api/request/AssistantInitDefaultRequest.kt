/*
 * Posts an empty JSON object to the init-default endpoint and turns the reply into an
 * InitDefaultDto through Gson.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.InitDefaultDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/**
 * /assistant-buddy/api/v1/assistant/tasks/init-default
 */
class AssistantInitDefaultRequest : PureJSONRequest<InitDefaultDto>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/tasks/init-default"),
    null
) {

    override fun parse(result: String): InitDefaultDto {
        try {
            // Any failure is rethrown as ParseException, so callers see one error type; this
            // includes a null result from fromJson failing the non-null assertion.
            return GsonUtils.fromJson(result, InitDefaultDto::class.java)!!
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    override fun getPureJSON(): String = "{}"
}
