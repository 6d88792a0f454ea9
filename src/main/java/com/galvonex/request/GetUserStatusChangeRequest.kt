/*
 * Asks for real-time contact status changes. The body always carries the userStatusChange event
 * type and can also carry a time to resume from. The reply is parsed into a JSONObject, or null
 * when the body is null.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class GetUserStatusChangeRequest(val lastUpdateTime: Long): PureJSONRequest<JSONObject?>(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/getRealTimeContactChanges"), null) {

    override fun parse(data: String?): JSONObject? {
        return data?.let { JSONObject(it) }
    }

    override fun getPureJSON(): String {
        val jsonObject = JSONObject()
        jsonObject.put("eventType", "userStatusChange")
        // A time of 0 means no resume point, so the key is left out. With 0 the body is just
        // {"eventType":"userStatusChange"}.
        if (lastUpdateTime != 0L)
            jsonObject.put("lastUpdateTime", lastUpdateTime)
        return jsonObject.toString()
    }
}
