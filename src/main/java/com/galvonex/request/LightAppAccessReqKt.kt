/*
 * Builds the enter endpoint URL used by LightAppAccessReq. It picks the path by the application's
 * package name and resolves it against the default server through UrlUtils.
 */
@file:JvmName("LightAppAccessReqKt")

package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv

private var defaultEnterPath = "light-app-service/app/enter"
private var ocrmEnterPath = "light-app-service/app/enter"

fun getEnterUrl(): String {
    return buildEnterUrl()
}

private fun buildEnterUrl(): String {
    val packageName = YzjFoundationEnv.getApplication().packageName
    return if (packageName == "com.ocrm.im"
            || packageName == ""){
        UrlUtils.getDefaultServerUrl(ocrmEnterPath)
    }else{
        UrlUtils.getDefaultServerUrl(defaultEnterPath)
    }
}
