package com.melvenix.android.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

/**
 * Asks which privacy and user protocols are online (onlineList: protocol_type, version_id,
 * is_client_update), so that a newer version can be shown to the user.
 */
class GetPrivacyUpdateRequest(listener: Response.Listener<JSONObject>?) :
    PureJSONRequest<JSONObject>(UrlUtils.getDefaultServerUrl("openorg/protocol/getOnlineProtocolList"), listener) {

    @Throws(ParseException::class)
    override fun parse(result: String): JSONObject {
        return try {
            JSONObject(result)
        } catch (e: JSONException) {
            throw ParseException(e)
        }
    }

    override fun getPureJSON(): String {
        return JSONObject().toString()
    }
}
