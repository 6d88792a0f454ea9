/*
 * Sends a JSON body holding only the group id to the conversation state-update endpoint, and parse
 * returns the raw response string unchanged.
 */
package com.galvonex.request.group

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class GroupMarkReadRequest(val groupId: String) : PureJSONRequest<String>(
    UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/updateState.action"),
    null
) {
    override fun getPureJSON(): String {
        return JSONObject()
            .put("groupId", groupId)
            .toString()
    }

    override fun parse(result: String): String {
        return result
    }
}
