/*
 * Keeps one process-wide controller that starts and stops an observation task by calling methods
 * on a content provider at a fixed URI, and tracks the task's lifecycle from those replies and
 * from callbacks. A start request, either direct or from an order message, records the optional
 * ids and moves status to STARTING. It then sends a bundle with the task key, jobNo from Me.get()
 * and a target component to the provider's startObserve method, and only an ok or success reply
 * keeps the task key. The callback methods move status to RUNNING or IDLE, while the fail, finish
 * and update callbacks only log and send tracking events. Stopping goes through stopObserve, and
 * status and task fields are plain unsynchronized fields shared by every caller of the singleton.
 */
package com.galvonex.bangkan

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.os.Bundle
import com.melvenix.android.config.MelvenixApplication
import com.dornemex.eas.eclite.model.Me
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.logsdk.YZJLog
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

class BangkanManager private constructor() {
    companion object {
        @Volatile
        internal var instance: BangkanManager? = null

        fun getInstance(): BangkanManager {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second null check inside the lock stops two threads that both saw null from
            // building two managers.
            return instance ?: synchronized(this) {
                instance ?: BangkanManager().also { instance = it }
            }
        }
    }

    /**
     * Moves from IDLE to STARTING in startBangkan, to RUNNING in onStartSuccess, to STOPPING in
     * stopBangkan and back to IDLE on a successful stop. ERROR is set only when the provider start
     * call fails or throws.
     */
    internal var status: BangkanStatus = BangkanStatus.IDLE
    /**
     * Set only after the provider accepts a start or by onStartSuccess, and cleared by a
     * successful stop.
     */
    internal var currentTaskKey: String? = null
    private var targetTaskId: String? = null
    private var appId: String? = null

    // 标记是否已经调用过 startObserveViaProvider，防止重复调用
    private val hasCalledStart = AtomicBoolean(false)

    /**
     * Routes a pushed order message by operType: start and end map to startBangkan and stopBangkan
     * with orderNo as the task key, and any other value is ignored. optString yields an empty
     * string for a missing key, so a message without orderNo returns false at the empty-key check.
     * The start path here always passes no target task id.
     */
    fun handleOrderMessage(jsonMsg: JSONObject) {
        val context = MelvenixApplication.getContext()
        val orderNo = jsonMsg.optString("orderNo")
        val operType = jsonMsg.optString("operType")
        val lightAppId = jsonMsg.optString("lightAppId")
        when (operType) {
            "start" -> startBangkan(context!!, orderNo!!, null, lightAppId)
            "end" -> stopBangkan(context!!, orderNo!!)
        }
    }

    /**
     * 启动帮看
     * @param taskKey 任务唯一标识
     * @param targetTaskId 目标任务ID（可选）
     * @param appId 轻应用 App ID（可选）
     */
    fun startBangkan(
        context: Context,
        taskKey: String,
        targetTaskId: String? = null,
        appId: String? = null
    ): Boolean {
        YZJLog.debug(
            "BangkanManager",
            "startBangkan - taskKey: $taskKey, targetTaskId: $targetTaskId, appId: $appId, currentStatus: $status"
        )

        // Returns before any field changes, so an empty key leaves the previous task's state
        // untouched.
        if (taskKey.isEmpty()) {
            YZJLog.error("BangkanManager", "startBangkan failed: taskKey is empty")
            return false
        }

        // Stored on every attempt, even one that later fails. targetTaskId is cleared only by a
        // successful stopBangkan, and appId is also cleared by a successful onStop.
        this.targetTaskId = targetTaskId
        this.appId = appId
        status = BangkanStatus.STARTING

        // 重置标志位
        hasCalledStart.set(false)
        YZJLog.debug(
            "BangkanManager",
            "startBangkan: Service already binded, calling startObserveViaProvider directly"
        )
        // Service 已经 binded，直接调用
        val ret = startObserveViaProvider(context, taskKey, appId, targetTaskId)
        // Reports the outcome of this call only: true means the provider accepted the request,
        // while RUNNING is set later by onStartSuccess.
        SensorsManager.Bangkan.trackBangkanResult(taskKey, "启用帮看", if (ret) "成功" else "失败")
        return ret
    }


