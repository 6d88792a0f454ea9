/*
 * Picks the SSO token endpoint from the application's package name: "com.ocrm.im" or an empty name
 * gets the v2 lapp path, and every other package gets the session path.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv

fun getSsoTokenUrl(): String {
    return buildSsoTokenUrl()
}

private fun buildSsoTokenUrl(): String {
    val packageName = YzjFoundationEnv.getApplication().packageName
    return if (packageName == "com.ocrm.im" || packageName == "") {
        UrlUtils.getDefaultServerUrl("/login-service/v2/lapp/getSsoToken")
    } else {
        UrlUtils.getDefaultServerUrl("/login-service/session/getSsoToken")
    }

}
