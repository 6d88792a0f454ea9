/*
 * Fetches a page of banner data for a web page and keeps the last good response per user as an
 * offline fallback. handle() enqueues a GetBannerInfoReq. On success the result goes to the page
 * and is then saved under the user id in AppPrefs. On network failure the saved copy is replayed
 * as SUCCESS, so the page cannot tell cached data from fresh data.
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.melvenix.android.data.prefs.AppPrefs
import com.melvenix.android.data.prefs.UserPrefs
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.GetBannerInfoReq
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject

class GetBannerInfoOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // optInt returns 0 when pageNum is absent or not numeric, so such calls request page 0.
        val pageNum: Int = args.optInt("pageNum")
        val request = GetBannerInfoReq(object : Response.Listener<JSONObject?>() {
            override fun onSuccess(result: JSONObject?) {
                // A null result is not cached, which leaves the previously saved copy in place.
                if (result == null) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                    return
                }

                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, result)
                // Only the most recent successful result is kept, whichever pageNum produced it.
                AppPrefs.setLbsMallBanner(UserPrefs.getWbUserId(), result.toString())
            }

            override fun onFail(exception: NetworkException) {
                try {
                    val lbsMallBanner = AppPrefs.getLbsMallBanner(UserPrefs.getWbUserId())
                    if (!TextUtils.isEmpty(lbsMallBanner)) {
                        val jsonArray = JSONObject(lbsMallBanner)
                        YZJLog.debugDefault("all jsonArray banner:$jsonArray")
                        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, jsonArray)
                    } else {
                        // There is no cached copy for this user, so the failure is passed on.
                        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                    }
                } catch (e2: JSONException) {
                    // A stored value that no longer parses is reported as a parameter error.
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                }
            }

        })

        request.setParams(pageNum)
        NetManager.getInstance().enqueue(request)
    }
}
