package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.utils.H5OperationUtils
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result
import com.galvonex.func.jsbridge.h5.bridge.ImRouteUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.ui.LightAppUIHelper
import org.json.JSONException
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

class TTRouterOperation : BaseOperation() {

    @Throws(JSONException::class)
    override fun handle() {
        // Null params return without sending any callback.
        val args = model.params ?: return
        var finalJson: JSONObject? = null
        var strjson: String = args
        if ("ttNewRoute" == model.bridgeName) {
            // If parsing fails, the error is logged, strjson stays the raw params and finalJson
            // stays null.
            try {
                val actionJson = JSONObject(strjson)
                finalJson = actionJson
                strjson = actionJson.optString("routeUri")
            } catch (e: Exception) {
                YZJLog.errorException(e)
            }
        }
        if (TextUtils.isEmpty(strjson) || !ImRouteUtils.isHasBusiness(strjson)) {
            this.webJSCallHandler.sendCallbackBridge(
                this.model,
                JSCallbackCode.PARAMS_ERROR,
                null,
                null,
                JSONObject(ADH5Result.createErrorResultJson()),
                false,
                false
            )
            return
        }
        YZJLog.infoWithTag("webviewactivity route strjson =%s", strjson)
        var param = strjson.substring(strjson.indexOf("?param=") + 7)
        try {
            // Literal plus signs are escaped first so decoding keeps them: "a+b" becomes "a%2Bb"
            // and decodes back to "a+b", not "a b".
            param = URLDecoder.decode(param.replace("+", "%2B"), "UTF-8")
            YZJLog.info("im-h5 param = $param")
        } catch (e: UnsupportedEncodingException) {
            this.webJSCallHandler.sendCallbackBridge(
                this.model,
                JSCallbackCode.PARAMS_ERROR,
                null,
                null,
                JSONObject(ADH5Result.createErrorResultJson()),
                false,
                true
            )
            return
        }
        activity2.runOnUiThread {
            if (strjson.startsWith("alnedex://approval/h5") || strjson.startsWith("alnedex://share/h5")) {
                H5OperationUtils.shareH5Message(activity2, this, param, "")
                this.webJSCallHandler.sendCallbackBridge(
                    this.model,
                    JSCallbackCode.SUCCESS,
                    null,
                    null,
                    this.webJSCallHandler.buildResultObject(),
                    false,
                    true
                )
            } else if (strjson.startsWith("alnedex://schdule/forward")) {
                H5OperationUtils.shareH5Message(
                    activity2,
                    this,
                    param,
                    H5OperationUtils.buildTaskOrSchedulePath(param)
                )
                this.webJSCallHandler.sendCallbackBridge(
                    this.model,
                    JSCallbackCode.SUCCESS,
                    null,
                    null,
                    this.webJSCallHandler.buildResultObject(),
                    false,
                    true
                )
            } else if (strjson.startsWith("alnedex://jump/openH5")) {
                // When parseWebParams returns null, the lambda ends here without a callback.
                val json =
                    H5OperationUtils.parseWebParams(
                        activity2,
                        this,
                        param
                    ) ?: return@runOnUiThread
                LightAppUIHelper.startFoldWeb(activity2, finalJson, json, null)
                this.webJSCallHandler.sendCallbackBridge(
                    this.model,
                    JSCallbackCode.SUCCESS,
                    null,
                    null,
                    this.webJSCallHandler.buildResultObject(),
                    false,
                    true
                )
            } else if (strjson.startsWith("alnedex://shareToChat/h5")) {
                // shareToChat sends no callback from here, and a URI matching none of these
                // prefixes gets none either.
                H5OperationUtils.shareH5Message(activity2, this, param, "")
            }
        }
    }

}
