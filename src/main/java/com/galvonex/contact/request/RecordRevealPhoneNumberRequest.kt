/*
 * Sends a POST to the reveal-phone-report endpoint with the viewed person's id and reads back
 * whether the server reported success.
 */
package com.galvonex.contact.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.Request
import org.json.JSONObject

/***
 * Reports that the phone number of the viewed person was revealed.
 */
class RecordRevealPhoneNumberRequest(
    private val viewPersonId: String,
) : Request<Boolean>(
    Method.POST,
    UrlUtils.getDefaultServerUrl("contact-service/contact/reveal-phone-report"),
    null
) {

    override fun parse(json: String?): Boolean {
        json?.let { it ->
            val jsonObject = JSONObject(it)
            // A missing success key reads as false, and a malformed body throws JSONException.
            return jsonObject.optBoolean("success")
        }
        // A null body also counts as failure.
        return false
    }

    override fun getParams(): MutableMap<String, String> {
        return HashMap<String, String>(1).also {
            it["viewPersonId"] = viewPersonId
        }
    }

}
