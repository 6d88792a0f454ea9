/*
 * Fetches a thinking summary for a message. buildSummaryUrl picks the assistant or robot path,
 * URL-encodes msgId and, when present, ids. It also resolves the full server URL itself before the
 * superclass is constructed. parse maps the body to ThinkingSummaryResp.
 */
package com.galvonex.request.thinking

import android.text.TextUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.im.chat.entity.ai.thinking.ThinkingSummaryResp
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import java.net.URLEncoder
import org.json.JSONObject

class ThinkingSummaryRequest(
    msgId: String,
    ids: String? = null,
    isAssistant: Boolean = false,
    listener: Response.Listener<ThinkingSummaryResp>? = null
) : Request<ThinkingSummaryResp>(
    0,
    buildSummaryUrl(msgId, ids, isAssistant),
    listener
) {

    companion object {
        private const val ROBOT_SUMMARY_PATH = "/oppo-robot/messages/thinking/summary"

        private fun buildSummaryUrl(msgId: String, ids: String?, isAssistant: Boolean): String {
            val encodedMsgId = URLEncoder.encode(msgId, "UTF-8")
            val path = if (isAssistant) {
                "/assistant-buddy/messages/thinking/summary"
            } else {
                ROBOT_SUMMARY_PATH
            }
            // A null or empty ids leaves the parameter out, so msgId "m1" gives path?msgId=m1.
            // With ids "1,2" the URL becomes path?msgId=m1&ids=1%2C2, since the comma is
            // percent-encoded.
            return UrlUtils.getDefaultServerUrl(
                if (ids.isNullOrEmpty()) {
                    "$path?msgId=$encodedMsgId"
                } else {
                    val encodedIds = URLEncoder.encode(ids, "UTF-8")
                    "$path?msgId=$encodedMsgId&ids=$encodedIds"
                }
            )
        }
    }

    override fun parse(s: String?): ThinkingSummaryResp {
        // A null or empty body returns a placeholder built from an empty string, false and an
        // empty list, instead of failing.
        if (TextUtils.isEmpty(s)) {
            return ThinkingSummaryResp("", false, emptyList())
        }

        // Malformed JSON or mapping errors surface as ParseException.
        return try {
            ThinkingSummaryResp.fromJson(JSONObject(s!!))
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
