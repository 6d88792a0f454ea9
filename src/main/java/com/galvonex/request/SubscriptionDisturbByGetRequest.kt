/*
 * Fetches the user's push configuration and parses the reply into a JSONObject. A body that is not
 * valid JSON yields an empty object instead of an exception.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import org.json.JSONException
import org.json.JSONObject

class SubscriptionDisturbByGetRequest(listener: Response.Listener<JSONObject>?) :
    Request<JSONObject>(0, UrlUtils.getNormalServerUrl("xuntong/ecLite/convers/user/getUserPushConfig"), listener) {

    override fun parse(json: String): JSONObject {
        try {
            return JSONObject(json)
        } catch (e: JSONException) {
            return JSONObject()
        }
    }
}
