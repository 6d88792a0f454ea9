/*
 * Fetches the watermark settings for the current user's open eid. It adds an app key and a
 * signature from EnvConfig to the inherited headers. Both a raw string and an already parsed
 * JsonElement can be turned into WaterMarkInfo.
 */
package com.galvonex.request

import com.google.gson.JsonElement
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.config.EnvConfig
import com.galvonex.domain.WaterMarkInfo
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class GetWaterMarkInfoRequest(listener: Response.Listener<WaterMarkInfo>?) :
        PureJSONRequest<WaterMarkInfo>(
                UrlUtils.getDefaultServerUrl("/contact-service/user/watermark/get"),
                listener
        ) {

    /**
     * The string path uses GsonHelper's Gson, while the JsonElement path uses GsonUtils. These are
     * two separate helpers, so their settings may not match.
     */
    override fun parse(data: String?): WaterMarkInfo = GsonHelper.getGson().fromJson(data, WaterMarkInfo::class.java)

    override fun parse(data: JsonElement): WaterMarkInfo {
        return GsonUtils.fromJsonElement(data, WaterMarkInfo::class.java)
    }

    override fun getHeaders(): MutableMap<String, String> {
        // This fails with a NullPointerException if the parent returns null headers.
        val headers = super.getHeaders()!!
        headers["appkey"] = "eHVudG9uZw"
        headers["signature"] = EnvConfig.getHeaderSignature2()
        return headers
    }

    /**
     * 获取请求参数eid
     */
    override fun getPureJSON(): String {
        // A null open_eid is left out of the body, which then becomes {}.
        return JSONObject().put("eid", Me.get().open_eid).toString()
    }
}
