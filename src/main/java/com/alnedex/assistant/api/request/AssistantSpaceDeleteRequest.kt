/*
 * Posts the space id in a JSON body and ignores the reply: parse hands the text to a no-op
 * parseResult and returns Unit whatever the content.
 */
package com.alnedex.assistant.api.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest

/** 删除空间；传 `spaceId`。 */
class AssistantSpaceDeleteRequest(private val spaceId: String) : PureJSONRequest<Any>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/spaces/delete"),
    null
) {
    override fun getPureJSON(): String = jsonOf { put("spaceId", spaceId) }
    override fun parse(result: String): Any {
        parseResult(result)
        return Unit
    }

    protected fun parseResult(result: String) = Unit
}
