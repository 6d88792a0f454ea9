package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv

/**
 * 重置密码
 */
val resetPwdUrl: String get() {
    val packageName = YzjFoundationEnv.getApplication().packageName
    // The getter reruns on every access. Only com.ocrm.im or an empty package name gets v3; others
    // get v2.
    if ("com.ocrm.im" == packageName || "" == packageName) {
        return UrlUtils.getDefaultServerUrl("/sso-service/user/v3/psw/reset")
    } else {
        return UrlUtils.getDefaultServerUrl("/sso-service/user/v2/psw/reset")
    }
}
