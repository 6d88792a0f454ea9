/*
 * Asks the contact service's getRealOrg endpoint for an organization record, sending an empty JSON
 * body. It parses id, name and long name into PersonOrgInfos and keeps the raw reply in
 * SensitivePrefs.
 */
package com.galvonex.oppobiz.contact

import com.melvenix.android.data.prefs.security.SensitivePrefs
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.ui.contact.domain.PersonOrgInfos
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class GetPersonRealOrgRequest(listener: Response.Listener<PersonOrgInfos>?)
    : PureJSONRequest<PersonOrgInfos>(UrlUtils.getDefaultServerUrl("contact-service/contact/user/getRealOrg"), listener) {

    override fun parse(result: String): PersonOrgInfos {
        try {
            val info = PersonOrgInfos()
            val o = JSONObject(result)
            info.setId(o.optString("id"))
            info.setName(o.optString("name"))
            info.setLongName(o.optString("longName"))

            // The cache is written only after the JSONObject constructor accepted the reply, so
            // malformed input is never stored. Keys that are missing become empty strings through
            // optString.
            SensitivePrefs.getStore().encode("saveMyOrgListCache",result)
            return info
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }

    override fun getPureJSON(): String {
        return JSONObject().toString()
    }
}
