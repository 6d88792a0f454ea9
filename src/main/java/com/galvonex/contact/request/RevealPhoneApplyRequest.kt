/*
 * Posts a parameterless reveal-phone-apply call and parses the application outcome together with
 * the two upm fields returned alongside it.
 */
package com.galvonex.contact.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.Request
import org.json.JSONObject

/***
 * Applies for permission to reveal phone numbers.
 */
class RevealPhoneApplyRequest : Request<RevealPhoneApplyRequest.ApplyResult>(
    Method.POST,
    UrlUtils.getDefaultServerUrl("contact-service/contact/reveal-phone-apply"),
    null
) {

    override fun parse(json: String?): ApplyResult {
        // Absent keys fall back to false and empty strings, and malformed JSON throws
        // JSONException.
        json?.let { it ->
            val jsonObject = JSONObject(it)
            return ApplyResult(
                jsonObject.optBoolean("applyResult"),
                jsonObject.optString("upmDetailMobileUrl"),
                jsonObject.optString("mobileUpmAppId")
            )
        }
        // A null body gives a failed result with empty strings.
        return ApplyResult(false,"","")
    }

    /**
     * No form parameters are sent.
     */
    override fun getParams(): Map<String, String> {
        return emptyMap()
    }

    data class ApplyResult(
        val applyResult: Boolean,
        val upmDetailMobileUrl: String,
        val mobileUpmAppId: String
    )

}
