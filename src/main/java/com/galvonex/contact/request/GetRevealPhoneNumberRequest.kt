/*
 * Builds a POST to the contact service's reveal-phone endpoint, sending the viewed person's id as
 * the single form parameter, and turns the JSON reply into a RevealPhoneNumResult.
 */
package com.galvonex.contact.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.request.Request
import org.json.JSONObject

/***
 * Fetches the revealed phone number of the viewed person.
 */
class GetRevealPhoneNumberRequest(
    private val viewPersonId: String,
) : Request<GetRevealPhoneNumberRequest.RevealPhoneNumResult>(
    Method.POST,
    UrlUtils.getDefaultServerUrl("contact-service/contact/reveal-phone"),
    null
) {

    override fun parse(json: String?): RevealPhoneNumResult {
        // A null body yields the all-default result below, while a malformed body makes the
        // JSONObject constructor throw JSONException.
        json?.let { it ->
            val jsonObject = JSONObject(it)

            // The opt getters give an empty string, 0 or false for absent keys; note that "phone"
            // and "areaCode" map to phoneNum and phoneArea.
            return RevealPhoneNumResult(
                jsonObject.optString("phone"),
                jsonObject.optString("areaCode"),
                jsonObject.optInt("alarmLevel"),
                jsonObject.optInt("views"),
                jsonObject.optBoolean("needUpmSubmit"),
                jsonObject.optString("upmDetailMobileUrl"),
                jsonObject.optString("mobileUpmAppId"),
                jsonObject.optBoolean("crossDepartmental")
            )
        }
        // These are the same defaults a reply with no keys would produce.
        return RevealPhoneNumResult("", "", 0,0,false,"","",false)
    }

    override fun getParams(): MutableMap<String, String> {
        return HashMap<String, String>(1).also {
            it["viewPersonId"] = viewPersonId
        }
    }

    data class RevealPhoneNumResult(
        val phoneNum: String,
        val phoneArea: String,
        val alarmLevel: Int,
        val views: Int,

        val needUpmSubmit: Boolean,

        val upmDetailMobileUrl: String,

        val mobileUpmAppId: String,

        val crossDepartmental: Boolean
    )

}
