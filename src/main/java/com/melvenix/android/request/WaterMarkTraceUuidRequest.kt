/*
 * Posts an asset number to the watermark trace-uuid endpoint and hands the trimmed reply text to
 * the listener as the trace id. setParams must run before the body is built.
 */
package com.melvenix.android.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class WaterMarkTraceUuidRequest(listener: Response.Listener<String>?) : PureJSONRequest<String>(UrlUtils.getDefaultServerUrl("/mtp-open-service/watermark/trace-uuid"), listener) {

    fun setParams(assetNum: String?) {
        this.assetNum = assetNum
    }

    override fun parse(s: String?): String {
        // A null reply becomes an empty string instead of null.
        return s?.trim() ?: ""
    }

    override fun getPureJSON(): String {
        return JSONObject().also {
            // A null assetNum removes the key, so the body is then {}.
            it.put("assetNum", assetNum)
        }.toString()
    }

    private var assetNum: String? = null

}