    /**
     * Returns true only when the provider's result string is ok or success. On failure or
     * exception it clears the guard so a later attempt can run and sets status to ERROR. On
     * success it keeps status at STARTING and records the task key.
     */
    private fun startObserveViaProvider(
        context: Context?,
        taskKey: String,
        appId: String?,
        targetTaskId: String?
    ): Boolean {
        // 防止重复调用
        if (!hasCalledStart.compareAndSet(false, true)) {
            YZJLog.warn(
                "BangkanManager",
                "startObserveViaProvider: already called, hasCalledStart: ${hasCalledStart.get()}"
            )
            // startBangkan clears the flag just before calling here, so this branch is reached
            // only when another start call set it between that reset and this check.
            return false
        }

        YZJLog.debug(
            "BangkanManager",
            "startObserveViaProvider - taskKey: $taskKey, targetTaskId: $targetTaskId, appId: $appId"
        )
        YZJLog.debug(
            "BangkanManager",
            "startObserveViaProvider - uri: ${BangkanConstants.OBSERVE_URI}, method: startObserve"
        )

        val targetComponent = ComponentName("com.ocrm.im", "com.galvonex.web.ui.WebActivity")
        // Optional ids are added only when non-null, so the provider sees absent keys rather than
        // null values; appId is sent under the key appid.
        val extras = Bundle().apply {
            putString("taskKey", taskKey)
            targetTaskId?.let { putString("targetTaskId", it) }
            appId?.let { putString("appid", it) }
            putString("jobNo", Me.get().jobNo)
            putParcelable("targetComponent", targetComponent)
            putString("observeType", "alneDexTaxi")
            putString("clientAuthority", BangkanConstants.getAuthority())
        }
        YZJLog.debug(
            "BangkanManager",
            "startObserveViaProvider - bundle keys: ${extras.keySet()}, taskKey: ${extras.getString("taskKey")}, observeType: ${extras.getString("observeType")}, clientAuthority: ${extras.getString("clientAuthority")}"
        )

        try {
            // With a null context the ?. calls yield a null result, which reaches the failure
            // branch below with resultStr null and is tracked as an unknown error.
            val result = context?.contentResolver?.call(
                BangkanConstants.OBSERVE_URI,
                "startObserve",
                null,
                extras
            )

            val resultStr = result?.getString("result")
            YZJLog.debug(
                "BangkanManager",
                "startObserveViaProvider - ContentProvider call result: $resultStr, result bundle: $result"
            )

            // Either reply string counts as success; a null bundle, a missing result key or any
            // other string counts as failure.
            val success = resultStr == "ok" || resultStr == "success"

            if (!success) {
                YZJLog.error("BangkanManager", "startObserveViaProvider failed: resultStr=$resultStr")
                hasCalledStart.set(false)
                status = BangkanStatus.ERROR
                SensorsManager.Bangkan.trackBangkanError(
                    taskKey, "启用帮看", "失败", null, resultStr ?: "未知错误"
                )
            } else {
                YZJLog.debug(
                    "BangkanManager",
                    "startObserveViaProvider success: waiting for onObserveSuccess callback"
                )
                // The key is stored only once the provider accepts, so getCurrentTaskKey keeps its
                // previous value after a rejected start.
                currentTaskKey = taskKey
            }

            return success
        } catch (e: Exception) {
            YZJLog.error(
                "BangkanManager",
                "startObserveViaProvider error: ${e.message}, exception: ${e.javaClass.simpleName}"
            )
            // Cleared here as in the failure branch, so a throwing provider does not block the
            // next start.
            hasCalledStart.set(false)
            status = BangkanStatus.ERROR
            SensorsManager.Bangkan.trackBangkanError(
                taskKey,
                "启用帮看",
                "失败",
                null,
                e.message ?: "异常: ${e.javaClass.simpleName}"
            )
            return false
        }
    }

    /**
     * 获取当前任务 Key
     */
    fun getCurrentTaskKey(): String? = currentTaskKey

    /**
     * 获取当前状态
     */
    fun getStatus(): BangkanStatus = status

