/*
 * Answers a web page's request for a workbench signature. It hashes the page's url_path and
 * business values together with a configured secret constant, adds a server-synced timestamp and a
 * token from CommUtilsEnv, and returns the result as a JSON string under "result". If the args are
 * missing, it answers PARAMS_ERROR.
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.oppo.im.CommUtilsEnv
import com.oppo.im.config.UrlConstant
import com.oppo.im.encrypt.EncryptDESUtil
import com.oppo.im.utils.DateUtil
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class WorkbenchSignOperation : BaseOperation() {

    /**
     * 构建工作台签名数据
     */
    private fun buildMoSignJson(params: JSONObject): String? {
        try {
            // optString yields an empty string for absent keys, so url_path "home" with no
            // business still builds "home_mo_business=_mo_" followed by the secret constant.
            val urlPathBusiness = "${
                params.optString("url_path")
            }_mo_business=${
                params.optString("business")
            }_mo_${UrlConstant.WORKBENCH_MO_SIGN_SECRET}"
            val md5InUrlPathBusiness = EncryptDESUtil.stringToMD5(urlPathBusiness)
            val timeSecondBySyncServer = DateUtil.getCurrentTimeSecondBySyncServer(activity)
            val encryptString = CommUtilsEnv.getScanLoginToken()
            val jsonObject = JSONObject()
            jsonObject.put("sign", md5InUrlPathBusiness)
            jsonObject.put("timestamp", timeSecondBySyncServer)
            jsonObject.put("tt_token", encryptString)
            return jsonObject.toString()
        } catch (e: Exception) {
            YZJLog.errorDefault("getMoSign error:${e.cause}")
        }
        // Reached only when hashing, reading the synced time or building the JSON threw.
        return null
    }

    override fun handle() {
        val params = model.args
        if (params == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val sign = buildMoSignJson(params)
        // A null signature still reports SUCCESS, but with no payload.
        if (TextUtils.isEmpty(sign)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
            return
        }

        // The signature JSON is nested as a string value, so the page receives
        // {"result":"{\"sign\":...}"} and must parse it a second time.
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, JSONObject().put("result", sign).toString())
    }
}
