package com.galvonex.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.account.login.request.BaseSignRequest
import com.galvonex.networksdk.network.Response
import com.melvenix.android.domain.TrustDeviceBean
import com.melvenix.android.util.UrlUtils

/**
 * Loads the devices the account trusts for this product. The product id is the only field sent
 * and signed, posted beside the device delete endpoint; the data field is the device list.
 */
class GetTrustedDeviceRequest(
        val productId: String?, listener: Response.Listener<List<TrustDeviceBean>>)
    : BaseSignRequest<List<TrustDeviceBean>>(1, UrlUtils.getDefaultServerUrl("/login-service/user/v3/device/list"), listener) {

    override fun parse(rawData: String?): List<TrustDeviceBean>? =
            GsonHelper.getGson().fromJson(rawData, object : TypeToken<List<TrustDeviceBean>>() {}.type)

    override fun getParams(): MutableMap<String, String>? {
        val map = HashMap<String, String>()
        map["productId"] = productId ?: ""
        return map
    }
}
