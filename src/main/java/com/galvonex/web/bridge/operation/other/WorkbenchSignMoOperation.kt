/*
 * Signs a page's business parameters for a workbench request and returns the signature. handle
 * answers PARAMS_ERROR when args is missing or when buildSign cannot read url_path and business.
 * An empty signature gets SUCCESS with no data, and any other signature gets SUCCESS with
 * {"result": signature}.
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.oppo.im.config.UrlConstant
import com.oppo.im.encrypt.SignUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * 描述：
 *
 * 工作台签名获取
 */
class WorkbenchSignMoOperation : BaseOperation() {

    override fun handle() {
        val paramsJson = model.args
        if (paramsJson == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val sign = buildSign(paramsJson)
        if (sign == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        if (TextUtils.isEmpty(sign)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataText = "{\"result\": \"$sign\"}")
        }
    }

    private fun buildSign(paramsJson: JSONObject): String? {
        try {
            val urlPath = paramsJson.getString("url_path")
            val businessJson = paramsJson.getJSONObject("business")
            // Every business value is read with optString, so numbers, booleans and nested objects
            // are signed in their string form; for example, 5 becomes "5".
            val it = businessJson.keys()
            val params = HashMap<String, String>()
            while (it.hasNext()) {
                val key = it.next()
                val value = businessJson.optString(key)
                params[key] = value
            }
            val signStr = SignUtils.getSign(params, urlPath, UrlConstant.WORKBENCH_MO_SIGN_SECRET)
            YZJLog.debug("IMWorkbenchManager#getSign signStr=%s", signStr)
            return signStr
        } catch (e: JSONException) {
            YZJLog.errorDefault("IMWorkbenchManager#getSign error")
        }
        return null
    }

}
