package com.galrenor.fluwx.handlers

import android.content.Context
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Holds the app's WeChat API once it is registered with the app id.
 */
object WXAPiHandler {

    /** The registered API, or null before [registerApp]. */
    @JvmStatic
    var wxApi: IWXAPI? = null
        private set

    private var registered = false

    /** True when the app was started cold by WeChat (through the entry activity). */
    @JvmStatic
    var coolBoot = false

    @JvmStatic
    fun isRegistered(): Boolean = registered

    /** Registers [appId] with WeChat; false when WeChat refuses it. */
    @JvmStatic
    fun registerApp(appId: String, context: Context): Boolean {
        if (registered && wxApi != null) return true
        val api = WXAPIFactory.createWXAPI(context.applicationContext, appId, true)
        registered = api.registerApp(appId)
        wxApi = api
        return registered
    }
}
