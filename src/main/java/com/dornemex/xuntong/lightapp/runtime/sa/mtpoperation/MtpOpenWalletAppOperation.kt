package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.melvenix.android.util.AndroidUtils
import com.ocrm.im.R
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

/**
 * 描述: 打开钱包app
 */
class MtpOpenWalletAppOperation : BaseOperation() {

    override fun handle() {
        val args = this.model.args
        // Missing or empty data is answered with PARAMS_ERROR, a localized message and an empty
        // JSON object.
        if (args == null || TextUtils.isEmpty(args.optString("data"))) {
            val errCode = JSCallbackCode.PARAMS_ERROR
            val errMsg = AndroidUtils.getStringRes(R.string.js_bridge_23)
            val emptyJson = JSONObject()
            webJSCallHandler.sendCallback(model, errCode, errMsg, "", emptyJson, true)
            return
        }
        val intent = Intent()
        intent.addCategory("android.intent.category.DEFAULT")
        // NEW_TASK lets the target app start in its own task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            val urlString = args.getString("data")
            if (urlString.startsWith("wallet://")) {
                val walletUri = Uri.parse(urlString)
                val build = walletUri.buildUpon()
                build.appendQueryParameter("pkName", YzjFoundationEnv.getApplication().packageName)
                val newUri = build.build()
                intent.action = Intent.ACTION_VIEW
                intent.data = newUri
                activity.startActivity(intent)
                val errCode = JSCallbackCode.SUCCESS
                val errMsg = AndroidUtils.getStringRes(R.string.js_bridge_common_success)
                webJSCallHandler.sendCallback(model, errCode, errMsg)
            } else {
                // Links with any other scheme are rejected with PARAMS_ERROR, and nothing is
                // started.
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            }
        } catch (e: Exception) {
            YZJLog.errorDefault("${"MtpOpenWalletAppOperation"}:跳转失败")
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }

    }
}
