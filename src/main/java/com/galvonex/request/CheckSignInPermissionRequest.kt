/*
 * Queries the current user's sign-in permission by sending an empty JSON object. It uses the same
 * appkey and EnvConfig signature headers and the same method value as AutoSignInConfigRequest. The
 * raw response string, or null, goes to the listener.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * description ：查询打卡权限
 */
class CheckSignInPermissionRequest(listener: Response.Listener<String>? = null) :
    PureJSONRequest<String>(
        UrlUtils.getDefaultServerUrl("/mtp-open-service/sign-in/permission"),
        listener
    ) {

    override fun getMethod(): Int {
        return 0
    }

    public override fun getHeaders(): Map<String, String>? {
        // The headers from the superclass are kept, and the appkey and signature values override
        // any same-named entries.
        val header = super.getHeaders()
        header["appkey"] = "eHVudG9uZw"
        header["signature"] = EnvConfig.getHeaderSignature2()
        return header
    }

    override fun getPureJSON(): String {
        return JSONObject().toString()
    }

    override fun parse(json: String?): String? {
        return json
    }
}
