/*
 * Fetches a chain by chainId and turns the response into a Boolean derived from the chainBase
 * status. Error codes are mapped to localized messages for the group solitaire module.
 */
package com.galvonex.request

import android.text.TextUtils
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import org.json.JSONObject

class GetGroupNoteRequest(listener: Response.Listener<Boolean?>?) :
    Request<Boolean>(
        Method.GET,
        UrlUtils.getDefaultServerUrl("xuntong/ecLite/chain/get"),
        listener
    ) {
    /**
     * Sent as the chainId query parameter; it must be set before the request goes out, otherwise
     * the empty default is sent.
     */
    var chainId: String = ""

    /**
     * Returns true when the body is null or chainBase is missing or empty. Otherwise the result is
     * true only when chainBase is an object whose status is 1, so {"chainBase":{"status":0}} gives
     * false.
     */
    protected override fun parse(body: String?): Boolean {
        val jsonObject = if (body != null) JSONObject(body) else null
        return if (jsonObject == null || TextUtils.isEmpty(jsonObject.optString("chainBase"))) {
            true
        } else {
            val chainBase = jsonObject.optJSONObject("chainBase")
            chainBase?.optInt("status") == 1
        }
    }

    override fun getParams(): Map<String, String> {
        return HashMap<String, String>().apply {
            put("chainId", this@GetGroupNoteRequest.chainId)
        }
    }

    /**
     * Returning true routes error codes through parseErrorCode.
     */
    protected override fun handlerErrorCode(): Boolean {
        return true
    }

    /**
     * Builds the message from the group solitaire module, the error code, the request url and the
     * server-supplied parameters.
     */
    override fun parseErrorCode(errorCode: Int, errorParamsList: List<String>): String? {
        return HandlerRequestErrorCodeUtils.getErrorMessage(
            FlutterMultiLangModel.MultiModule.im_group_solitaire,
            null,
            errorCode,
            url,
            errorParamsList
        )
    }
}
