/*
 * Fetches the smart-reply configuration with a GET and turns it into a ZhijiSmartReplyConfig. It
 * accepts either a wrapper holding a data field or the bare config object. Both parse overloads go
 * through the same string parser, so the JsonElement form is turned back into text first.
 */
package com.galvonex.zhiji.request

import com.google.gson.JsonElement
import com.melvenix.android.util.UrlUtils
import com.galvonex.json.GsonUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.Request
import com.galvonex.zhiji.model.ZhijiSmartReplyConfig
import org.json.JSONObject

/**
 * 获取智记智能回复配置。
 */
class ZhijiSmartReplyConfigRequest :
    Request<ZhijiSmartReplyConfig>(
        // 0 = GET
        0,
        UrlUtils.getDefaultServerUrl("/im-assistant/api/v1/smart-reply/config"),
        null
    ) {

    override fun parse(result: String): ZhijiSmartReplyConfig? {
        return parsePayload(result)
    }

    override fun parse(data: JsonElement): ZhijiSmartReplyConfig? {
        return parsePayload(data.toString())
    }

    private fun parsePayload(payload: String): ZhijiSmartReplyConfig? {
        return try {
            val root = JSONObject(payload)
            // An explicit "data": null gives a default-built config rather than trying to parse
            // the wrapper as the config.
            if (root.has("data") && root.isNull("data")) {
                return ZhijiSmartReplyConfig()
            }
            // optJSONObject returns null when data is missing or is not an object. In that case
            // the whole payload is parsed as the config.
            val dataJson = root.optJSONObject("data")?.toString()
            GsonUtils.fromJson(dataJson ?: payload, ZhijiSmartReplyConfig::class.java)
        } catch (e: Exception) {
            // This branch runs when the text is not a JSON object or the first Gson pass fails. It
            // makes one more attempt on the raw text and wraps any failure in ParseException.
            try {
                GsonUtils.fromJson(payload, ZhijiSmartReplyConfig::class.java)
            } catch (exception: Exception) {
                throw ParseException(exception)
            }
        }
    }
}
