/*
 * Receives status callbacks and taxi-page commands from a separate observing service through
 * ContentProvider.call, and branches on the method string. The task lifecycle callbacks (success,
 * finish, fail, stop and update) read taskKey and related values from the extras Bundle and
 * forward them to BangkanManager. Updates also parse a JSON payload, turn it into display text and
 * enqueue a server request. The openTaxi and closeTaxi methods delegate to the TaxiBusinessHandler
 * singleton and reply with a Bundle holding a "success" boolean, while every other method replies
 * with "result" = "ok".
 */
package com.galvonex.bangkan

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.TaxiHelpRequest
import org.json.JSONObject

/**
 * 处理各个帮看的状态变更回调
 */
class ObserveCallbackProvider : ContentProvider() {

    /**
     * Returns true so the provider counts as loaded; nothing is prepared here, and all work
     * happens per call.
     */
    override fun onCreate(): Boolean {
        YZJLog.debug("ObserveCallbackProvider", "ObserveCallbackProvider onCreate")
        return true
    }

    /**
     * The data-access operations are unused: query, getType and insert return null, and delete and
     * update report zero affected rows.
     */
    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int = 0

    companion object {
    }

    /**
     * Runs once per cross-process call. The lifecycle branches fall through to the shared "ok"
     * reply at the end, so the caller gets no sign of whether forwarding succeeded; only openTaxi
     * and closeTaxi return early with their own result Bundle.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        YZJLog.debug("ObserveCallbackProvider", "call - method: $method, arg: $arg, extras keys: ${extras?.keySet()}")
        when (method) {
            // 帮看获取到开始帮看任务后回调
            "onObserveSuccess" -> {
                val taskKey = extras?.getString("taskKey")
                YZJLog.debug("ObserveCallbackProvider", "onObserveSuccess - taskKey: $taskKey, extras: $extras")
                // A missing extras Bundle and a missing key both end here, because
                // extras?.getString yields null in either case; the error is tracked with an empty
                // task id and BangkanManager is not told.
                if (taskKey.isNullOrEmpty()) {
                    YZJLog.error("ObserveCallbackProvider", "onObserveSuccess: taskKey is null or empty")
                    SensorsManager.Bangkan.trackBangkanError(
                        "",
                        "帮看回调",
                        "失败",
                        null,
                        "taskKey为空"
                    )
                } else {
                    BangkanManager.getInstance().onStartSuccess(taskKey)
                }
            }

            //帮看收到结束帮看时候回调，可通过 taskKey，返回原因获取哪个任务以及结束原因。
            "onObserveFinish" -> {
                // Unlike onObserveSuccess, this branch and the fail and stop branches do not
                // reject a missing key: it becomes an empty string and is still forwarded to
                // BangkanManager.
                val taskKey = extras?.getString("taskKey") ?: ""
                // Bundle.getInt returns 0 when the key is absent, so a missing reason and a
                // missing extras Bundle both arrive as reason 0.
                val reason = extras?.getInt("reason") ?: 0
                YZJLog.debug("ObserveCallbackProvider", "onObserveFinish - taskKey: $taskKey, reason: $reason, extras: $extras")
                BangkanManager.getInstance().onFinish(taskKey, reason)
            }

            //帮看收到帮看失败时候回调
            "onObserveFail" -> {
                val taskKey = extras?.getString("taskKey") ?: ""
                // As with reason above, a missing errorCode reaches onFail as 0.
                val errorCode = extras?.getInt("errorCode") ?: 0
                YZJLog.warn("ObserveCallbackProvider", "onObserveFail - taskKey: $taskKey, errorCode: $errorCode, extras: $extras")
                BangkanManager.getInstance().onFail(taskKey, errorCode)
            }

            //帮看收到手动结束帮看时候回调
            "onObserveStop" -> {
                val taskKey = extras?.getString("taskKey") ?: ""
                // getBoolean defaults to false, so an absent status is forwarded as false.
                val status = extras?.getBoolean("status") ?: false
                YZJLog.debug("ObserveCallbackProvider", "onObserveStop - taskKey: $taskKey, status: $status, extras: $extras")
                BangkanManager.getInstance().onStop(taskKey, status)
            }

            // 返回每次更新帮看的结果
            "onObserveUpdate" -> {
                val taskKey = extras?.getString("taskKey")
                val updateInfo = extras?.getString("updateInfo")
                YZJLog.debug("ObserveCallbackProvider", "onObserveUpdate - taskKey: $taskKey, updateInfo length: ${updateInfo?.length}, updateInfo: ${updateInfo}")
                // Both values must be non-empty; if either is missing, nothing is parsed or sent
                // and only an error event is tracked.
                if (!updateInfo.isNullOrEmpty() && !taskKey.isNullOrEmpty()) {
                    try {
                        // Malformed JSON throws here and is caught below, so neither
                        // BangkanManager nor the server is updated for that payload.
                        val jsonObject = JSONObject(updateInfo)
                        // optInt and optString give 0 and an empty string for absent keys, so a
                        // payload without "distance" yields 0, which formatStatus still shows as
                        // "距离: 0米"; only an explicit negative value is hidden.
                        val distance = jsonObject.optInt("distance")
                        val time = jsonObject.optInt("time")
                        val plate = jsonObject.optString("plate")
                        val state = jsonObject.optString("state")
                        val allKeys = jsonObject.keys()
                        YZJLog.debug("ObserveCallbackProvider", "onObserveUpdate parsed - taskKey: $taskKey, distance: $distance, time: $time, plate:$plate, state:$state, allKeys: ${allKeys.asSequence().toList()}")
                        val statusText = formatStatus(time, distance, plate, state)
                        // The formatted text goes to BangkanManager first, then the raw numbers
                        // are sent to the server; that request is asynchronous, so a server
                        // failure surfaces only through its listener and never through this catch
                        // block.
                        BangkanManager.getInstance().onUpdate(taskKey, statusText)
                        
                        // 请求服务器更新网约车显示数据
                        updateTaxiHelpData(taskKey, time, distance, plate, state)
                    } catch (e: Exception) {
                        // Catches any exception from parsing, formatting or the BangkanManager
                        // update; taskKey is known to be non-empty here, so the error event
                        // carries it.
                        YZJLog.errorWithThrowable("ObserveCallbackProvider", "onObserveUpdate parse error: ${e.message}, updateInfo: $updateInfo", e)
                        SensorsManager.Bangkan.trackBangkanError(
                            taskKey,
                            "帮看回调",
                            "失败",
                            null,
                            "解析updateInfo失败: ${e.message}"
                        )
                    }
                } else {
                    YZJLog.warn("ObserveCallbackProvider", "onObserveUpdate: taskKey or updateInfo is empty, taskKey: $taskKey, updateInfo: $updateInfo")
                    SensorsManager.Bangkan.trackBangkanError(
                        taskKey ?: "",
                        "帮看回调",
                        "失败",
                        null,
                        "taskKey或updateInfo为空"
                    )
                }
            }

            // 拉起网约车小程序页面
            "openTaxi" -> {
                YZJLog.debug("ObserveCallbackProvider", "openTaxi - called by observe service, extras: $extras")
                // The observing service passes the order id under the "taskKey" key and the app id
                // under "appid".
                val orderId = extras?.getString("taskKey")
                val appId = extras?.getString("appid")
                // The result is true only when the handler reports that the page was opened; a
                // missing or finishing foreground Activity gives false without reaching the
                // handler.
                val result = handleOpenTaxi(orderId, appId, extras)
                SensorsManager.Bangkan.trackBangkanResult(
                    orderId ?: "",
                    "帮看打开应用",
                    if (!result) "失败" else "成功"
                )
                // Returned directly, so the caller reads "success" instead of the "result" string
                // used by the other methods.
                return Bundle().apply {
                    putBoolean("success", result)
                    YZJLog.debug("ObserveCallbackProvider", "openTaxi - result: $result, response: $this")
                }
            }

            // 关闭当前的网约车小程序页面
            "closeTaxi" -> {
                YZJLog.debug("ObserveCallbackProvider", "closeTaxi - called by observe service, extras: $extras")
                val orderId = extras?.getString("taskKey")
                val result = handleCloseTaxi(orderId, extras)
                SensorsManager.Bangkan.trackBangkanResult(
                    orderId ?: "",
                    "帮看关闭应用",
                    if (!result) "失败" else "成功"
                )
                return Bundle().apply {
                    putBoolean("success", result)
                    YZJLog.debug("ObserveCallbackProvider", "closeTaxi - result: $result, response: $this")
                }
            }

            else -> {
                // Unknown methods are only logged and still receive the "ok" reply below.
                YZJLog.warn("ObserveCallbackProvider", "call: Unknown method: $method, arg: $arg, extras: $extras")
            }
        }
        return Bundle().apply {
            putString("result", "ok")
            YZJLog.debug("ObserveCallbackProvider", "call: Returning response bundle: $this")
        }
    }

    /**
     * Builds a comma-separated summary that skips an empty plate or state and a negative time or
     * distance; for example, time 120, distance -1, plate "A1" and state "" give "车牌: A1, 时间:
     * 120秒".
     */
    private fun formatStatus(time: Int, distance: Int, plate: String, status: String): String {
        val sb = StringBuilder()
        if (plate?.isNotEmpty() == true) {
            sb.append("车牌: $plate")
        }
        if (time >= 0) {
            // The separator is added only after something has already been appended, so the text
            // never starts with ", ".
            if (sb.isNotEmpty()) sb.append(", ")
            sb.append("时间: ${time}秒")
        }
        if (distance >= 0) {
            if (sb.isNotEmpty()) sb.append(", ")
            sb.append("距离: ${distance}米")
        }
        if (status?.isNotEmpty() == true) {
            if (sb.isNotEmpty()) sb.append(", ")
            sb.append("状态: $status")
        }
        // If all four parts are skipped, the result is an empty string, which is still passed to
        // onUpdate.
        return sb.toString()
    }

