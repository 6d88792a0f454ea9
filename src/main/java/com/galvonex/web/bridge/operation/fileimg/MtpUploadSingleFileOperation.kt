/*
 * Uploads one file as a bridge operation: handle checks uploadUrl, turns the params and header
 * JSON into string maps, adds openToken and a gateway User-Agent, sets the timeout class and an
 * optional progress listener, then enqueues one MtpAlbumUploadRequest with a one-element path
 * list. onSuccess picks the reply shape from the bridge name: bridges starting with
 * WebConstants.mtpPrefix get the wrapped object from buildResponseJson, and others get only the
 * response body. Progress and final results both go back with SUCCESS, failures with FAILED, and a
 * missing args object or uploadUrl with PARAMS_ERROR.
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
import com.galvonex.web.constants.WebConstants
import org.json.JSONObject

/**
 * 使用mtp通道上传单个文件
 */
class MtpUploadSingleFileOperation : BaseOperation() {
    private var uploadUrl: String? = null
    private var params: Map<String, String>? = null
    private var headers: MutableMap<String, String>? = null
    private var filePath: String? = null
    private var fileName: String? = null
    /**
     * Overwritten by optInt in handle; 0, the value for a missing argument, selects the LONG
     * timeout class.
     */
    private var timeoutInterval: Int = 0
    private var uploadType: Int = 0

    @Suppress("UNCHECKED_CAST")
    private fun reportProgress(value: Int) {
        try {
            val result = JSONObject().apply {
                put("progress", value)
            }
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = result)
        } catch (e: Exception) {
            JsLog.error("UploadSingleFile", "Progress callback error: ${e.message}")
        }
    }

    override fun handle() {
        val args = model.args
        // optString gives an empty string for a missing key, so the isEmpty check rejects a
        // missing args object and a missing or blank uploadUrl alike.
        uploadUrl = args?.optString("uploadUrl")
        if (args != null && !TextUtils.isEmpty(uploadUrl)) {
            val params = getMap(args.optJSONObject("params"))
            // Values are stored as their toString form, with JSON null stored as an empty string.
            this.params = params.mapValues { (_, value) -> value?.toString() ?: "" }
            val headers = getMap(args.optJSONObject("header"))
                .mapValues { (_, value) -> value?.toString() ?: "" }.toMutableMap()
            this.headers = headers
            // Runs after the caller's headers are copied, so for internal URLs it replaces any
            // openToken the page supplied.
            if (UrlUtils.isInternalUrl(uploadUrl)) {
                this.headers?.put("openToken", AppSPConfigModule.getInstance().openToken)
            }

            // optString gives an empty string for a missing filePath or name, and that value is
            // passed on as the only path or as the name.
            filePath = args.optString("filePath")
            fileName = args.optString("name")
            timeoutInterval = args.optInt("timeoutInterval")
            uploadType = args.optInt("type")
            val request =
                MtpAlbumUploadRequest(1,
                    uploadUrl, object : Response.Listener<Any>() {
                        override fun onFail(exception: NetworkException) {
                            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                        }

                        override fun onSuccess(o: Any?) {
                            try {
                                // A result that is not a map becomes an empty map. Throwable is
                                // caught below, so any failure here, including a bad cast inside
                                // buildResponseJson, is reported as FAILED.
                                val rec = if (o is Map<*, *>) o as Map<String, Any> else HashMap<String, Any>()
                                val bridgeName = model.bridgeName
                                if (bridgeName != null && bridgeName.startsWith(
                                        WebConstants.mtpPrefix)) {
                                    // mtp-prefixed bridges get the wrapped reply with success
                                    // "true", error "" and errorCode "1".
                                    val jsonObject = buildResponseJson(true, "", "1", rec)
                                    webJSCallHandler.sendCallback(
                                        model,
                                        JSCallbackCode.SUCCESS,
                                        dataMap = jsonObject
                                    )
                                } else {
                                    // Only a responseBody that is already a JSONObject is passed
                                    // through; any other body type, or none, yields an empty
                                    // object.
                                    val result = (rec["responseBody"] as? JSONObject) ?: JSONObject()
                                    webJSCallHandler.sendCallback(
                                        model,
                                        JSCallbackCode.SUCCESS,
                                        dataMap = result
                                    )
                                }
                            } catch (error: Throwable) {
                                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                            }
                        }
                    })
            // setFilePaths takes a list, so the single path is wrapped in a one-element list.
            val files = ArrayList<String?>()
            files.add(filePath)
            request.setName(fileName)
            // 10 seconds gives SHORT, 30 MEDIUM and 60 LONG; every other value, such as 0 for a
            // missing argument, falls back to LONG.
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
            request.setFilePaths(files)
            val uaBuilder = StringBuilder()
            val isGatewayUrl = GateWayUtil.isGatewayUrl(uploadUrl)
            val host = webJSCallHandler.webContext.viewModel.appId4 ?: ""
            val lightAppName = model?.args?.optString("lightAppName") ?: ""
            // On a gateway URL with a caller User-Agent "UA" the header becomes
            // "UA;gatewayToken2:<token>;<appInfo>;", and without one it becomes
            // "gatewayToken2:<token>;<appInfo>;".
            headers?.also { headers ->
                if (headers.containsKey("User-Agent")) {
                    uaBuilder.append(headers["User-Agent"])
                    if (isGatewayUrl) {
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
                // The header is written only when something was built, so a non-gateway URL with
                // no caller User-Agent adds no User-Agent key.
                if (uaBuilder.isNotEmpty())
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
            // An empty params map is replaced by a new empty HashMap before it is set; a non-empty
            // map is passed as is.
            this.params?.also {
                if (it.isNotEmpty()) {
                    request.setParams(it)
                } else {
                    request.setParams(HashMap<String, String>())
                }
            }

            // 设置进度监听器
            if (uploadType == 1) {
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
     * Builds the reply for mtp-prefixed bridges: success is stored as the string "true" or
     * "false", error and errorCode come from the arguments, data holds responseBody and statusCode
     * the status. Android's JSONObject.put removes a key given null, so missing entries are left
     * out, while an empty errMsg stays as "". The responseHeader cast runs before the try, so a
     * header that is not a map throws to onSuccess, which reports FAILED; errors inside the try
     * are only logged.
     */
    fun buildResponseJson(
        success: Boolean, errMsg: String?, errCode: String?,
        rec: Map<String, Any?>
    ): JSONObject {
        val jsonObject = JSONObject()
        val header = rec["responseHeader"] as Map<String, Any?>?
        try {
            jsonObject.put("success", success.toString())
            jsonObject.put("error", errMsg)
            jsonObject.put("errorCode", errCode)
            jsonObject.put("data", rec["responseBody"])
            if (null != header) {
                jsonObject.put("responseHeader", JSONObject(header))
            }
            jsonObject.put("statusCode", rec["statusCode"])
        } catch (e: Exception) {
            JsLog.error("RequestV2Operation", e.message)
        }
        return jsonObject
    }

    companion object {
        @Suppress("NAME_SHADOWING")
        private fun getMap(obj: JSONObject?): Map<String, Any?> {
            // Round-trips the JSONObject through its JSON text into a Gson-parsed map; a null
            // object yields an empty LinkedHashMap instead of null.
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
