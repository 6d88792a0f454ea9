/*
 * Fetches one person's contact card by id and turns the JSON reply into a PersonDetail. The id is
 * sent as the only parameter. The headers add an app key and a signature on top of the base
 * headers, and the pure JSON body is always an empty object.
 */
package com.dornemex.eas.eclite.message.openserver

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.dornemex.eas.eclite.model.PersonInfo
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class GetPersonInfoCardRequest(val personId: String) : PureJSONRequest<PersonDetail>(
    UrlUtils.getDefaultServerUrl("/contact-service/contact/person-card"), null
) {

    override fun parse(s: String?): PersonDetail {
        return try {
            // Any failure, such as a malformed reply, is rethrown as ParseException so callers see
            // a single error type.
            fromJson(JSONObject(s))
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    private fun fromJson(json: JSONObject): PersonDetail {
        return PersonInfo(json, personId).parserToPerson(null)
    }

    override fun getHeaders(): MutableMap<String, String> {
        val params = super.getHeaders()!!
        params.put("appkey", "APP_KEY_PLACEHOLDER")
        params.put("signature", EnvConfig.getHeaderSignature2())
        return params
    }

    override fun getMethod() = 0

    override fun getParams(): MutableMap<String, String> {
        val params = HashMap<String, String>()
        // The same id is passed to PersonInfo when the reply is parsed.
        params.put("personId", personId)
        return params
    }

    override fun getPureJSON(): String {
        return JSONObject().toString()
    }
}
