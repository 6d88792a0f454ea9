/*
 * Fetches the rendered memory hub through parseHubRender, which unwraps a data object when there
 * is one and otherwise maps the whole response.
 */
package com.alnedex.assistant.request

import com.google.gson.JsonElement
import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.model.MemoryHubRender
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.Request

class MemoryHubRenderRequest :
    Request<MemoryHubRender>(
        0,
        UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/memory-hub/render"),
        null
    ) {

    @Throws(ParseException::class)
    override fun parse(result: String): MemoryHubRender? = parseHubRender(result)

    /**
     * The element is turned back into text so both overloads share one parser.
     */
    @Throws(ParseException::class)
    override fun parse(data: JsonElement): MemoryHubRender? = parseHubRender(data.toString())

}
