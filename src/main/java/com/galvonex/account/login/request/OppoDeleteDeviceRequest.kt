/*
 * Deletes a device by id through a signed request with method code 1, whose URL from
 * getDeleteDeviceUrl() is fixed when the object is built. The id is the only parameter, so
 * BaseSignRequest signs just that key, and the response is read into BaseOppoResponse with Gson.
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.networksdk.network.Response

class OppoDeleteDeviceRequest (
        val id: String, listener: Response.Listener<BaseOppoResponse>)
    : BaseSignRequest<BaseOppoResponse>(1, getDeleteDeviceUrl(), listener) {

    override fun handleRawResultData() = true

    override fun parse(rawData: String?): BaseOppoResponse? = GsonHelper.getGson().fromJson(rawData, object : TypeToken<BaseOppoResponse>() {}.type)

    override fun getParams(): MutableMap<String, String>? {
        val map = HashMap<String, String>()
        map["id"] = id

        return map
    }
}
