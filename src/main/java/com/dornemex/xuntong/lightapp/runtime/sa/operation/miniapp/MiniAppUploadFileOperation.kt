/*
 * Serves a mini app's file upload call. dispose checks params, url, form field name and the local
 * file in turn, then builds an UploadFileChannelRequest for that single file and enqueues it on
 * NetManager. The progress listener and the completion listener share one JSONObject. Each
 * progress event writes state "process", total and progress into it and sends it, and success
 * writes state "complete", statusCode and data into the same object. fileSize is read from the
 * file before the request is enqueued, because the progress listener reports it as total.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp

import android.app.Activity
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.StringUtils
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request.HttpChannelResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.request.UploadFileChannelRequest
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.dornemex.xuntong.lightapp.runtime.sa.utils.UriPathConverterUtils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.ProgressRequestBody
import com.galvonex.networksdk.network.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class MiniAppUploadFileOperation(
    activity: Activity?,
    vararg args: Any?,
) : BaseJsMiniAppOperation(activity, *args) {

    /**
     * Length in bytes of the file being uploaded, set in dispose and read by each progress
     * callback; it stays 0 until dispose gets past its checks.
     */
    private var fileSize = 0L

    companion object {
        private const val KEY_NAME = "name"
    }

    @Throws(JSONException::class)
    override fun dispose(req: BaseJsRequest, resp: BaseJsResponse) {
        resp.isFinished = true
        super.dispose(req, resp)
        // Checks run in order, and the first failure sends its error and returns: params, url,
        // http scheme, name, path, existence, then location.
        val params = req.params ?: run {
            resp.sendError("uploadFile task fail,request param is null!")
            return
        }
        val url = params.optString("url")
        if (TextUtils.isEmpty(url)) {
            resp.sendError("uploadFile task fail,request url is null!")
            return
        }
        if (!StringUtils.isHttpUrl(url)) {
            resp.sendError("uploadFile task fail,illegal http request url!")
            return
        }
        val name = params.optString(KEY_NAME)
        if (TextUtils.isEmpty(name)) {
            resp.sendError("uploadFile task fail,name is null!")
            return
        }
        val filePath = params.optString("filePath")
        if (TextUtils.isEmpty(filePath)) {
            resp.sendError("uploadFile task fail,filePath is null!")
            return
        }
        // Existence is tested before the private-storage check, so a missing path inside private
        // storage reports "not exists" rather than "illegal filePath".
        val srcFile = File(filePath)
        if (!srcFile.exists()) {
            resp.sendError("uploadFile task fail,target file is not exists!")
            return
        }
        // The app's private storage is no mini app's: its files are not uploaded.
        if (UriPathConverterUtils.isInPrivateDir(mActivity, filePath)) {
            resp.sendError("uploadFile task fail,illegal filePath!")
            return
        }

        fileSize = srcFile.length()
        val id = params.optString("id")
        val header = params.optJSONObject("header")
        val formData = params.optJSONObject("formData")

        val mHeader: Map<String, String>
        if (header != null) {
            // The header is parsed as in the request operation: Gson fills a Map<String, String>,
            // or an empty map is used when no header object is given.
            val headerType = object : TypeToken<Map<String, String>>() {}
            mHeader =
                GsonHelper.getGson().fromJson(header.toString(), headerType.type)
        } else {
            mHeader = emptyMap()
        }

        val httpChannelResp = JSONObject()
        val request = UploadFileChannelRequest(
            url,
            object : Response.Listener<HttpChannelResponse>() {
                override fun onSuccess(response: HttpChannelResponse?) {
                    // The shared object still holds total and progress from earlier progress
                    // events, and "complete" overwrites "process". For a 2048-byte file the final
                    // result therefore carries state complete, total 2048, the last progress
                    // value, statusCode and, when the body is not null, data.
                    httpChannelResp.put("state", "complete")
                    httpChannelResp.put("statusCode", response!!.statusCode)
                    httpChannelResp.putOpt("data", response.body)
                    resp.sendSuccessWithFlag(httpChannelResp, true)
                }

                override fun onFail(exception: NetworkException) {
                    resp.setErrorCode(exception.errorCode)
                    resp.setSuccess(false)
                    resp.setErrorMessage(exception.errorMessage)
                    resp.dispatchResult(true)
                }
            })
        request.setRequestId(id)
        request.setHeader(mHeader)
        request.setData(formData)
        request.setName(name)
        // The request gets a one-element list holding only filePath.
        request.setFilePaths(mutableListOf(filePath))

        request.setProgressListener(
            ProgressRequestBody.ProgressListener { i ->
                httpChannelResp.put("state", "process")
                httpChannelResp.put("total", fileSize)
                httpChannelResp.put("progress", i)
                resp.sendSuccess(httpChannelResp)
            })

        NetManager.getInstance().enqueue(request)
    }

}
