package com.galvonex.web.bridge.operation.app

import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetAllAppReq
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONArray
import org.json.JSONObject
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.GetAllAppOperation as JsGetAllAppOperation

/**
 * getAllApp：获取全量轻应用，服务端数组放在 "apps" 下回给页面（与 JS 桥的 GetAllAppOperation 同形）。
 */
class GetAllAppOperation : BaseOperation() {
    override fun handle() {
        val req = GetAllAppReq(object : Response.Listener<JSONArray>() {
            override fun onSuccess(result: JSONArray?) {
                val dataObj = JSONObject()
                dataObj.put("apps", result)
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = dataObj)
                // 按包名决定是否缓存到本地
                if ("" == YzjFoundationEnv.getApplication().packageName) {
                    JsGetAllAppOperation.cacheApps(result)
                }
            }

            override fun onFail(netEx: NetworkException) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, netEx.errorMessage)
            }
        })
        NetManager.getInstance().enqueue(req)
    }
}
