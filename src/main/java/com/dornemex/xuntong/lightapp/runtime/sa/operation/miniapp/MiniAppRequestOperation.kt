/*
 * Serves a mini app's HTTP request call. dispose checks the url in the request params, turns
 * method, header and data into an HttpChannelRequest and hands it to NetManager's queue. A failed
 * check sends an error and returns before anything is queued. The listener built in dispose later
 * writes the status code, headers and body into one JSONObject and sends it on resp. On failure it
 * copies the NetworkException's code and message onto resp instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.StringUtils
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request.HttpChannelRequest
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request.HttpChannelResponse
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import org.json.JSONException
import org.json.JSONObject

class MiniAppRequestOperation(
    activity: Activity?,
    vararg args: Any?,
) : BaseJsMiniAppOperation(activity, *args) {

    companion object {
        private const val METHOD_POST = "POST"
        private const val METHOD_GET = "GET"
        private const val CONTENT_TYPE_JSON = "application/json"
        private const val KEY_RESULT_VALUE = "data"
    }

    /**
     * Turns the uppercased method name into the number HttpChannelRequest takes: only POST gives
     * 1, while GET and every other name, such as "PUT", give the same 0.
     */
    private fun parseHttpMethod(method: String): Int {
        return when {
            METHOD_POST == method -> {
                1
            }

            METHOD_GET == method -> {
                0
            }

            else -> {
                0
            }
        }
    }

    @Throws(JSONException::class)
    override fun dispose(req: BaseJsRequest, resp: BaseJsResponse) {
        resp.isFinished = true
        super.dispose(req, resp)
        // A request without params ends here with an error and no network call is made.
        val params = req.params ?: run {
            resp.sendError("request task fail,request param is null!")
            return
        }
        try {
            val url = params.optString("url")
            if (TextUtils.isEmpty(url)) {
                resp.sendError("request task fail,request url is null!")
                return
            }
            if (!StringUtils.isHttpUrl(url)) {
                resp.sendError("request task fail,illegal http request url!")
                return
            }
            val id = params.optString("id")
            // The method defaults to GET when absent and is uppercased, so "post" reaches
            // parseHttpMethod as "POST" and yields 1.
            val httpMethod = params.optString("method", METHOD_GET).uppercase()
            val header = params.optJSONObject("header")
            val data = params.optJSONObject("data")
            // The anonymous TypeToken subclass keeps the Map<String, String> type argument for
            // Gson; a missing header object gives an empty map instead.
            val headerType = object : TypeToken<Map<String, String>>() {}
            val mHeader: Map<String, String> =
                if (header == null) emptyMap()
                else GsonHelper.getGson().fromJson<Map<String, String>>(
                    header.toString(),
                    headerType.type
                )
            val method = parseHttpMethod(httpMethod)
            val httpChannelResp = JSONObject()
            val request = HttpChannelRequest(
                method, url,
                object : Response.Listener<HttpChannelResponse>() {
                    override fun onSuccess(response: HttpChannelResponse?) {
                        httpChannelResp.put("statusCode", response!!.statusCode)
                        httpChannelResp.put("header", JSONObject(response.headers))
                        // putOpt skips a null body, so the "data" key is then absent rather than
                        // set to null.
                        httpChannelResp.putOpt(KEY_RESULT_VALUE, response.body)
                        resp.sendSuccessWithFlag(httpChannelResp, true)
                    }

                    override fun onFail(exception: NetworkException) {
                        resp.setErrorCode(exception.errorCode)
                        resp.setSuccess(false)
                        resp.setErrorMessage(exception.errorMessage)
                        resp.dispatchResult(true)
                    }
                }
            )
            request.setRequestId(id)
            request.setHeader(mHeader)
            request.setData(data)
            // the content type header is looked up in its three common spellings
            val mContentType =
                if (mHeader["content-type"] != null) mHeader["content-type"]!!
                else if (mHeader["Content-Type"] != null) mHeader["Content-Type"]!!
                else if (mHeader["CONTENT-TYPE"] != null) mHeader["CONTENT-TYPE"]!!
                else CONTENT_TYPE_JSON
            // Only the three exact spellings match: {"Content-Type":"text/plain"} sets text/plain,
            // while a "Content-type" key is missed and the type falls back to application/json.
            request.contentType = mContentType

            NetManager.getInstance().enqueue(request)
        } catch (e: JSONException) {
            // A JSONException raised inside the try block is sent back as an error carrying its
            // message.
            resp.sendErrorWithFlag(e.message, true)
        }
    }

}
