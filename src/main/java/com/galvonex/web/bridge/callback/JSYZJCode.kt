/*
 * Maps shared callback codes to the YZJ domain's numbers and localized messages. It differs from
 * the base class's codes only by giving CANCEL the value 2.
 */
package com.galvonex.web.bridge.callback

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel

/**
 * YZJ 域错误码映射。
 */
class JSYZJCode : JSCode() {
    override fun toErrorCode(code: JSCallbackCode): Int {
        // Everything except SUCCESS (0) and CANCEL (2) returns 1, so PARAMS_ERROR and
        // LOCATION_MOCK, for example, share the same number.
        return when (code) {
            JSCallbackCode.SUCCESS -> 0
            JSCallbackCode.CANCEL -> 2
            else -> 1
        }
    }

    override fun getMessage(code: JSCallbackCode): String {
        // Each value has its own key except LOCATION_MOCK, which falls to else and shows the
        // generic failure message.
        return when (code) {
            JSCallbackCode.SUCCESS -> FlutterMultiLangModel.getFormattedText("js_bridge_common_success", null)
            JSCallbackCode.CANCEL -> FlutterMultiLangModel.getFormattedText("js_bridge_common_cancel", null)
            JSCallbackCode.UNKNOWN_CODE -> FlutterMultiLangModel.getFormattedText("js_bridge_common_unknown_error", null)
            JSCallbackCode.FAILED -> FlutterMultiLangModel.getFormattedText("js_bridge_common_failure", null)
            JSCallbackCode.PARAMS_ERROR -> FlutterMultiLangModel.getFormattedText("js_bridge_common_parameter_error", null)
            JSCallbackCode.NOT_SUPPORTED -> FlutterMultiLangModel.getFormattedText("js_bridge_common_feature_not_supported", null)
            JSCallbackCode.CANNOT_OPEN_OR_UNINSTALL -> FlutterMultiLangModel.getFormattedText("js_bridge_common_cannot_open_or_not_installed", null)
            JSCallbackCode.NO_RESOURCE -> FlutterMultiLangModel.getFormattedText("js_bridge_common_resource_not_found", null)
            JSCallbackCode.NO_PERMISSION -> FlutterMultiLangModel.getFormattedText("js_bridge_common_permission_not_opened", null)
            else -> FlutterMultiLangModel.getFormattedText("js_bridge_common_failure", null)
        }
    }
}
