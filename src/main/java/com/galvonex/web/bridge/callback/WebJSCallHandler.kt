/*
 * Parses a raw bridge message from a web page, checks the sensitive-permission rules, finds an
 * operation by scheme plus a namespaced function key, and runs it on the helper's thread pool
 * after any runtime-permission request. Operations answer through sendCallback or
 * sendCallbackBridge. These take a per-scheme code and message from WebJSCallbackCode, wrap the
 * payload in that scheme's JSON shape and evaluate a callback script on the main thread. The
 * script goes to the WebView found through jsBridgeHelper or webContext, and is also sent to the
 * Flutter channel when a channel tag is set. Handled operations that implement IJsBroadcast or
 * IJsActResult stay in two lists, which receive broadcasts and activity results until they are
 * unregistered or cleared.
 */
package com.galvonex.web.bridge.callback

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.melvenix.android.flutter.channel.ChannelManager
import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.ToastUtils
import com.dornemex.xuntong.lightapp.runtime.sa.common.task.WebViewTask
import com.dornemex.xuntong.lightapp.runtime.sa.utils.SensitivePermManager
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsBroadcast
import com.ocrm.im.R
import com.galvonex.PermissionUtil.PermissionListener
import com.galvonex.common.util.HandlerUtil
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.web.bridge.model.WebJSCallModel
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IPermission
import com.galvonex.web.bridge.operation.OperationUtils
import com.galvonex.web.bridge.operation.TestOperation
import com.galvonex.web.constants.WebConstants
import com.galvonex.web.helper.JsBridgeHelper
import com.galvonex.web.helper.WebLogHelper
import com.galvonex.web.miniapp.ad.AdWebView
import com.galvonex.web.ui.IWebContext
import com.galvonex.web.view.IWebViewOwner
import com.galvonex.web.view.SampleWebView
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * 网页JS调用的集结点
 */
