/*
 * Sends the caller's JSON unchanged as the body to set a user's push configuration. The reply is
 * only logged, and the listener always receives a new empty JSONObject.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class ReminderSetPushConfigRequest(val json: JSONObject, listener: Response.Listener<JSONObject>) :
    PureJSONRequest<JSONObject>(UrlUtils.getDefaultServerUrl("/xuntong/ecLite/convers/user/setUserPushConfig"), listener) {

    override fun getPureJSON(): String = json.toString()

    override fun parse(result: String): JSONObject {
        YZJLog.warn("im-reminder","result = $result")
        return JSONObject()
    }

    class Resp : IProguardKeeper {
    }
}
