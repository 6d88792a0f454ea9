package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv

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
