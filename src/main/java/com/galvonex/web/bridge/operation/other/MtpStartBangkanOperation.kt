/*
 * Handles a web bridge call that starts a Bangkan session. handle checks model.args, requires a
 * non-empty taskKey, reads the optional targetTaskId and targetComponent, and then passes the
 * activity, taskKey and targetTaskId (or null) to BangkanManager.startBangkan. The Boolean result
 * picks a SUCCESS or FAILED callback, and each carries a JSON object with status and message
 * fields. generateTargetComponent fills targetComponent from the hosting activity when the caller
 * leaves it empty. Each return path through handle sends one callback.
 */
package com.galvonex.web.bridge.operation.other

import com.galvonex.bangkan.BangkanManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class MtpStartBangkanOperation : BaseOperation() {

    /**
     * Holds the argument keys read from model.args, the keys of the response object, and the
     * status values and messages written into it.
     */
    companion object {
        private const val TAG = "MtpStartBangkanOperation"
        private const val TASK_KEY = "taskKey"
        private const val TARGET_TASK_ID = "targetTaskId"
        private const val TARGET_COMPONENT = "targetComponent"
        private const val STATUS = "status"
        private const val MESSAGE = "message"
        private const val STATUS_STARTED = "started"
        private const val STATUS_FAILED = "failed"
        private const val MESSAGE_START_SUCCESS = "启动成功"
        private const val MESSAGE_START_FAILED = "启动失败"
    }

    /**
     * 生成默认的 targetComponent
     * 使用 Activity 的类名（应用内启动）
     * @return 格式：packageName/className
     */
    private fun generateTargetComponent(): String {
        // Builds "package/class" from activity.componentName. For example, package com.example
        // with class com.example.MainActivity gives "com.example/com.example.MainActivity".
        return try {
            val componentName = activity.componentName
            val packageName = componentName.packageName
            val className = componentName.className
            val component = "$packageName/$className"
            YZJLog.debug(TAG, "generateTargetComponent - packageName: $packageName, className: $className, component: $component")
            component
        } catch (e: Exception) {
            // Fallback used when reading componentName throws: it takes activity.packageName and
            // the activity's runtime class name instead. If that also throws, it returns an empty
            // string, so targetComponent can still be empty afterwards.
            YZJLog.errorWithThrowable(TAG, "generateTargetComponent error: ${e.message}", e)
            // 备用方案：直接使用包名和当前类名
            try {
                val packageName = activity.packageName
                val className = activity.javaClass.name
                val component = "$packageName/$className"
                YZJLog.debug(TAG, "generateTargetComponent fallback - packageName: $packageName, className: $className, component: $component")
                component
            } catch (e2: Exception) {
                YZJLog.errorWithThrowable(TAG, "generateTargetComponent fallback error: ${e2.message}", e2)
                ""
            }
        }
    }

    override fun handle() {
        YZJLog.debug(TAG, "handle - functionName: ${model.bridgeName}, scheme: ${model.scheme}")

        // model.args is the JSON argument object sent by the page. With no arguments the call ends
        // at once with PARAMS_ERROR.
        val dataMap = model.args
        if (dataMap == null) {
            YZJLog.error(TAG, "handle: dataMap is null")
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        YZJLog.debug(TAG, "handle - dataMap: $dataMap")

        // 获取 taskKey（必传）
        val taskKey = dataMap.optString(TASK_KEY)
        // optString returns an empty string for a missing key, so this one check rejects both a
        // missing and an empty taskKey.
        if (android.text.TextUtils.isEmpty(taskKey)) {
            YZJLog.error(TAG, "handle: taskKey is empty, dataMap: $dataMap")
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        // 获取 targetTaskId（可选）
        val targetTaskId = dataMap.optString(TARGET_TASK_ID)

        // 获取 targetComponent（可选，为空时自动生成）
        var targetComponent = dataMap.optString(TARGET_COMPONENT)
        // Only runs when the caller omits targetComponent or sends it empty. A supplied value is
        // kept as is.
        if (android.text.TextUtils.isEmpty(targetComponent)) {
            targetComponent = generateTargetComponent()
            YZJLog.debug(TAG, "handle: targetComponent is empty, auto-generated: $targetComponent")
        }

        YZJLog.debug(TAG, "handle - taskKey: $taskKey, targetTaskId: $targetTaskId, targetComponent: $targetComponent")

        // 检查状态
        val status = BangkanManager.getInstance().status
        val currentTaskKey = BangkanManager.getInstance().currentTaskKey
        YZJLog.debug(TAG, "handle - Current manager status: $status, currentTaskKey: $currentTaskKey")

        // 调用 BangkanManager 启动帮看服务
        // 注意：targetComponent 目前未使用
        YZJLog.debug(TAG, "handle: Calling BangkanManager.startBangkan")
        // An empty targetTaskId is turned into null, so the manager gets null rather than "" when
        // the page does not supply one.
        val startResult = BangkanManager.getInstance().startBangkan(activity, taskKey, if (android.text.TextUtils.isEmpty(targetTaskId)) null else targetTaskId)
        YZJLog.debug(TAG, "handle: BangkanManager.startBangkan result: $startResult")

        // On success the page gets SUCCESS with {"status":"started","message":"启动成功"}. On failure
        // it gets FAILED, a fixed error text and status "failed".
        if (startResult) {
            // 启动成功
            val responseData = JSONObject()
            responseData.put(STATUS, STATUS_STARTED)
            responseData.put(MESSAGE, MESSAGE_START_SUCCESS)

            YZJLog.debug(TAG, "handle: Returning success response: $responseData")
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.SUCCESS,
                null,
                null,
                responseData
            )
        } else {
            // 启动失败
            val responseData = JSONObject()
            responseData.put(STATUS, STATUS_FAILED)
            responseData.put(MESSAGE, MESSAGE_START_FAILED)

            YZJLog.error(TAG, "handle: Returning failed response: $responseData")
            // The third argument carries the fixed failure text. The response object still goes
            // along so the page can read status "failed".
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                "启动帮看服务失败",
                null,
                responseData
            )
        }
    }
}