    /**
     * 调用服务器接口更新网约车的显示数据。
     */
    private fun updateTaxiHelpData(orderId: String, time: Int, distance: Int, plate: String, state: String) {
        YZJLog.debug("ObserveCallbackProvider", "updateTaxiHelpData - orderId: $orderId, time: $time, distance: $distance, plate: $plate, status: $state")
        
        // 校验orderNum不为空
        if (orderId.isEmpty()) {
            YZJLog.error("ObserveCallbackProvider", "updateTaxiHelpData failed: orderId is empty")
            return
        }
        
        // 注意：time 和 distance 可能为 -1（表示无效），但仍然需要请求服务器
        // 只有当 orderId 为空时才跳过请求
        if (time < 0 && distance < 0) {
            YZJLog.warn("ObserveCallbackProvider", "updateTaxiHelpData: Both time and distance are invalid (time: $time, distance: $distance), but will continue processing")
        }
        
        // The listener runs when the network call completes; success is only logged, while failure
        // is logged and tracked with the order id.
        val request = TaxiHelpRequest(object : Response.Listener<String>() {
            override fun onSuccess(response: String?) {
                YZJLog.debug("ObserveCallbackProvider", "updateTaxiHelpData success - orderId: $orderId, response: $response")
            }

            override fun onFail(exception: NetworkException) {
                YZJLog.error("ObserveCallbackProvider", "updateTaxiHelpData failed - orderId: $orderId, error: ${exception.errorMessage}")
                SensorsManager.Bangkan.trackBangkanError(
                    orderId,
                    "帮看回调",
                    "失败",
                    null,
                    "数据更新到服务器失败: ${exception.errorMessage}"
                )
            }
        })

        request.orderNum = orderId
        // Any negative value is normalised to -1 before sending, so a time of -30 is sent as -1,
        // while 0 and above pass through unchanged.
        request.time = if (time >= 0) time else -1
        request.distance = if (distance >= 0) distance else -1
        request.plate = plate
        request.state = state
        YZJLog.debug("ObserveCallbackProvider", "updateTaxiHelpData - orderNum: ${request.orderNum}, time: ${request.time}, distance: ${request.distance}, plate: ${request.plate}, state: ${request.state}")
        // The request is enqueued, not executed, so this method returns before the server answers.
        NetManager.getInstance().enqueue(request)
    }
    
