/*
 * Requests one page of spaces and decodes the reply into a PageListDto of SpaceDto. By default it
 * asks for page 1 with 50 rows and status active. Passing a null status leaves the key out of the
 * body instead of sending a JSON null.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.PageListDto
import com.alnedex.assistant.api.dto.SpaceDto
import com.google.gson.reflect.TypeToken
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/** 空间列表，`status` 缺省 `active`。 */
class AssistantSpaceListRequest(
    private val status: String? = "active",
    private val pageIndex: Int = 1,
    private val pageRows: Int = 50
) : PureJSONRequest<PageListDto<SpaceDto>>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/spaces/list"),
    null
) {

    override fun getPureJSON(): String = jsonOf {
        status?.let { s -> put("status", s) }
        put("pageIndex", pageIndex)
        put("pageRows", pageRows)
    }

    override fun parse(result: String): PageListDto<SpaceDto> {
        return try {
            // The anonymous TypeToken subclass keeps the generic argument SpaceDto at runtime,
            // which a plain class literal would erase.
            val type = object : TypeToken<PageListDto<SpaceDto>>() {}
            // A null decode becomes an empty PageListDto, and any decode exception is rethrown as
            // ParseException.
            GsonUtils.fromJsonWithType<PageListDto<SpaceDto>>(result, type)
                ?: PageListDto()
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
