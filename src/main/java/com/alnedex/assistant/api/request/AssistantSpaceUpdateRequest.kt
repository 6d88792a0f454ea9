/*
 * Updates a space's name or sort order by id and decodes the reply into a SpaceWrapDto. Only
 * non-null optional fields are added, so a call with neither name nor sortOrder sends just
 * spaceId.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.api.dto.SpaceWrapDto
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest

/** 更新空间名称或排序。 */
class AssistantSpaceUpdateRequest(private val spaceId: String,
                                  private val name: String? = null,
                                  private val sortOrder: Int? = null) : PureJSONRequest<SpaceWrapDto>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/spaces/update"),
    null
) {
    override fun getPureJSON(): String = jsonOf {
        put("spaceId", spaceId)
        name?.let { n -> put("name", n) }
        sortOrder?.let { s -> put("sortOrder", s) }
    }

    override fun parse(result: String): SpaceWrapDto {
        return try {
            // The !! turns a null decode into a NullPointerException, which the catch wraps as
            // ParseException, so parse never returns null.
            GsonUtils.fromJson(result, SpaceWrapDto::class.java)!!
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
