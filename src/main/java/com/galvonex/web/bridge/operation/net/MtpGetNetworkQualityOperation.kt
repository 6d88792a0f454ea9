/*
 * Fetches a network quality string asynchronously from NetWorkSolutionUtil, splits it at
 * underscores and returns up to two parts to the web page as quality and msg in a success
 * callback.
 */
package com.galvonex.web.bridge.operation.net

import android.Manifest
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IPermission
import com.galvonex.web.helper.NetWorkSolutionUtil
import org.json.JSONObject

// <caption>获取网络质量</caption>
// <description>返回当前网络质量</description>
class MtpGetNetworkQualityOperation : BaseOperation(), IPermission {
    override fun handle() {
        // 结果形如 "质量_说明"，拆分后分别放入 quality 与 msg
        NetWorkSolutionUtil.getNetworkQuality { networkQuality ->
            val data = JSONObject()
            // Parts after the second are dropped, and a result without an underscore gives one
            // part, so only quality is set.
            val networkQualityMsg = networkQuality.split("_")
            networkQualityMsg.getOrNull(0)?.let {
                data.put("quality", it)
            }
            networkQualityMsg.getOrNull(1)?.let {
                data.put("msg", it)
            }
            // The callback is posted through runOnUiThread, whatever thread the quality lambda
            // runs on.
            activity.runOnUiThread {
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = data)
            }
        }
    }


    override fun getPermissions(): Array<String> = arrayOf(
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    )


}
