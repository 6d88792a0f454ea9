/*
 * Requests the client app configuration from the app-manager endpoint and parses the JSON reply
 * into a list of LightAppItem objects for the listener.
 */
package com.melvenix.android.request

import com.melvenix.android.data.permission.LightAppItem
import com.melvenix.android.util.UrlUtils
import com.galvonex.common.util.GsonTools
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request

class FetchAppIdsRequest(listener: Response.Listener<List<LightAppItem>>?) :
    Request<List<LightAppItem>>(
        0,
        UrlUtils.getDefaultServerUrl("app-manager/application/config/queryClientAppConfig"),
        listener
    ) {

    override fun parse(result: String): MutableList<LightAppItem> {
        return GsonTools.gsonFormatToList(result, LightAppItem::class.java)
    }

    /**
     * The query values are fixed, so every call asks for the same app code and the mobile client
     * type.
     */
    override fun getParams(): MutableMap<String, String> {
        return HashMap<String, String>().also {
            it["appCode"] = "App_ORT"
            it["clientType"] = "mobile"
        }
    }

}
