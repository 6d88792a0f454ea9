/*
 * Reports which bridge APIs the page may call. Each name in the args' jsApiList maps to true when
 * OperationUtils.findOperation returns an operation for it and to false otherwise, and the map is
 * returned with SUCCESS.
 */
package com.galvonex.web.bridge.operation.other

import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.OperationUtils
import org.json.JSONObject

class MtpCheckJsApiOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        // Without args or a jsApiList key the page gets FAILED; an empty list yields SUCCESS with
        // an empty object.
        if (args == null || !args.has("jsApiList")) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
            return
        }

        val jsApiList = args.getJSONArray("jsApiList")
        val resultJson = JSONObject()
        for (i in 0 until jsApiList.length()) {
            val api = jsApiList.getString(i)
            val supported = OperationUtils.findOperation("", api) != null
            resultJson.put(api, supported)
        }

        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, resultJson)
    }

    companion object
}
