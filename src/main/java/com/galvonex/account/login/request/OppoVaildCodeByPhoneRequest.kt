/*
 * Resolves the SMS-code validation address, using the v3 path for com.ocrm.im or an empty package
 * name and the v2 path for any other package.
 */
package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv

/**
 * 根据手机号验证验证码
 */
val validCodeByPhoneUrl: String get() {
    val packageName = YzjFoundationEnv.getApplication().packageName
    if ("com.ocrm.im" == packageName || "" == packageName) {
        return UrlUtils.getDefaultServerUrl("/sso-service/sms/v3/valid")
    } else {
        return UrlUtils.getDefaultServerUrl("/sso-service/sms/v2/valid")
    }
}
