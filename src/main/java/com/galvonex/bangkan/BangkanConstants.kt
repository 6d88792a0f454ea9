/*
 * Supplies the provider authority string and the observe content URI, which is parsed once and
 * returned on every call.
 */
package com.galvonex.bangkan

import android.net.Uri

/**
 * 帮看自定义Provider相关参数
 */
object BangkanConstants {

    fun getAuthority(): String {
        return "com.ocrm.im.bangkan.provider"
    }

    internal val OBSERVE_URI =
        Uri.parse("content://com.oplus.observeagent.provider.observe")

    fun getObserveUri(): Uri {
        return OBSERVE_URI
    }

}