    /**
     * 是否在分屏裁剪窗口中
     */
    fun isInFlexibleWindow(activity: Activity): Boolean {
        // Looks up a window manager class by reflection and returns true only when its state for
        // this activity equals 4. A missing class, a missing method, a failed invoke or a non-Int
        // result all give false.
        return try {
            val clazz = Class.forName("com.oplus.flexiblewindow.FlexibleWindowManager")
            YZJLog.debug(
                "BangkanManager",
                "isInFlexibleWindow: clazz=$clazz methods=${clazz.methods.size}"
            )
            val instance = clazz.getMethod("getInstance").invoke(null)
            // Picks the first public overload named getFlexibleWindowState whose single parameter
            // type accepts this activity's runtime class; for example, a parameter typed Activity
            // matches any subclass.
            val method = clazz.methods.firstOrNull {
                it.name == "getFlexibleWindowState" && it.parameterTypes.size == 1 && it.parameterTypes[0].isAssignableFrom(
                    activity::class.java
                )
            } ?: run {
                YZJLog.error(
                    "BangkanManager",
                    "isInFlexibleWindow: no suitable getFlexibleWindowState overload found"
                )
                // Non-local return out of the inline run block, so the whole function returns
                // false here.
                return false
            }
            val state = runCatching {
                // as? Int turns a non-Int return into null, and runCatching logs and swallows
                // invoke failures. Both cases end as null, which is not equal to 4.
                method.invoke(instance, activity) as? Int
            }.onFailure {
                YZJLog.error("BangkanManager", "isInFlexibleWindow: reflect invoke error ${it.message}")
            }.getOrNull()
            state == 4
        } catch (e: Exception) {
            YZJLog.error("BangkanManager", "isInFlexibleWindow: reflect error ${e.message}")
            false
        }
    }

    // ========== 回调处理方法 ==========

    /**
     * 处理帮看失败回调
     */
    fun onFail(taskKey: String, error: Int) {
        // Only logs and tracks the error code; status and task key stay as they are.
        YZJLog.warn(
            "BangkanManager",
            "onFail - taskKey: $taskKey, errorCode: $error, currentStatus: $status, currentTaskKey: $currentTaskKey"
        )
        YZJLog.debug("BangkanManager", "onFail: Will continue waiting for next poll, not changing status")
        SensorsManager.Bangkan.trackBangkanError(
            taskKey, "帮看回调", "失败", error.toString(), ""
        )
    }

    /**
     * 处理帮看完成回调
     */
    fun onFinish(taskKey: String, reason: Int) {
        YZJLog.debug(
            "BangkanManager",
            "onFinish - taskKey: $taskKey, reason: $reason, currentStatus: $status, currentTaskKey: $currentTaskKey"
        )
        // Only reports an event with the reason and changes no status or task field, so cleanup is
        // left to onStop or stopBangkan.
        SensorsManager.Bangkan.trackBangkanEvent(
            taskKey, "帮看回调", "成功", null, reason.toString(), "完成原因: $reason"
        )
    }

    /**
     * 处理帮看开启成功回调
     */
    fun onStartSuccess(taskKey: String) {
        YZJLog.debug(
            "BangkanManager",
            "onStartSuccess - taskKey: $taskKey, previousStatus: $status, currentTaskKey: $currentTaskKey"
        )
        // A mismatch is only logged. The callback's key still replaces currentTaskKey, and status
        // becomes RUNNING from any earlier state, including ERROR or STOPPING.
        if (currentTaskKey != taskKey) {
            YZJLog.warn(
                "BangkanManager",
                "onStartSuccess: taskKey mismatch, currentTaskKey: $currentTaskKey, callbackTaskKey: $taskKey"
            )
        }
        status = BangkanStatus.RUNNING
        currentTaskKey = taskKey
        YZJLog.debug("BangkanManager", "onStartSuccess: Status changed to RUNNING")
        SensorsManager.Bangkan.trackBangkanResult(taskKey, "帮看回调", "成功")
    }

    /**
     * 处理帮看停止回调
     */
    fun onStop(taskKey: String, status: Boolean) {
        // The Boolean parameter shadows the status property, so the property is reached through
        // this.status throughout.
        YZJLog.debug(
            "BangkanManager",
            "onStop - taskKey: $taskKey, status: $status, currentStatus: ${this.status}, currentTaskKey: $currentTaskKey"
        )
        SensorsManager.Bangkan.trackBangkanResult(taskKey, "关闭帮看", if (status) "成功" else "失败")
        // On success this resets status, task key and appId but leaves targetTaskId as it was; on
        // failure nothing changes.
        if (status) {
            status.let {
                this.status = BangkanStatus.IDLE
                currentTaskKey = null
                appId = null
            }
            YZJLog.debug("BangkanManager", "onStop: Status changed to IDLE, taskKey and appId cleared")
        } else {
            YZJLog.warn("BangkanManager", "onStop: Stop failed, status remains: ${this.status}")
        }
    }

