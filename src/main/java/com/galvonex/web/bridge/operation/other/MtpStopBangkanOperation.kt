/*
 * Handles a web bridge call that stops a Bangkan session. It follows the same checks as the start
 * operation: null args or an empty taskKey give PARAMS_ERROR. Otherwise it passes the application
 * context and taskKey to BangkanManager.stopBangkan. A true result sends SUCCESS with status
 * "stopped"; false sends FAILED with a fixed error text and status "failed".
 */
package com.galvonex.web.bridge.operation.other

import com.galvonex.bangkan.BangkanManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class MtpStopBangkanOperation : BaseOperation() {

    companion object {
        private const val TAG = "MtpStopBangkanOperation"
        private const val TASK_KEY = "taskKey"
        private const val STATUS = "status"
        private const val MESSAGE = "message"
        private const val STATUS_STOPPED = "stopped"
        private const val STATUS_FAILED = "failed"
        private const val MESSAGE_STOP_SUCCESS = "关闭成功"
        private const val MESSAGE_STOP_FAILED = "关闭失败"
    }

    override fun handle() {
        YZJLog.debug(TAG, "handle - functionName: ${model.bridgeName}, scheme: ${model.scheme}")

        // A missing argument object ends the call with PARAMS_ERROR before the manager is touched.
        val dataMap = model.args
        if (dataMap == null) {
            YZJLog.error(TAG, "handle: dataMap is null")
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        YZJLog.debug(TAG, "handle - dataMap: $dataMap")

        // 获取 taskKey
        val taskKey = dataMap.optString(TASK_KEY)
        // optString yields "" for an absent key, so a missing taskKey is rejected here as well.
        if (android.text.TextUtils.isEmpty(taskKey)) {
            YZJLog.error(TAG, "handle: taskKey is empty, dataMap: $dataMap")
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        YZJLog.debug(TAG, "handle - taskKey: $taskKey")

        // 检查状态
        val status = BangkanManager.getInstance().status
        val currentTaskKey = BangkanManager.getInstance().currentTaskKey
        YZJLog.debug(TAG, "handle - Current manager status: $status, currentTaskKey: $currentTaskKey")

        // 调用 BangkanManager 关闭帮看服务
        YZJLog.debug(TAG, "handle: Calling BangkanManager.stopBangkan")
        // Unlike the start call, this passes activity.applicationContext rather than the activity
        // itself.
        val stopResult = BangkanManager.getInstance().stopBangkan(activity.applicationContext, taskKey)
        YZJLog.debug(TAG, "handle: BangkanManager.stopBangkan result: $stopResult")

        // Example of a successful reply: SUCCESS with {"status":"stopped","message":"关闭成功"}.
        if (stopResult) {
            // 关闭成功
            val responseData = JSONObject()
            responseData.put(STATUS, STATUS_STOPPED)
            responseData.put(MESSAGE, MESSAGE_STOP_SUCCESS)

            YZJLog.debug(TAG, "handle: Returning success response: $responseData")
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.SUCCESS,
                null,
                null,
                responseData
            )
        } else {
            // 关闭失败
            val responseData = JSONObject()
            responseData.put(STATUS, STATUS_FAILED)
            responseData.put(MESSAGE, MESSAGE_STOP_FAILED)

            YZJLog.error(TAG, "handle: Returning failed response: $responseData")
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                "关闭帮看服务失败",
                null,
                responseData
            )
        }
    }
}
