package com.galrenor.fluwx.handlers

import android.app.Activity
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX

/**
 * Handles what WeChat sends to the app: a message opened from WeChat (its extInfo goes to the
 * Dart side, or is kept until the Dart side asks when the app starts cold).
 */
object FluwxRequestHandler {

    /** The extInfo of the last message opened from WeChat while the Dart side was not there. */
    @JvmStatic
    var extMsg: String? = null
        private set

    @JvmStatic
    fun handleRequest(req: BaseReq, activity: Activity) {
        if (req !is ShowMessageFromWX.Req) return
        val ext = req.message?.messageExt
        val channel = FluwxResponseHandler.channel
        if (WXAPiHandler.coolBoot || channel == null) {
            extMsg = ext
        } else {
            channel.invokeMethod("onWXShowMessageFromWX", mapOf("extMsg" to ext))
        }
    }

    /** Returns the kept extInfo once. */
    @JvmStatic
    fun takeExtMsg(): String? = extMsg.also { extMsg = null }
}
