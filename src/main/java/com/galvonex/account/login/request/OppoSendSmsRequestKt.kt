/*
 * Builds the phone SMS-send URL from the app's package name. One of two listed names selects the
 * v3 path, and any other name selects the v2 path. The chosen path is resolved via
 * UrlUtils.getDefaultServerUrl.
 */
@file:JvmName("OppoSendSmsRequestKt")

package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv

fun getSendSmsUrl(): String {
    val packageName = YzjFoundationEnv.getApplication().packageName
    return UrlUtils.getDefaultServerUrl(
            if (packageName.equals(
                            "com.ocrm.im") || packageName.equals(
                            "")) "/login-service/sms/v3/send/phone" else {
                "/login-service/sms/v2/send/phone"
            }
    )
}
