/*
 * Copies four qing_* fields from the page's arguments into WebViewByWorkbenchSensorsTrackUtil,
 * starts app-use tracking and replies SUCCESS. Null arguments get PARAMS_ERROR, and the tracker is
 * not touched in that case.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.util.WebViewByWorkbenchSensorsTrackUtil
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class MtpWorkbenchAppBuryingpointInfo : BaseOperation() {
    override fun handle() {
        val data = model.args
        if (data != null) {
            // Missing keys reach the setters as empty strings, not null. All four setters run
            // before startAppUseTracking.
            WebViewByWorkbenchSensorsTrackUtil.setQingAppName(data.optString("qing_app_name"))
            WebViewByWorkbenchSensorsTrackUtil.setAppId(data.optString("qing_app_id"))
            WebViewByWorkbenchSensorsTrackUtil.setAppCategory(data.optString("qing_app_class"))
            WebViewByWorkbenchSensorsTrackUtil.setAppType(data.optString("qing_app_type"))
            WebViewByWorkbenchSensorsTrackUtil.startAppUseTracking()
        } else {
            // This return keeps the SUCCESS callback below from being sent after PARAMS_ERROR.
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }
}
