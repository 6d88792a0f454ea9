/*
 * Maps shared callback codes to the TT domain's small integers and to localized messages. Only
 * parameter errors (104) and unsupported features (2) depart from the base class's 0/1 scheme.
 */
package com.galvonex.web.bridge.callback

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel

/**
 * TT 域错误码映射。
 */
class JSTTCode : JSCode() {
    override fun toErrorCode(code: JSCallbackCode): Int {
        // Example: CANCEL, FAILED, NO_PERMISSION and UNKNOWN_CODE all collapse to 1, so a caller
        // can tell them apart only by the message.
        return when (code) {
            JSCallbackCode.SUCCESS -> 0
            JSCallbackCode.PARAMS_ERROR -> 104
            JSCallbackCode.NOT_SUPPORTED -> 2
            else -> 1
        }
    }

    override fun getMessage(code: JSCallbackCode): String {
        // Nine of the ten values have their own key; LOCATION_MOCK alone reaches else and gets the
        // failure text.
        return when (code) {
            JSCallbackCode.SUCCESS -> FlutterMultiLangModel.getFormattedText("js_bridge_common_success", null)
            JSCallbackCode.PARAMS_ERROR -> FlutterMultiLangModel.getFormattedText("js_bridge_common_parameter_error", null)
            JSCallbackCode.NOT_SUPPORTED -> FlutterMultiLangModel.getFormattedText("js_bridge_common_feature_not_supported", null)
            JSCallbackCode.UNKNOWN_CODE -> FlutterMultiLangModel.getFormattedText("js_bridge_common_unknown_error", null)
            JSCallbackCode.FAILED -> FlutterMultiLangModel.getFormattedText("js_bridge_common_failure", null)
            JSCallbackCode.CANCEL -> FlutterMultiLangModel.getFormattedText("js_bridge_common_cancel", null)
            JSCallbackCode.CANNOT_OPEN_OR_UNINSTALL -> FlutterMultiLangModel.getFormattedText("js_bridge_common_cannot_open_or_not_installed", null)
            JSCallbackCode.NO_RESOURCE -> FlutterMultiLangModel.getFormattedText("js_bridge_common_resource_not_found", null)
            JSCallbackCode.NO_PERMISSION -> FlutterMultiLangModel.getFormattedText("js_bridge_common_permission_not_opened", null)
            else -> FlutterMultiLangModel.getFormattedText("js_bridge_common_failure", null)
        }
    }
}
