/*
 * GET request to the sign-in list-cells endpoint. It sends an empty JSON object as its payload and
 * returns the raw response string unchanged.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class GetCellGeofenceRequest(listener: Response.Listener<String?>? = null) :
    PureJSONRequest<String?>(
        UrlUtils.getDefaultServerUrl("/mtp-open-service/sign-in/list-cells"),
        listener
    ) {

    override fun getPureJSON(): String {
        return JSONObject().toString()
    }

    override fun getHeaders(): MutableMap<String, String>? {
        // Adds the appkey and an EnvConfig signature to the base headers; it assumes the base
        // headers are never null.
        val headers: MutableMap<String, String> = super.getHeaders()!!;

        // appkey和密钥
        headers.put("appkey", "eHVudG9uZw")

        // 签名
        headers.put(
            "signature", EnvConfig.getHeaderSignature2()
        )
        return headers
    }

    /**
     * Forces GET even though an empty JSON payload is still produced.
     */
    override fun getMethod(): Int {
        return Method.GET
    }


    protected override fun parse(response: String?): String? {
        return response
    }
}
