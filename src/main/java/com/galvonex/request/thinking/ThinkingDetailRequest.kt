/*
 * Fetches the thinking detail for one id. The companion builds the query path, choosing the
 * assistant or robot prefix by isAssistant and URL-encoding the id. The constructor resolves that
 * path to a full server URL, and parse maps the response body to ThinkingDetailResp.
 */
package com.galvonex.request.thinking

import android.text.TextUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.im.chat.entity.ai.thinking.ThinkingDetailResp
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import java.net.URLEncoder
import org.json.JSONObject

class ThinkingDetailRequest(
    id: String,
    isAssistant: Boolean = false,
    listener: Response.Listener<ThinkingDetailResp>? = null
) : Request<ThinkingDetailResp>(
    0,
    UrlUtils.getDefaultServerUrl(
        buildDetailUrl(id, isAssistant)
    ),
    listener
) {

    companion object {
        private const val ROBOT_DETAIL_PATH = "/oppo-robot/messages/thinking/detail"

        /**
         * Example: id "a b" with isAssistant false yields ROBOT_DETAIL_PATH + "?id=a+b", because
         * URLEncoder encodes a space as a plus sign.
         */
        private fun buildDetailUrl(id: String, isAssistant: Boolean): String {
            val path = if (isAssistant) {
                "/assistant-buddy/messages/thinking/detail"
            } else {
                ROBOT_DETAIL_PATH
            }
            val encodedId = URLEncoder.encode(id, "UTF-8")
            return "$path?id=$encodedId"
        }
    }

    override fun parse(s: String?): ThinkingDetailResp {
        // A null or empty body gives an empty-text response instead of an error.
        if (TextUtils.isEmpty(s)) {
            return ThinkingDetailResp("")
        }
        // Any JSON or mapping failure is rethrown wrapped in ParseException.
        return try {
            ThinkingDetailResp.fromJson(JSONObject(s!!))
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