    /**
     * 拉起网约车小程序页面
     */
    private fun handleOpenTaxi(orderId: String?, appId: String?, extras: Bundle?): Boolean {
        YZJLog.debug("ObserveCallbackProvider", "handleOpenTaxi - taskKey: $orderId")

        // 通过 YzjFoundationEnv.getCurrentActivity() 获取当前 Activity
        val context = YzjFoundationEnv.getCurrentActivity()
        // A finishing Activity is treated the same as no Activity, because the handler needs a
        // live Activity to start the page.
        if (context == null || context.isFinishing) {
            YZJLog.error("ObserveCallbackProvider", "handleOpenTaxi: context is null")
            return false
        }
        // openTaxi receives the foreground Activity, and also checks it to see whether the target
        // page is already showing.
        return TaxiBusinessHandler.getInstance().openTaxi(context, orderId, appId, extras)
    }
    
    /**
     * 关闭当前的网约车小程序页面
     */
    private fun handleCloseTaxi(orderId: String?, extras: Bundle?): Boolean {
        YZJLog.debug("ObserveCallbackProvider", "handleCloseTaxi - taskKey: $orderId")

        // The provider's application context only decides whether the call proceeds; closeTaxi
        // looks up the current Activity itself to decide what to finish.
        val context = context?.applicationContext
        if (context == null) {
            YZJLog.error("ObserveCallbackProvider", "handleCloseTaxi: context is null")
            return false
        }
        return TaxiBusinessHandler.getInstance().closeTaxi(context, orderId, extras)
    }
}
