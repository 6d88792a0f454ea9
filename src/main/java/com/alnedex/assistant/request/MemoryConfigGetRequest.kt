/*
 * Fetches the memory-source configuration from its config endpoint. Both parse overloads feed text
 * to parseSourceConfig, so a raw string and a JSON element give the same MemorySourceConfig.
 */
package com.alnedex.assistant.request

import com.google.gson.JsonElement
import com.melvenix.android.util.UrlUtils
import com.alnedex.assistant.model.MemorySourceConfig
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.Request

class MemoryConfigGetRequest :
    Request<MemorySourceConfig>(
        0,
        UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/memory-source/config"),
        null
    ) {

    @Throws(ParseException::class)
    override fun parse(result: String): MemorySourceConfig? = parseSourceConfig(result)

    @Throws(ParseException::class)
    override fun parse(data: JsonElement): MemorySourceConfig? = parseSourceConfig(data.toString())

}
