/*
 * Builds the forgot-password endpoint URL from the app's package name. One of two listed names
 * selects the v3 path, and any other name selects the v2 path. The chosen path is resolved with
 * UrlUtils.getDefaultServerUrl.
 */
@file:JvmName("OppoForgetPwdRequestKt")

package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv

fun getForgetPwdUrl(): String {
    val packageName = YzjFoundationEnv.getApplication().packageName
    return UrlUtils.getDefaultServerUrl(
            if (packageName.equals(
                            "com.ocrm.im") || packageName.equals(
                            "")) "/login-service/user/v3/psw/forget" else {
                "/login-service/user/v2/psw/forget"
            }
    )
}
