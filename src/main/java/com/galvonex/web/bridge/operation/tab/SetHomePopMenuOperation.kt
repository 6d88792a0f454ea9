/*
 * Installs a home pop menu supplied by the page through the host's IHomePopMenuDelegate. The items
 * array is parsed into PopMenuItemBean objects. An OnPopItemCallbackJs closure captures the
 * current model, so each later tap answers the same JS call. setPopMenu itself is posted to the UI
 * thread with runOnUiThread.
 */
package com.galvonex.web.bridge.operation.tab

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IHomePopMenuDelegate
import com.ocrm.im.R
import com.galvonex.common.util.GsonTools
import com.galvonex.oppobiz.base.OnPopItemCallbackJs
import com.galvonex.oppobiz.data.PopMenuItemBean
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject

class SetHomePopMenuOperation : BaseOperation() {

    override fun handle() {
        // A missing delegate throws an IllegalArgumentException whose message names the interface,
        // and the page gets no callback.
        val popMenuDelegate =
                findHandlerOfType(IHomePopMenuDelegate::class.java)
                        ?: throw IllegalArgumentException(
                                activity.getString(
                                        R.string.not_support_use,
                                        "IHomePopMenuDelegate"
                                ).toString()
                        )

        val paramsObj = model.args
        if (paramsObj == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val itemsArray = paramsObj.optJSONArray("items")
        // A missing items key and an empty array (length 0) both count as bad params.
        if (itemsArray == null || itemsArray.length() <= 0) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val popMenuItems: List<PopMenuItemBean> = GsonTools.jsonToList(
                itemsArray.toString(),
                PopMenuItemBean::class.java
        )

        // Reports the id of the tapped menu item back to the page
        val callbackJs = OnPopItemCallbackJs { callbackId ->
            val result = JSONObject()
            // A JSONException from put is swallowed, so the page still receives SUCCESS, with an
            // empty result object.
            try {
                result.put("callbackId", callbackId)
            } catch (e: JSONException) {
            }
            // This runs each time the delegate invokes callbackJs, not when the menu is set;
            // handle sends nothing on its own success path.
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = result)
        }
        activity.runOnUiThread(Runnable {
            popMenuDelegate.setPopMenu(popMenuItems, callbackJs)
        })
    }
}
