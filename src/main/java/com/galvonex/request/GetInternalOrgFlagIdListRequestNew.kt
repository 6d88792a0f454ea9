/*
 * Requests the internal org list and hands the body back as a plain string. The inherited headers
 * get an app key and, when a runtime service is registered, a signature.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.YzjServices
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

class GetInternalOrgFlagIdListRequestNew(listener: Response.Listener<String>) :
        Request<String>(0,
                UrlUtils.getDefaultServerUrl("/contact-service/contact/internal-org-list"),
                listener) {

    override fun getHeaders(): MutableMap<String, String>? {
        return super.getHeaders()!!.apply {
            this["appkey"] = "eHVudG9uZw"
            // If no service named runtime is registered, the signature header is left out and the
            // request still goes ahead.
            YzjServices.getInstance().getService("runtime")?.let {
                this["signature"] = (it as IRuntimeService).headerSignature()
            }
        }
    }

    override fun parse(data: String?): String {
        // A null body reaches the listener as an empty string rather than null.
        return data ?: ""
    }
}
