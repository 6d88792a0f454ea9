/*
 * Sends a request with no body to the memory-hub delete endpoint and reports the outcome through
 * parseDeleteResult.
 */
package com.alnedex.assistant.request

import com.google.gson.JsonElement
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.Request

/** 清空全部记忆，无 body */
class MemoryHubDeleteRequest :
    Request<Boolean>(
        3,
        UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/memory-hub/delete"),
        null
    ) {

    @Throws(ParseException::class)
    override fun parse(result: String): Boolean = parseDeleteResult(result)

    /**
     * The element is turned back into text, so a JSON null becomes "null" and counts as success.
     */
    @Throws(ParseException::class)
    override fun parse(data: JsonElement): Boolean = parseDeleteResult(data.toString())

}
