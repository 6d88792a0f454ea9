/*
 * Loads the company's map from org flag IDs to values and returns every key in response order. As
 * a side effect it stores in user preferences the keys whose value equals the value found under
 * the current user's own orgFlagId. The request is signed with an appkey and, when available, a
 * runtime-service signature.
 */
package com.galvonex.request

import android.text.TextUtils
import com.melvenix.android.data.prefs.GlobalPrefs
import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.YzjServices
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import org.json.JSONObject

/**
 * 查询公司所有组织机构自定义ID
 */
class GetInternalOrgFlagIdListRequest(listener: Response.Listener<MutableSet<String>>) :
    Request<MutableSet<String>>(
        Method.GET,
        UrlUtils.getDefaultServerUrl("/contact-service/contact/org/getInternalOrgFlags"),
        listener
    ) {
    protected override fun parse(body: String?): MutableSet<String> {
        val orgFlagIdSet: MutableSet<String> = LinkedHashSet<String>()
        val relevantOrgFlagIdSet: MutableSet<String> = LinkedHashSet<String>()
        if (body != null) {
            val json = JSONObject(body)
            val iterator = json.keys()
            // Looks up the value stored under the user's own flag ID; an empty result means no key
            // will be marked relevant.
            val myOrgFlagID: String = json.optString(Me.get().orgFlagId, "")
            while (iterator.hasNext()) {
                val flagId = iterator.next().toString()
                orgFlagIdSet.add(flagId)
                // For {"A":"x","B":"x","C":"y"} and a user whose flag is A, the value is "x", so
                // the relevant set is {A, B} while {A, B, C} is returned.
                if (myOrgFlagID.length > 0 && TextUtils.equals(myOrgFlagID, json.optString(flagId))) {
                    relevantOrgFlagIdSet.add(flagId)
                }
            }

            // Saved only when the body is non-null; this replaces the stored set, even with an
            // empty one.
            GlobalPrefs.getUserFeature().putStringSet("RelevantOrgFlagIdListForOPPO", relevantOrgFlagIdSet)
        }
        return orgFlagIdSet
    }

    override fun getHeaders(): MutableMap<String?, String?>? {
        val headers: MutableMap<String?, String?> = super<Request>.getHeaders()
        //appkey和密钥
        headers.put("appkey", "eHVudG9uZw")
        val services: IRuntimeService? =
            YzjServices.getInstance().getService("runtime") as IRuntimeService?
        if (services != null) {
            // The signature header is sent only when the runtime service can be found.
            headers.put("signature", services.headerSignature())
        }
        return headers
    }
}
