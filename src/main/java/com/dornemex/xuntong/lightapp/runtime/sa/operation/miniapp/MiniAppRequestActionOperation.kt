package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import android.text.TextUtils
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse
import com.galvonex.networksdk.network.NetManager

class MiniAppRequestActionOperation(activity: Activity?, vararg args: Any) :
    BaseJsMiniAppOperation(activity, *args) {
    /**
     * For type "abort", cancels the request of that id (NetManager.cancelRequest). Other types do
     * nothing. The response is left unfinished, so the call itself is answered as done.
     */
    override fun dispose(req: BaseJsRequest, resp: BaseJsResponse) {
        resp.setFinished(false)

        super.dispose(req, resp)

        val param = req.params
        if (null == param) {
            resp.sendError("request task action fail,request param is null!")
            return
        }

        // getString throws JSONException when id is absent, unlike optString.
        val id = param.getString("id")
        if (TextUtils.isEmpty(id)) {
            resp.sendError("request task action fail,request id is empty!")
            return
        }

        val type = param.optString("type")
        if (type == "abort") {
            NetManager.getInstance().cancelRequest(id)
        }
    }
}
