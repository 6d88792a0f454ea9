package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.networksdk.network.Response

/**
 * 将推送的deviceToken与已登录用户关联接口
 */
val bindDeviceUrl: String get() {
    val packageName = YzjFoundationEnv.getApplication().packageName
    // The getter reruns on every access. Only com.ocrm.im or an empty package name gets v3; others
    // get v2.
    if ("com.ocrm.im" == packageName || "" == packageName) {
        return UrlUtils.getDefaultServerUrl("/sso-service/user/v3/device/bind")
    } else {
        return UrlUtils.getDefaultServerUrl("/sso-service/user/v2/device/bind")
    }
}

/**
 * Binds this device to the job number after the SMS code sent to the bound phone is checked; the
 * body and headers are those of OppoBindPhoneRequest, sent to the device-bind address.
 */
class OppoBindDeviceRequest(
        code: String, jobNo: String,
        phone: String, mobileAreaCode: String,
        listener: Response.Listener<BaseOppoResponse>)
    : OppoBindPhoneRequest(code, jobNo, phone, mobileAreaCode, listener, bindDeviceUrl)
