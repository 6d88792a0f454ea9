/*
 * Reads a height from the bridge args and, if it is positive, reports it to the workbench and
 * sends a webSetting UI event holding that height and the screen width in density-independent
 * units. The JS caller gets SUCCESS at once, before the posted UI-thread work runs.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.flutter.channel.ChannelManager
import com.dornemex.eas.eclite.ui.EContactApplication
import com.galvonex.newWorkbench.helper.WorkbenchWebHeightHelper
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * 根据小程序高度，设置工作台高度
 */
class MtpSetCardListWebViewInfoOperation : BaseOperation() {
    /**
     * Accepts numbers or numeric strings, and null or unparsable values become 0; for example
     * "120.5" gives 120.5f and "abc" gives 0f, which handle then rejects.
     */
    private fun parseHeight(rawValue: Any?): Float {
        return when (rawValue) {
            null -> 0f
            is Number -> rawValue.toFloat()
            is String -> rawValue.toFloatOrNull() ?: 0f
            else -> rawValue.toString().toFloatOrNull() ?: 0f
        }
    }
    override fun handle() {
        val dataMap = model.args
        if (dataMap == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // A missing key and a JSON null both become null here, so they end up as 0 and are
        // answered with PARAMS_ERROR.
        val rawHeight = if (dataMap.has("height") && !dataMap.isNull("height")) dataMap.get("height") else null
        val height = parseHeight(rawHeight)
        if (height <= 0f) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val result = HashMap<String, Any>()
        val metrics = EContactApplication.getInstance().resources.displayMetrics
        // Dividing pixels by density gives dp; for example, 1080 px at density 3.0 yields 360.
        val screenWidth = metrics.widthPixels / metrics.density
        result["width"] = screenWidth
        result["height"] = height
        activity.runOnUiThread {
            WorkbenchWebHeightHelper.reportToWorkbench(webJSCallHandler.webContext.webFragment, height)
            ChannelManager.getInstance().sendUiEvent("webSetting", result)
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }
}
