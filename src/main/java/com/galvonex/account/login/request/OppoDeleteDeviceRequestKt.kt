/*
 * Chooses the delete-device endpoint the same way as the bind-phone one: the listed or empty
 * package name gets v3, and every other package gets v2, checked on each call.
 */
package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv

fun getDeleteDeviceUrl(): String {
    return buildDeleteDeviceUrl()
}

private fun buildDeleteDeviceUrl(): String {
    val packageName = YzjFoundationEnv.getApplication().packageName

    return if (packageName.equals("com.ocrm.im") || packageName.equals("")) {
        UrlUtils.getDefaultServerUrl("/login-service/user/v3/device/delete")
    } else {
        UrlUtils.getDefaultServerUrl("/login-service/user/v2/device/delete")
    }

}
