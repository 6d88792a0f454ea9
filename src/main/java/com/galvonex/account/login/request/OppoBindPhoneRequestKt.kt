/*
 * Chooses the bind-phone endpoint by the running app's package name. The listed package name, or
 * an empty one, selects the v3 path, and any other package selects v2; the name is read again on
 * every call.
 */
package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv

fun getBindPhoneUrl(): String {
    return buildBindPhoneUrl()
}

private fun buildBindPhoneUrl(): String {

    val packageName = YzjFoundationEnv.getApplication().packageName
    return if (packageName.equals("com.ocrm.im") || packageName.equals("")) {
        UrlUtils.getDefaultServerUrl("/login-service/user/v3/phone/bind")
    } else {
        UrlUtils.getDefaultServerUrl("/login-service/user/v2/phone/bind")
    }

}
