/*
 * Sends one source's enabled flag to the memory-source config endpoint as a JSON body. The reply
 * is read back with the same parser the config fetch uses.
 */
package com.alnedex.assistant.request

import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.model.MemorySourceConfig
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class MemoryConfigPostRequest(
    private val sourceKey: String,
    private val enabled: Boolean,
) : PureJSONRequest<MemorySourceConfig>(
    1,
    UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/memory-source/config"),
    null
) {

    @Throws(ParseException::class)
    override fun parse(result: String): MemorySourceConfig? = parseSourceConfig(result)

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        // Only the given source goes under sources, e.g. sourceKey "chat" with enabled false gives
        // {"sources":{"chat":false}}.
        return JSONObject().put(
            "sources",
            JSONObject().put(sourceKey, enabled)
        ).toString()
    }
}
