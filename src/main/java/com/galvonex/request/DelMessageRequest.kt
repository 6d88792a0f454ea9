/*
 * Posts a request to delete messages in one group and yields no parsed result.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

class DelMessageRequest : PureJSONRequest<Void>(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/delMessage.action"), null) {

    var groupId: String = ""
    var msgIds: List<String> = emptyList()

    override fun getPureJSON(): String {
        val json = JSONObject()
        // Empty values are left out of the body rather than sent blank.
        if (groupId.isNotEmpty()) json.put("groupId", groupId)
        // The ids go out as a JSON array under the singular key msgId, so ["a","b"] becomes msgId
        // ["a","b"].
        if (msgIds.isNotEmpty()) json.put("msgId", JSONArray(msgIds))
        return json.toString()
    }

    override fun parse(result: String): Void? {
        return null
    }
}
