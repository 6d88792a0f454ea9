/*
 * Maps shared callback codes to the MTP domain's six-digit numbers, and to localized messages
 * looked up by key through FlutterMultiLangModel with null format arguments.
 */
package com.galvonex.web.bridge.callback

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel

/**
 * MTP 域错误码映射。
 */
class JSMtpCode : JSCode() {
    override fun toErrorCode(code: JSCallbackCode): Int {
        // UNKNOWN_CODE is the one value with no branch here, so it falls to else and yields -1,
        // where the base class and the other domains return 1.
        return when (code) {
            JSCallbackCode.SUCCESS -> 100200
            JSCallbackCode.FAILED -> 100400
            JSCallbackCode.CANCEL -> 100300
            JSCallbackCode.PARAMS_ERROR -> 100401
            JSCallbackCode.NOT_SUPPORTED -> 100402
            JSCallbackCode.CANNOT_OPEN_OR_UNINSTALL -> 100403
            JSCallbackCode.NO_RESOURCE -> 100404
            JSCallbackCode.NO_PERMISSION -> 100406
            // LOCATION_MOCK gets its own number here, but getMessage has no branch for it, so a
            // caller that uses both gets 100444 with the generic failure text.
            JSCallbackCode.LOCATION_MOCK -> 100444
            else -> -1
        }
    }

    override fun getMessage(code: JSCallbackCode): String {
        // Message keys match those in JSTTCode and JSYZJCode case for case, so the three domains
        // differ only in their numbers.
        return when (code) {
            JSCallbackCode.SUCCESS -> FlutterMultiLangModel.getFormattedText("js_bridge_common_success", null)
            JSCallbackCode.UNKNOWN_CODE -> FlutterMultiLangModel.getFormattedText("js_bridge_common_unknown_error", null)
            JSCallbackCode.FAILED -> FlutterMultiLangModel.getFormattedText("js_bridge_common_failure", null)
            JSCallbackCode.CANCEL -> FlutterMultiLangModel.getFormattedText("js_bridge_common_cancel", null)
            JSCallbackCode.PARAMS_ERROR -> FlutterMultiLangModel.getFormattedText("js_bridge_common_parameter_error", null)
            JSCallbackCode.NOT_SUPPORTED -> FlutterMultiLangModel.getFormattedText("js_bridge_common_feature_not_supported", null)
            JSCallbackCode.CANNOT_OPEN_OR_UNINSTALL -> FlutterMultiLangModel.getFormattedText("js_bridge_common_cannot_open_or_not_installed", null)
            JSCallbackCode.NO_RESOURCE -> FlutterMultiLangModel.getFormattedText("js_bridge_common_resource_not_found", null)
            JSCallbackCode.NO_PERMISSION -> FlutterMultiLangModel.getFormattedText("js_bridge_common_permission_not_opened", null)
            else -> FlutterMultiLangModel.getFormattedText("js_bridge_common_failure", null)
        }
    }
}