    /**
     * 处理帮看更新回调
     */
    fun onUpdate(taskKey: String, updateInfo: String) {
        YZJLog.debug(
            "BangkanManager",
            "onUpdate - taskKey: $taskKey, updateInfo: $updateInfo, currentStatus: $status"
        )
        // The update text goes in as the event detail, and no state is touched.
        SensorsManager.Bangkan.trackBangkanEvent(taskKey, "帮看回调", "成功", updateInfo, null, null)
    }

    /**
     * 停止帮看
     */
    fun stopBangkan(context: Context, taskKey: String): Boolean {
        YZJLog.debug(
            "BangkanManager",
            "stopBangkan - taskKey: $taskKey, currentTaskKey: $currentTaskKey, currentStatus: $status"
        )

        if (taskKey.isEmpty()) {
            YZJLog.error("BangkanManager", "stopBangkan failed: taskKey is empty")
            return false
        }

        // A mismatch only warns; the stop is still sent for the requested key, not the stored one.
        if (currentTaskKey != taskKey) {
            YZJLog.warn(
                "BangkanManager",
                "stopBangkan: taskKey mismatch, currentTaskKey: $currentTaskKey, requestTaskKey: $taskKey"
            )
        }

        // Set before the provider call. If the call fails, status stays STOPPING, because only the
        // success branch below resets it.
        status = BangkanStatus.STOPPING

        YZJLog.debug("BangkanManager", "stopBangkan: Calling stopObserveViaProvider")
        val result = stopObserveViaProvider(context, taskKey)
        YZJLog.debug("BangkanManager", "stopBangkan: stopObserveViaProvider result: $result")
        SensorsManager.Bangkan.trackBangkanResult(taskKey, "关闭帮看", if (result) "成功" else "失败")

        // State is reset as soon as the provider accepts, without waiting for onStop, which would
        // set the same fields again.
        if (result) {
            status = BangkanStatus.IDLE
            currentTaskKey = null
            targetTaskId = null
            appId = null
        } else {
            YZJLog.error("BangkanManager", "stopBangkan: Failed to stop observe, keeping service bound")
        }

        return result
    }

    /**
     * Asks the provider to stop the given key and returns true only for an ok or success reply.
     * Unlike the start path it takes a non-null context, uses no guard flag and changes no status.
     * Failures are tracked here and stopBangkan then tracks the overall result too, so a failed
     * stop yields two events.
     */
    private fun stopObserveViaProvider(context: Context, taskKey: String): Boolean {
        YZJLog.debug(
            "BangkanManager",
            "stopObserveViaProvider - taskKey: $taskKey, uri: ${BangkanConstants.OBSERVE_URI}, method: stopObserve"
        )

        // Only the task key is sent to stopObserve.
        val extras = Bundle().apply {
            putString("taskKey", taskKey)
        }

        try {
            val result = context.contentResolver.call(
                BangkanConstants.OBSERVE_URI,
                "stopObserve",
                null,
                extras
            )

            val resultStr = result?.getString("result")
            YZJLog.debug(
                "BangkanManager",
                "stopObserveViaProvider - ContentProvider call result: $resultStr, result bundle: $result"
            )

            val success = resultStr == "ok" || resultStr == "success"

            if (!success) {
                YZJLog.error("BangkanManager", "stopObserveViaProvider failed: resultStr=$resultStr")
                SensorsManager.Bangkan.trackBangkanError(
                    taskKey, "关闭帮看", "失败", null, resultStr ?: "未知错误"
                )
            } else {
                YZJLog.debug(
                    "BangkanManager",
                    "stopObserveViaProvider success: waiting for onObserveStop callback"
                )
            }

            return success
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                "BangkanManager",
                "stopObserveViaProvider error: ${e.message}, exception: ${e.javaClass.simpleName}",
                e
            )

            SensorsManager.Bangkan.trackBangkanError(
                taskKey, "关闭帮看", "失败", null, e.message ?: "异常: ${e.javaClass.simpleName}"
            )

            // An exception ends as false, so stopBangkan treats it like a refused stop.
            return false
        }
    }
}
