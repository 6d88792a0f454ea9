/*
 * Applies appear and disappear events to a web view's layer type and to the WebHelper's resume and
 * pause. One flag is shared by every caller because this is an object. It makes repeated appear
 * events resume only once until a disappear clears it, while disappear pauses every time.
 */
package com.melvenix.android.flutter.util

import android.os.Build
import android.view.View
import com.melvenix.android.flutter.eventbus.CallWebViewEvent
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.ui.WebHelper
import com.galvonex.web.view.IWebViewOwner
import kotlin.jvm.JvmStatic

object CallWebJsEventHelper {
    private var resumed = false

    @JvmStatic
    fun dispatchWebEvent(
        webViewOwner: IWebViewOwner?,
        event: CallWebViewEvent,
        webHelper: WebHelper?,
    ) {
        // Without a helper the event is dropped entirely, including the layer type change.
        if (webHelper == null) {
            YZJLog.error("CardPlatformView", "webHelper is null")
            return
        }
        YZJLog.error("CardPlatformView", "webHelper = ${event.eventName}")
        when (event.eventName) {
            "appear" -> {
                // On API 29 and above an appearing view drops its layer, while older versions get
                // a hardware layer; disappear does the reverse.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    webViewOwner?.setLayerType(View.LAYER_TYPE_NONE)
                } else {
                    webViewOwner?.setLayerType(View.LAYER_TYPE_HARDWARE)
                }
                if (!resumed) {
                    resumed = true
                    webHelper.resume()
                }
            }
            "disappear" -> {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    webViewOwner?.setLayerType(View.LAYER_TYPE_NONE)
                } else {
                    webViewOwner?.setLayerType(View.LAYER_TYPE_SOFTWARE)
                }
                resumed = false
                webHelper.pause()
            }
        }
    }
}
