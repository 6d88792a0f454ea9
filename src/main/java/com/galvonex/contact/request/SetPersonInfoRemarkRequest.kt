/*
 * Saves a remark for a person by posting a raw JSON body to saveRemark, adding appkey and
 * signature headers and turning error status codes into messages via HandlerRequestErrorCodeUtils
 * under the contact module; the listener receives the parsed Boolean.
 */
package com.galvonex.contact.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.ralberex.im.http.utils.HandlerRequestErrorCodeUtils
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.YzjServices
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class SetPersonInfoRemarkRequest(
    private val id: String,
    private val remarks: String,
    listener: Response.Listener<Boolean>
) : PureJSONRequest<Boolean>(
    UrlUtils.getDefaultServerUrl("/contact-service/user/saveRemark"),
    listener
) {
    override fun handlerErrorCode(): Boolean {
        return true
    }

    override fun parse(json: String?): Boolean {
        // Only the exact body "true" counts as success; null, "True" or surrounding whitespace all
        // give false.
        return "true" == json
    }

    override fun parseErrorCode(
        statusCode: Int,
        errorParamsList: MutableList<String>
    ): String? {
        return HandlerRequestErrorCodeUtils.getErrorMessage(
            FlutterMultiLangModel.MultiModule.contact,
            null,
            statusCode,
            url,
            errorParamsList
        )
    }

    override fun getHeaders(): MutableMap<String, String>? {
        // Adds to the base headers in place; the !! throws NullPointerException if the base
        // returns null.
        return super.getHeaders()!!.apply {
            this["appkey"] = "YOUR_APP_KEY"
            // The signature header is omitted when the runtime service lookup returns null.
            val runtimeService = YzjServices.getInstance()
                .getService("runtime") as IRuntimeService?
            runtimeService?.let { it ->
                this["signature"] = it.headerSignature()
            }
        }
    }

    override fun getPureJSON(): String {
        return JSONObject().run {
            // Both values are non-null, so the body always holds both the "id" and "remark" keys.
            putOpt("id", id)
            putOpt("remark", remarks)
            toString()
        }
    }

}
