/*
 * Posts one person id and the open token to the contact person-info endpoint and reduces the reply
 * to four strings about that person's organization flag and job level. Headers get an app key and,
 * when the runtime service is found, a signature.
 */
package com.melvenix.android.request

import com.melvenix.android.util.UrlUtils
import com.dornemex.emp.shell.module.AppSPConfigModule
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.YzjServices
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

class GetMyOrgFlagRequest(val personId: String, listener: Response.Listener<List<String>>?): PureJSONRequest<List<String>>(UrlUtils.getDefaultServerUrl("contact-service/contact/person-info-old"), listener) {

    /**
     * Only the first element of the reply array is read, and an empty array throws. The list
     * always holds orgFlagId, orgFlagName, realOrgId and jobLevelName in that order, with an empty
     * string for any missing key.
     */
    override fun parse(s: String?): MutableList<String> {
        return ArrayList<String>().apply {
            (JSONArray(s).getJSONObject(0))?.apply {
                add(optString("orgFlagId", ""))
                add(optString("orgFlagName", ""))
                add(optString("realOrgId", ""))
                add(optString("jobLevelName", ""))
            }
        }
    }

    override fun getHeaders(): MutableMap<String, String>? {
        // super.getHeaders() must not return null. If no runtime service is registered, the
        // signature header is left out.
        return super.getHeaders()!!.also {
            it.put("appkey", "eHVudG9uZw")
            (YzjServices.getInstance().getService("runtime") as IRuntimeService?)?.also { service ->
                it.put("signature", service.headerSignature())
            }
        }
    }

    override fun getPureJSON(): String {
        return JSONObject().also {
            // ids is stored as a string holding array text, not as a JSON array: personId p1 gives
            // "ids":"[\"p1\"]".
            it.put("ids", "[\"$personId\"]")
            it.put("token", AppSPConfigModule.getInstance().getOpenToken())
        }.toString()
    }

}