class WebJSCallHandler(
    val webContext: IWebContext,
    val jsBridgeHelper: JsBridgeHelper
) {
    /**
     * Filled by handleOperation and read by dispatchBroadcast. Copy-on-write lets one thread add
     * while another iterates over a snapshot. Each element implements IJsBroadcast, which the cast
     * in dispatchBroadcast relies on.
     */
    private val broadcastOperations = CopyOnWriteArrayList<BaseOperation>()
    /**
     * Same scheme as broadcastOperations, for IJsActResult operations read by
     * dispatchActivityResult.
     */
    private val activityResultOperations = CopyOnWriteArrayList<BaseOperation>()

    /**
     * 处理WebView执行的 Js 代码回调给业务组件
     * 通过 channel 的方式发送
     * @param script Js代码
     */
    private fun reportToFlutter(script: String) {
        // With no current channel tag there is no Flutter page to notify, so nothing is sent.
        if (TextUtils.isEmpty(ChannelManager.currentTag)) {
            return
        }
        val data: MutableMap<String, Any> = HashMap()
        val flutterWebTag = ChannelManager.currentTag
        // The event carries the tag under mtpWebTag and the exact callback script under source.
        data["mtpWebTag"] = flutterWebTag
        data["source"] = script
        ChannelManager.getInstance().sendDataEvent("webview.JSBridgeCallback", data)
    }

    /**
     * 找到可供 evaluateJavascript 的 WebView 持有者；优先 jsBridgeHelper 内的，再看 webContext。
     */
    private fun findWebViewOwner(): IWebViewOwner? {
        // The helper's control wins. Only when it has no WebView does the code fall back to
        // webContext, unwrapping SampleWebView or AdWebView to their control's WebView. Any other
        // view type gives null, which evaluateJs treats as having no WebView.
        val control = jsBridgeHelper.webControl
        if (control != null) {
            control.webView?.let { return it }
        }
        val rawWebView = webContext.getWebView()
        return when (rawWebView) {
            is SampleWebView -> rawWebView.webControl?.webView
            is AdWebView -> rawWebView.webControl?.webView
            else -> null
        }
    }

    /**
     * 构造标准JS回调 JSON 外层：
     * { success: string, error: string, errorCode: int, data: any }
     * success 字段固定为字符串（"true"/"false"）。
     */
    private fun buildCallbackJson(
        success: Boolean, errorCode: Int, error: String,
        dataText: String?, dataMap: JSONObject?, rawDataAsString: Boolean = false
    ): JSONObject {
        val responseObj = JSONObject()
        responseObj.put("success", success.toString())
        responseObj.put("error", if (success) "" else error)
        responseObj.put("errorCode", errorCode)
        try {
            when {
                // Non-empty dataText wins over dataMap. Text starting with '[' is parsed as an
                // array, text wrapped in braces is parsed and unwrapped, and anything else is
                // stored as a string, so "ok" becomes data:"ok".
                !TextUtils.isEmpty(dataText) -> {
                    val ch = dataText!!
                    when {
                        ch[0] == '[' -> responseObj.put("data", JSONArray(dataText))
                        ch.startsWith("{") && ch.endsWith("}") ->
                            responseObj.put("data", unwrapData(JSONObject(dataText)))
                        else -> responseObj.put("data", dataText)
                    }
                }
                else -> {
                    // With no text, a null map becomes an empty object. rawDataAsString stores the
                    // map's JSON text instead of the object.
                    val src = dataMap ?: JSONObject()
                    val value: Any = if (rawDataAsString) src.toString() else unwrapData(src)
                    responseObj.put("data", value)
                }
            }
        } catch (e: Exception) {
            // A parse failure is only logged: the object still goes out with success, error and
            // errorCode, but may have no data key.
            YZJLog.errorDefault("ttDataError")
        }
        return responseObj
    }

    /**
     * A map whose only key is data is replaced by that value when it is a primitive, so {"data":5}
     * gives 5, while {"data":{...}} keeps the outer map. Any other map is returned unchanged.
     */
    private fun unwrapData(dataMap: JSONObject): Any {
        if (dataMap.length() == 1 && dataMap.has("data")) {
            val inner = dataMap["data"]
            return if (inner is JSONObject || inner is JSONArray) dataMap else inner
        }
        return dataMap
    }

    /**
     * Forwards the result to every operation registered by handleOperation, in the order they were
     * registered. The cast holds because only IJsActResult operations are added to this list.
     */
    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (operation in activityResultOperations) {
            (operation as IJsActResult).onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Forwards the broadcast to every registered IJsBroadcast operation, in the order they were
     * registered.
     */
    fun dispatchBroadcast(context: Context?, intent: Intent?) {
        for (operation in broadcastOperations) {
            (operation as IJsBroadcast).onReceive(context, intent)
        }
    }

    /**
     * Drops both registrations without notifying the operations, so later broadcasts or results
     * reach none of them.
     */
    fun clearOperations() {
        broadcastOperations.clear()
        activityResultOperations.clear()
    }

    /**
     * Removes the operation from whichever lists its interfaces put it in. An operation that
     * implements both interfaces leaves both lists.
     */
    fun unregisterOperation(operation: BaseOperation) {
        if (operation is IJsBroadcast) {
            broadcastOperations.remove(operation)
        }
        if (operation is IJsActResult) {
            activityResultOperations.remove(operation)
        }
    }

    /**
     * Returns false when the message can't be parsed or lacks a bridge name or callback id, since
     * no callback could be addressed. True means the call was taken: either answered with
     * NOT_SUPPORTED by the sensitive check, or matched to an operation and queued.
     */
    fun callHandler(message: String): Boolean {
        val webJSCallModel = WebJSCallModel.parse(message)
        if (webJSCallModel == null
            || TextUtils.isEmpty(webJSCallModel.bridgeName)
            || TextUtils.isEmpty(webJSCallModel.callbackId)
        ) {
            return false
        }

        // A denied sensitive call gets a toast and an immediate NOT_SUPPORTED callback, and never
        // reaches the operation lookup.
        if (!SensitivePermManager.isNativeCallAllowed(
                webJSCallModel.bridgeName, webJSCallModel.args
            )
        ) {
            ToastUtils.showShortToastText(
                webContext.activity,
                "(${webJSCallModel.bridgeName})" +
                    AndroidUtils.getStringRes(R.string.js_bridge_sensitive_no_perm)
            )
            val callbackMsg =
                "(${webJSCallModel.bridgeName})未授权，请访问${JsBridgeHelper.getDevelopersUrl()}开通对应权限"
            sendCallback(webJSCallModel, JSCallbackCode.NOT_SUPPORTED, callbackMsg)
            return true
        }

        WebJsSensorUtils.trackJsBridgeInvocation(webJSCallModel, webContext, jsBridgeHelper)

        val appId = webContext.getViewModel()?.appId4
        WebLogHelper.logErrorWithSubTag("im-web", appId, webJSCallModel.toString())

        // 命名空间不含分隔符时补上 "."，与方法名拼成查找 key
        if (!TextUtils.isEmpty(webJSCallModel.host)) {
            val host = webJSCallModel.host
            // For example, host "device" and bridgeName "getInfo" give the key "device.getInfo". A
            // host that already contains a dot is kept as it is.
            if (host == null || !host.contains(".")) {
                webJSCallModel.host = webJSCallModel.host + "."
            }
        }

        // A null host adds nothing, so the key is then the bare bridge name.
        val hostPart = if (webJSCallModel.host == null) "" else webJSCallModel.host
        val namePart = if (webJSCallModel.bridgeName == null) "" else webJSCallModel.bridgeName
        val key = hostPart + namePart
        WebLogHelper.logErrorWithSubTag(
            "im-web", appId,
            "WebJSCallModel = $webJSCallModel, key = $key"
        )
        // An empty scheme skips the lookup, and an unknown key is only logged here.
        val operation = findOperation(webJSCallModel.scheme, key)
        if (operation == null) {
            WebLogHelper.logErrorWithSubTag(
                "im-web", appId,
                "接口不存在 scheme = ${webJSCallModel.scheme}, functionName = $key"
            )
        }

        // The task is queued even when operation is null, and then does nothing. If getThreadPool
        // returns null, nothing is dispatched, yet the return value below still reports a found
        // operation.
        jsBridgeHelper.getThreadPool()?.execute(WebViewTask(0, Runnable {
            if (operation != null) {
                checkPermissionAndDispatch(operation, webJSCallModel)
            }
        }))
        // A TestOperation is still dispatched but is reported to the caller as unhandled.
        if (operation is TestOperation) return false
        return operation != null
    }

    /**
     * All WebView work is posted to the main handler, because callbacks can come from operations
     * running on the pool thread.
     */
    private fun evaluateJs(model: WebJSCallModel, script: String) {
        val appId = webContext.getViewModel()?.appId4
        WebLogHelper.logWarnWithSubTag(
            "callJsCode",
            appId,
            "$${model.bridgeName}**${WebLogHelper.truncateForLog(script)}，" +
                " webContext.webView：${webContext.getWebView()}"
        )

        val webViewOwner = findWebViewOwner()
        if (webViewOwner == null) {
            // 没有可用的 WebView 时，若存在 Flutter 页面标识则只通过 channel 回传
            if (TextUtils.isEmpty(ChannelManager.currentTag)) {
                WebLogHelper.logDebugWithSubTag(
                    "im-web", appId,
                    "callJsCode skipped: webView unavailable, func=${model.bridgeName}"
                )
                return
            }
            // reportToFlutter checks the tag again on the main thread, so a tag cleared in the
            // meantime means nothing is sent.
            HandlerUtil.getMainHandler().post { reportToFlutter(script) }
            return
        }

        val activity = webContext.activity
        if (activity.isFinishing || activity.isDestroyed) {
            // Activity 已结束但 WebView 仍在：只记录日志，回调照常投递
            WebLogHelper.logErrorWithSubTag(
                "im-web", appId,
                "callJsCode: activity dead but WebView alive, func=${model.bridgeName}"
            )
        }
        // Inside the post, the WebView evaluates the script first and the same script is then sent
        // to the channel. The logged value is whatever the evaluation returns.
        HandlerUtil.getMainHandler().post {
            webViewOwner.evaluateJs(script) { value ->
                WebLogHelper.logErrorWithSubTag("im-web", appId, "javascript:$value")
            }
            reportToFlutter(script)
        }
    }

    private fun callbackGardaVex(model: WebJSCallModel, callbackId: String, result: JSONObject) {
        // The three callback wrappers differ only in the JS global they call; each passes the id
        // literal and the result object's JSON text.
        evaluateJs(model, "javascript:GardaVexJSBridge.callback(${toJsCallbackId(callbackId)},$result)")
    }

    private fun callbackTT(model: WebJSCallModel, callbackId: String, result: JSONObject) {
        evaluateJs(model, "javascript:TTBridge.callback(${toJsCallbackId(callbackId)},$result)")
    }

    /**
     * 将 callbackId 转为 JS 字面量：纯数字原样输出，其余按字符串字面量编码。
     */
    private fun toJsCallbackId(callbackId: String): String {
        // Numeric ids such as 42 or -3.5 are written bare. Anything else, such as abc, becomes the
        // quoted and escaped "abc", so it is a valid JS string literal in the script.
        return if (callbackId.matches(Regex("-?\\d+(\\.\\d+)?"))) callbackId else JSONObject.quote(callbackId)
    }

    /**
     * Used only for the gardavex scheme, and always keeps rawDataAsString false.
     */
    private fun buildResponseJson(
        success: Boolean, errorCode: Int, error: String,
        dataText: String?, dataMap: JSONObject?
    ): JSONObject = buildCallbackJson(success, errorCode, error, dataText, dataMap)

    /**
     * Unlike buildCallbackJson, success stays a boolean and there is no error key. data is added
     * only when it is non-null.
     */
    fun buildResultObject(
        success: Boolean = true,
        errorCode: Int = 1,
        dataMap: JSONObject? = null
    ): JSONObject {
        val responseObj = JSONObject()
        responseObj.put("success", success)
        responseObj.put("errorCode", errorCode)
        if (dataMap != null) {
            responseObj.put("data", dataMap)
        }
        return responseObj
    }

    private fun findOperation(scheme: String?, key: String): BaseOperation? {
        if (TextUtils.isEmpty(scheme)) return null
        // OperationUtils selects the operation from the scheme and the key.
        return OperationUtils.findOperation(scheme!!, key)
    }

    /**
     * For an IPermission operation, when checkPermissions returns false, a request is made:
     * handleOperation runs only on success, and NO_PERMISSION is sent on failure. Otherwise the
     * operation is handled directly on the current thread.
     */
    private fun checkPermissionAndDispatch(operation: BaseOperation, model: WebJSCallModel) {
        val appId = webContext.getViewModel()?.appId4
        if (operation is IPermission) {
            WebLogHelper.logErrorWithSubTag("im-web", appId, "permission")
            val permissionUtils = TTPermissionUtils
            if (!permissionUtils.checkPermissions(
                    webContext.context, operation.getPermissions()
                )
            ) {
                permissionUtils.requestPermissions(
                    webContext.activity,
                    object : PermissionListener {
                        override fun onSucceed(requestCode: Int, grantPermissions: List<String>?) {
                            handleOperation(operation, model)
                        }

                        override fun onFailed(
                            requestCode: Int, deniedPermissions: List<String>?
                        ) {
                            sendCallback(model, JSCallbackCode.NO_PERMISSION)
                        }
                    },
                    *operation.getPermissions()
                )
                return
            }
        }
        handleOperation(operation, model)
    }

    /**
     * The mtp shape is {code, message, data}. Non-empty text starting with '[' becomes an array
     * and any other text is parsed as an object, so plain text like "ok" throws, is logged, and
     * data is left out.
     */
    private fun buildMtpResultJson(
        code: Int, message: String, dataText: String?, dataMap: JSONObject?
    ): JSONObject {
        val responseObj = JSONObject()
        responseObj.put("code", code)
        responseObj.put("message", message)
        try {
            when {
                !TextUtils.isEmpty(dataText) -> when {
                    dataText!![0] == '[' -> responseObj.put("data", JSONArray(dataText))
                    else -> responseObj.put("data", JSONObject(dataText ?: "{}"))
                }
                else -> responseObj.put("data", if (dataMap != null) dataMap else JSONObject())
            }
        } catch (e: Exception) {
            YZJLog.errorDefault("ttDataError")
        }
        return responseObj
    }

    /**
     * Registers the operation for broadcasts and activity results before running it, so events
     * that arrive during handle already reach it. The registration stays even if handle throws; a
     * thrown Exception answers the page with FAILED.
     */
    private fun handleOperation(operation: BaseOperation, model: WebJSCallModel) {
        if (operation is IJsBroadcast) {
            broadcastOperations.add(operation)
        }
        if (operation is IJsActResult) {
            activityResultOperations.add(operation)
        }
        try {
            operation.initialize(model, this)
            operation.handle()
        } catch (t: Exception) {
            val model1 = webContext.getViewModel()
            WebLogHelper.logWarnWithSubTag(
                "im-web", model1?.appId4,
                "operation.handle = " + "Error：" + t.message
            )
            sendCallback(model, JSCallbackCode.FAILED)
        }
    }

    /*------------------------------------------发送回调的方法start-----------------------------------------------------*/
    fun sendCallback(
        model: WebJSCallModel,
        jsCode: JSCallbackCode = JSCallbackCode.SUCCESS,
        message: String? = "",
        dataText: String? = "",
        dataMap: JSONObject? = JSONObject(),
        isSuccess: Boolean = true
    ) {
        // Forwards to sendCallbackBridge under the name data. The wrapper-object, string-data and
        // real-code options keep their defaults.
        sendCallbackBridge(
            model = model,
            jsCode = jsCode,
            message = message,
            data = dataText,
            dataMap = dataMap,
            isSuccess = isSuccess
        )
    }

    /**
     * Takes the numeric code and message from WebJSCallbackCode unless realErrorCode or message
     * override them, then builds the scheme's payload and sends it. With isOutSideResultObject,
     * dataMap is sent as the whole result. A scheme that matches none of the three aliases sends
     * nothing.
     */
    fun sendCallbackBridge(
        model: WebJSCallModel,
        jsCode: JSCallbackCode = JSCallbackCode.SUCCESS,
        message: String? = "",
        data: String? = "",
        dataMap: JSONObject? = JSONObject(),
        isSuccess: Boolean = true,
        isOutSideResultObject: Boolean = false,
        dataIsString: Boolean = false,
        realErrorCode: Int = -1
    ) {
        // A null map becomes empty, so the logging and the builders never see null.
        val dataMap = dataMap ?: JSONObject()
        val callbackCode = WebJSCallbackCode.getCallbackCode(model, jsCode)
        // -1 marks no override, so a real code of -1 cannot be forwarded.
        val code = if (realErrorCode == -1) callbackCode else realErrorCode
        // A null or empty message falls back to the table message for jsCode.
        val msg = if (message.isNullOrEmpty())
            WebJSCallbackCode.getCallbackMessage(model, jsCode)
        else message

        // The truncated copies are only for the log; the full data goes to the page.
        val dataText = WebLogHelper.truncateForLog(data)
        val dataJson = WebLogHelper.truncateForLog(dataMap.toString())
        val appId = webContext.getViewModel()?.appId4
        YZJLog.debug(
            "im-web",
            "callbackBridge model = $model, jsCode = $jsCode, code = $code, " +
                "message = $message, data:$dataText dataMap = $dataJson, appId = $appId"
        )

        val scheme = model.scheme
        val callbackId = model.callbackId
        // For the xuntong scheme, mtp-prefixed names get the {code,message,data} shape and all
        // others get the success/error shape.
        if (scheme == WebConstants.xuntongAlias) {
            val bridgeName = model.bridgeName
            if (bridgeName != null && bridgeName.startsWith("mtp.")) {
                jsYZJCallBack(
                    model, callbackId,
                    if (isOutSideResultObject) dataMap else buildMtpResultJson(code, msg, data, dataMap),
                    isSuccess
                )
            } else {
                // The success field follows whether jsCode is SUCCESS, regardless of isSuccess,
                // which only sets the third script argument.
                jsYZJCallBack(
                    model, callbackId,
                    if (isOutSideResultObject) dataMap else buildCallbackJson(
                        jsCode == JSCallbackCode.SUCCESS, code, msg, data, dataMap, dataIsString
                    ),
                    isSuccess
                )
            }
        } else if (scheme == WebConstants.ttcallAlias) {
            // The tt and gardavex branches ignore isSuccess, and gardavex also ignores
            // dataIsString.
            callbackTT(
                model, callbackId,
                if (isOutSideResultObject) dataMap else buildCallbackJson(
                    jsCode == JSCallbackCode.SUCCESS, code, msg, data, dataMap, dataIsString
                )
            )
        } else if (scheme == WebConstants.gardavexAlias) {
            callbackGardaVex(
                model, callbackId,
                if (isOutSideResultObject) dataMap else buildResponseJson(
                    jsCode == JSCallbackCode.SUCCESS, code, msg, data, dataMap
                )
            )
        }
    }

    /**
     * A scan's answer: as sendCallbackBridge, with the count the scanner reported as the code the
     * page gets. A null jsCode is SUCCESS.
     */
    fun sendCallbackWithCount(
        model: WebJSCallModel,
        jsCode: JSCallbackCode?,
        message: String?,
        data: String?,
        dataMap: JSONObject?,
        isSuccess: Boolean,
        isOutSideResultObject: Boolean,
        dataIsString: Boolean,
        count: Int
    ) {
        // count is passed as realErrorCode, so a count of 3 makes the code 3, while a count of -1
        // falls back to the table code.
        sendCallbackBridge(
            model, jsCode ?: JSCallbackCode.SUCCESS, message, data, dataMap, isSuccess,
            isOutSideResultObject, dataIsString, count
        )
    }

    fun jsYZJCallBack(model: WebJSCallModel, callbackId: String, result: JSONObject, isSucceed: Boolean) {
        // Builds handleMessageFromXT(id, result, flag), with the flag as a bare JS boolean.
        evaluateJs(model, "javascript:XuntongJSBridge.handleMessageFromXT(${toJsCallbackId(callbackId)},$result,${if (isSucceed) "true" else "false"})")
    }
    /*------------------------------------------发送回调的方法end-----------------------------------------------------*/

    companion object
}
