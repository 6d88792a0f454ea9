/*
 * Builds the session-key refresh URL. Both branches of the package-name check produce the same
 * path, so the result depends only on what UrlUtils.getDefaultServerUrl returns.
 */
@file:JvmName("TTRefreshKeyRequestKt")

package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv

fun getRefreshKeyUrl(): String {
    val packageName = YzjFoundationEnv.getApplication().packageName
    return UrlUtils.getDefaultServerUrl(
            if (packageName.equals(
                            "com.ocrm.im") || packageName.equals(
                            "")) "/login-service/login/sessionkey/refresh" else {
                "/login-service/login/sessionkey/refresh"
            }
    )
}
