package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * Updates the key values of one assistant message. The listener receives the whole reply
 * (success, errorCode, data), not only its data.
 */
class PersonalAssistantMsgUpdateRequest(
    private val body: JSONObject,
    listener: Response.Listener<JSONObject>?
) : PureJSONRequest<JSONObject>(
    UrlUtils.getDefaultServerUrl("/assistant-buddy/api/v1/assistant/msg/update"),
    listener
) {

    override fun parse(result: String?): JSONObject {
        if (result.isNullOrEmpty()) {
            return JSONObject()
        }
        try {
            return JSONObject(result)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    override fun getPureJSON(): String = body.toString()

    override fun handleRawResultData(): Boolean = true
}
