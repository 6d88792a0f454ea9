package com.galvonex.web.bridge.operation.app

import android.text.TextUtils
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.domain.QingAppInfoBean
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.lightapp.GetQingAppInfoRequest
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

/**
 * mtp.getQingAppInfo：向服务端查询 args 中 appId 的轻应用信息并回给页面。
 */
class MtpGetQingAppInfoOperation : BaseOperation() {
    override fun handle() {
        val appId = model.args?.optString("appId")
        if (TextUtils.isEmpty(appId)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val request = GetQingAppInfoRequest(object : Response.Listener<QingAppInfoBean>() {
            override fun onSuccess(result: QingAppInfoBean?) {
                // An unreadable body reaches here as null (GetQingAppInfoRequest.parse).
                if (result == null) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                    return
                }
                webJSCallHandler.sendCallback(
                    model, JSCallbackCode.SUCCESS,
                    dataMap = JSONObject(GsonHelper.getGson().toJson(result))
                )
            }

            override fun onFail(netEx: NetworkException) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, netEx.errorMessage)
            }
        })
        request.setAppId(appId)
        NetManager.getInstance().enqueue(request)
    }
}
