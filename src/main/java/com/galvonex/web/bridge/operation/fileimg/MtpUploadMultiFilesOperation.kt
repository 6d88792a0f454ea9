/*
 * Reads a JS bridge call's arguments, builds one MtpAlbumUploadRequest that uploads every listed
 * file path to uploadUrl, and enqueues it on NetManager. handle does all the work in order: it
 * checks the URL, turns the params and header JSON into string maps, adds openToken and a gateway
 * User-Agent, picks a timeout class, attaches an optional progress listener, then enqueues.
 * Results go back to the page through webJSCallHandler.sendCallback on the same model: progress
 * updates and the final response both use SUCCESS, network or parsing failures use FAILED, and bad
 * arguments use PARAMS_ERROR.
 */
package com.galvonex.web.bridge.operation.fileimg

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.dornemex.emp.shell.module.AppSPConfigModule
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.MtpAlbumUploadRequest
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.galvonex.utils.GateWayUtil
import com.galvonex.utils.GsonBuilders
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

/**
 * 使用 mtp 通道上传多个文件
 */
class MtpUploadMultiFilesOperation : BaseOperation() {

    private var uploadUrl: String? = null
    private var params: Map<String, String>? = null
    private var headers: MutableMap<String, String>? = null
    private var fileName: String? = null
    private var uploadType: Int = 0
    private var progressType: Int = 0
    /**
     * Filled in handle from the filePaths JSON array, one toString value per element, and handed
     * to the request as is; an empty array still produces a request, with no paths.
     */
    private val filePaths = ArrayList<String>()
    /**
     * Only a default: handle overwrites it with optInt, which yields 0 when the argument is
     * missing.
     */
    private var timeoutInterval: Int = 60

