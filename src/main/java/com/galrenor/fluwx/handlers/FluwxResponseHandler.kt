/*
 * Turns each WeChat answer into a map with the common fields, adds the fields of its kind, and
 * calls the Dart method named for that kind on the shared channel. Answers that are not a login, a
 * payment, a mini program launch or a sent message are dropped before the channel is used.
 */
package com.galrenor.fluwx.handlers

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import io.flutter.plugin.common.MethodChannel

/**
 * Hands WeChat's answers (login, share, pay, mini program) to the Dart side over [channel].
 */
object FluwxResponseHandler {

    /** The plugin's channel; answers that arrive while it is null are dropped. */
    @JvmStatic
    var channel: MethodChannel? = null

    @JvmStatic
    fun handleResponse(resp: BaseResp) {
        // The common fields are filled first, so every Dart method receives them alongside its
        // own.
        val result = mutableMapOf<String, Any?>(
            "errCode" to resp.errCode,
            "errStr" to resp.errStr,
            "type" to resp.type,
            "openId" to resp.openId
        )
        // This branch picks both the extra fields and the method name; a non-matching type returns
        // from handleResponse, so nothing is sent.
        val method = when (resp) {
            is SendAuth.Resp -> {
                result["code"] = resp.code
                result["state"] = resp.state
                result["lang"] = resp.lang
                result["country"] = resp.country
                "onAuthResponse"
            }
            is PayResp -> {
                result["prepayId"] = resp.prepayId
                result["returnKey"] = resp.returnKey
                result["extData"] = resp.extData
                "onPayResponse"
            }
            is WXLaunchMiniProgram.Resp -> {
                result["extMsg"] = resp.extMsg
                "onLaunchMiniProgramResponse"
            }
            else -> if (resp.type == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) "onShareResponse" else return
        }
        channel?.invokeMethod(method, result)
    }
}
