package com.galvonex.web.bridge.operation.app

import android.text.TextUtils
import com.galvonex.json.GsonUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.miniapp.source.WebResourceManager
import com.galvonex.web.miniapp.source.WebResourceType
import org.json.JSONObject

/**
 * getMiniAppInfo：返回本地保存的小程序资源信息（WebResourceManager.saveResourceInfo 存下的那份）。
 * appId 取自 args，缺省时用当前页面的应用。
 */
class GetMiniAppInfoOperation : BaseOperation() {
    override fun handle() {
        var appId = model.args?.optString("appId")
        if (TextUtils.isEmpty(appId)) {
            appId = webJSCallHandler.webContext.getViewModel()?.appId4
        }
        if (appId.isNullOrEmpty()) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val info = WebResourceManager.getResourceInfo(appId, WebResourceType.mini)
        if (info == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
            return
        }
        webJSCallHandler.sendCallback(
            model, JSCallbackCode.SUCCESS, dataMap = JSONObject(GsonUtils.toJson(info))
        )
    }
}