    @Suppress("UNCHECKED_CAST")
    private fun reportProgress(value: Int) {
        try {
            val result = JSONObject().apply {
                put("progress", value)
            }
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = result)
        } catch (e: Exception) {
            JsLog.error("MtpUploadMultiFiles", "Progress callback error: ${e.message}")
        }
    }

    override fun handle() {
        val args = model.args
        // optString returns an empty string for a missing key, so the isEmpty check rejects both a
        // missing args object and a missing or blank uploadUrl with PARAMS_ERROR.
        uploadUrl = args?.optString("uploadUrl")
        if (args != null && !TextUtils.isEmpty(uploadUrl)) {
            val params = getMap(args.optJSONObject("params"))
            // Each value is stored as its toString form and JSON null becomes an empty string, so
            // the request receives a Map<String, String>.
            this.params = params.mapValues { (_, value) -> value?.toString() ?: ""  }
            val header: MutableMap<String, String> = getMap(args.optJSONObject("header")).mapValues { (_, value) -> value?.toString() ?: "" }.toMutableMap()
            headers = header
            // This runs after the caller's headers are copied, so for internal URLs it replaces
            // any openToken the page supplied.
            if (UrlUtils.isInternalUrl(uploadUrl)) {
                headers?.put("openToken", AppSPConfigModule.getInstance().openToken)
            }
            // A missing filePaths array ends the call with PARAMS_ERROR before any request is
            // built, although params and headers are already stored in the fields.
            val array = args.optJSONArray("filePaths") ?: run {
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                return
            }
            val length = array.length()
            for (i in 0 until length) {
                filePaths.add(array[i].toString())
            }
            timeoutInterval = args.optInt("timeoutInterval")
            fileName = args.optString("name")
            uploadType = args.optInt("type")
            progressType = args.optInt("progressType")
            val request =
                MtpAlbumUploadRequest(1,
                    uploadUrl, object : Response.Listener<Any>() {
                        override fun onFail(exception: NetworkException) {
                            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                        }

                        override fun onSuccess(o: Any?) {
                            try {
                                // Any result that is not a map is treated as an empty map, which
                                // yields a JSON object with no keys. An exception from
                                // buildResponseJson, such as a responseHeader that is not a map,
                                // is caught here and reported as FAILED.
                                val rec = if (o is Map<*, *>) {
                                    o as Map<String,Any>
                                } else {
                                    HashMap<String,Any>()
                                }
                                val jsonObject = buildResponseJson(rec)
                                webJSCallHandler.sendCallback(
                                    model,
                                    JSCallbackCode.SUCCESS,
                                    dataMap = jsonObject
                                )
                            } catch (e: Exception) {
                                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                            }
                        }
                    })
            // Maps seconds to a timeout class: 10 gives SHORT, 30 MEDIUM and 60 LONG. Any other
            // value gives LONG, for example 45, or 0 from a missing argument.
            when (timeoutInterval) {
                10 -> {
                    request.setTimeMaster(Request.TimeMaster.SHORT)
                }
                30 -> {
                    request.setTimeMaster(Request.TimeMaster.MEDIUM)
                }
                60 -> {
                    request.setTimeMaster(Request.TimeMaster.LONG)
                }
                else -> {
                    request.setTimeMaster(Request.TimeMaster.LONG)
                }
            }
            request.setName(fileName)
            request.setFilePaths(filePaths)
            val uaBuilder = StringBuilder()
            val isGatewayUrl = GateWayUtil.isGatewayUrl(uploadUrl)
            val host = webJSCallHandler.webContext.viewModel.appId4 ?: ""
            val lightAppName = model?.args?.optString("lightAppName") ?: ""
            // With a page-supplied User-Agent "UA" on a gateway URL the header becomes
            // "UA;gatewayToken2:<token>;<appInfo>;", and without one it becomes
            // "gatewayToken2:<token>;<appInfo>;". For non-gateway URLs the caller's value is kept,
            // or an empty string is written when none was given.
            headers?.also { headers ->
                if (headers.containsKey("User-Agent")) {
                    uaBuilder.append(headers["User-Agent"])
                    if (isGatewayUrl)  {
                        uaBuilder.append(";").append("gatewayToken2:")
                            .append(GateWayUtil.getGatewayToken(activity)).append(";")
                            .append(GateWayUtil.buildLightAppInfo(host, lightAppName)).append(";")
                    }
                } else {
                    if (isGatewayUrl) {
                        uaBuilder.append("gatewayToken2:").append(GateWayUtil.getGatewayToken(activity))
                            .append(";").append(GateWayUtil.buildLightAppInfo(host, lightAppName))
                            .append(";")
                    }
                }
                "User-Agent".also { headers[it] = uaBuilder.toString() }
            }.also {
                request.setHeader(it ?: HashMap<String, String>().apply {
                    if (isGatewayUrl) {
                        uaBuilder.append(";").append("gatewayToken2:")
                            .append(GateWayUtil.getGatewayToken(activity)).append(";")
                            .append(GateWayUtil.buildLightAppInfo(host, lightAppName)).append(";")
                    }
                    put("User-Agent", uaBuilder.toString())
                })
            }

            request.setParams(this.params)
            request.needUseAgentInHeader()

            // 设置进度监听器
            if (uploadType == 1 || progressType == 1) {
                request.setProgressListener { value ->
                    reportProgress(value)
                }
            }

            NetManager.getInstance().enqueue(request)
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
        }
    }

    /**
     * Copies statusCode, responseBody (stored as data) and, when present, responseHeader from the
     * upload result into a JSON object. Android's JSONObject.put removes a key whose value is
     * null, so a missing status or body leaves that key out. The responseHeader cast runs outside
     * the try, so a header that is not a map throws to the caller; errors inside the try are
     * logged, and the partly filled object is returned.
     */
    fun buildResponseJson(
        rec: Map<String, Any?>
    ): JSONObject {
        val jsonObject = JSONObject()
        val header = rec["responseHeader"] as Map<String, Any?>?
        try {
            if (null != header) {
                jsonObject.put("responseHeader", JSONObject(header))
            }
            jsonObject.put("statusCode", rec["statusCode"])
            jsonObject.put("data", rec["responseBody"])
        } catch (e: Exception) {
            JsLog.error("RequestV2Operation", e.message)
        }
        return jsonObject
    }

    companion object {
        @Suppress("NAME_SHADOWING")
        private fun getMap(obj: JSONObject?): Map<String, Any?> {
            // Round-trips the JSONObject through its JSON text into a Gson-parsed map; a null
            // object gives an empty LinkedHashMap, so callers never receive null.
            val map = obj?.run {
                GsonBuilders.getGson().fromJson<Map<String, Any?>>(
                    obj.toString(),
                    object : TypeToken<Map<String, Any>>() {}.type
                )
            } ?: LinkedHashMap()
            return map
        }
    }
}
