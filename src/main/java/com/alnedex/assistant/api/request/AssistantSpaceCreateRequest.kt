/*
 * Requests creation of a space with the given name and maps the response to a SpaceWrapDto.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.SpaceWrapDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/**
 * 创建空间
 */
class AssistantSpaceCreateRequest(
    private val name: String
) : PureJSONRequest<SpaceWrapDto>(UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/spaces/create"), null) {

    override fun getPureJSON(): String {
        return jsonOf {
            put("name", name)
        }
    }

    override fun parse(result: String): SpaceWrapDto = try {
        // The !! turns a null Gson result into an exception, which the catch rewraps as
        // ParseException. This differs from the search requests, which fall back to a default
        // object.
        GsonUtils.fromJson(result, SpaceWrapDto::class.java)!!
    } catch (e: Exception) {
        throw ParseException(e)
    }
}
