/*
 * Chooses a per-scheme code table and asks it for either a numeric code or a message. Both methods
 * branch in the same way, so for a given model the code and the message come from the same table.
 * Each call creates a new table instance.
 */
package com.galvonex.web.bridge.callback

import com.galvonex.web.bridge.model.WebJSCallModel
import com.galvonex.web.constants.WebConstants

/**
 * Maps a JSCallbackCode to the numeric code and message of the calling scheme. Mtp-prefixed
 * Xuntong bridges use their own table; gardavex and any unknown scheme share JSCode.
 */
class WebJSCallbackCode {
    companion object {
        @JvmStatic
        fun getCallbackCode(model: WebJSCallModel, code: JSCallbackCode): Int {
            // Scheme is compared with ==, so a null scheme ends in the last JSCode branch.
            return if (model.scheme == WebConstants.xuntongAlias) {
                if (model.bridgeName != null && model.bridgeName!!.startsWith(WebConstants.mtpPrefix)) {
                    JSMtpCode().toErrorCode(code)
                } else {
                    JSYZJCode().toErrorCode(code)
                }
            } else if (model.scheme == WebConstants.ttcallAlias) {
                JSTTCode().toErrorCode(code)
            } else if (model.scheme == WebConstants.gardavexAlias) {
                JSCode().toErrorCode(code)
            } else {
                JSCode().toErrorCode(code)
            }
        }

        @JvmStatic
        fun getCallbackMessage(model: WebJSCallModel, code: JSCallbackCode): String {
            // This branching must match getCallbackCode's, because sendCallbackBridge pairs the
            // code from that method with the message from this one.
            return if (model.scheme == WebConstants.xuntongAlias) {
                if (model.bridgeName != null && model.bridgeName!!.startsWith(WebConstants.mtpPrefix)) {
                    JSMtpCode().getMessage(code)
                } else {
                    JSYZJCode().getMessage(code)
                }
            } else if (model.scheme == WebConstants.ttcallAlias) {
                JSTTCode().getMessage(code)
            } else if (model.scheme == WebConstants.gardavexAlias) {
                JSCode().getMessage(code)
            } else {
                JSCode().getMessage(code)
            }
        }
    }
}
