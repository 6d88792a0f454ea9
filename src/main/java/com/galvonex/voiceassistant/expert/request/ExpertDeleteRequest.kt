/*
 * Sends a delete call for one user expert, identified by name, as a JSON body and ignores whatever
 * the server returns.
 */
package com.galvonex.voiceassistant.expert.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class ExpertDeleteRequest(
    private val expertName: String,
) : PureJSONRequest<Unit>(
    UrlUtils.getDefaultServerUrl("/skillmarket/api/user-experts/delete"),
    null,
) {

    override fun parse(result: String) {
        // The response body carries nothing to read.
    }

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        return JSONObject().apply {
            // The name is trimmed here, so " abc " and "abc" delete the same expert.
            put("expertName", expertName.trim())
        }.toString()
    }
}
