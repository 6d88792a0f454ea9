/*
 * Sends a print job to a routed print service, with fields read from the JS arguments, and relays
 * the service's asynchronous result. Arguments are checked before the service is looked up, so
 * missing args give PARAMS_ERROR even where printing is unsupported.
 */
package com.galvonex.web.bridge.operation.other

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.alnedex.im.router.RouterManager
import com.alnedex.im.router.print.callback.MSPrintResultListener
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class MtpMSPrintOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val service = RouterManager.FuncPrint.getPrintService()
            ?: run {
                val msg = FlutterMultiLangModel.getFormattedText("not_support_use", null)
                webJSCallHandler.sendCallback(model, JSCallbackCode.NOT_SUPPORTED, message = msg)
                return
            }
        // Missing fields fall back to org.json defaults: 0 for the numbers and an empty string for
        // the text fields.
        val printCode = args.optInt("printCode", 0)
        val takeNumber = args.optString("takeANumber")
        val callType = args.optString("callType")
        val siteName = args.optString("siteName")
        val waitNum = args.optInt("waitNum")
        val endTip = args.optString("endTip")
        val lines = args.optString("lines")
        service.printDocument(activity, printCode, takeNumber, callType, siteName, waitNum, endTip, lines, object : MSPrintResultListener {
            // The service's failure text is not passed on; JS receives only the FAILED code.
            override fun onFailure(msg: String) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
            }

            override fun onSuccess(resp: JSONObject) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = resp)
            }
        })
    }
}
