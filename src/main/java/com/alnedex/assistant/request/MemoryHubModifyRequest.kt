/*
 * Posts a free-text query to the memory-hub modify endpoint as {"query": ...}. The reply goes
 * through parseDeleteResult, so it follows the delete request's success rules.
 */
package com.alnedex.assistant.request

import com.google.gson.JsonElement
import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class MemoryHubModifyRequest(
    private val query: String,
) : PureJSONRequest<Boolean>(
    1,
    UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/memory-hub/modify"),
    null
) {

    /**
     * A blank, "null" or "{}" reply counts as success, not as a parse error, and an object with
     * neither success nor code also counts as success.
     */
    @Throws(ParseException::class)
    override fun parse(result: String): Boolean = parseDeleteResult(result)

    @Throws(ParseException::class)
    override fun parse(data: JsonElement): Boolean = parseDeleteResult(data.toString())

    @Throws(JSONException::class)
    override fun getPureJSON(): String = JSONObject().put("query", query).toString()
}
