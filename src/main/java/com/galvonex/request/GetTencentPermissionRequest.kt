/*
 * Asks the meeting permission endpoint for permission and sort data. It sends an empty JSON
 * object, sets the method code to 0, and parses the reply into a JSONObject, or null when the body
 * is null.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class GetTencentPermissionRequest: PureJSONRequest<JSONObject?>(
    UrlUtils.getDefaultServerUrl("/oppomeeting/tencentMeet/selectPermissionAndSort"),
    null
) {

    override fun parse(data: String?): JSONObject? {
        return data?.let { JSONObject(it) }
    }

    override fun getMethod(): Int {
        return 0
    }

    override fun getPureJSON(): String {
        return JSONObject().toString()
    }
}
