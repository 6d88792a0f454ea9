/*
 * Answers JS bridge requests about geofence-related system settings. handle validates "action" and
 * "type" from model.args, then sends "check" to handleCheckPermission and "open" to
 * handleOpenSettings, both using the SystemGeofenceManager singleton. A check runs in a coroutine
 * on scope and builds a {"hasPermission": ...} object for the callback. An open calls the manager
 * directly on the caller's thread. Bad input is reported as PARAMS_ERROR and caught exceptions as
 * FAILED.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import android.text.TextUtils
import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

/**
 * MTP签到权限检测与设置跳转
 * 处理定位、电池优化等系统权限的状态判断及设置页跳转逻辑。
 */
class MtpSignInPermissionOperation : BaseOperation() {

    /**
     * SupervisorJob keeps one failed check coroutine from cancelling the scope, so later checks
     * can still launch on it.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())

    /**
     * 处理权限检测逻辑。
     * 查询各项权限的当前状态并回传给 JS。
     *
     * @param manager 全局的 SystemGeofenceManager 实例
     * @param type    要检测的权限/环境类型（battery/capacity/location/autostart）
     */
    private fun handleCheckPermission(manager: SystemGeofenceManager, type: String) {
        scope.launch {
            try {
                val resultData = JSONObject()

                when (type) {
                    "battery" -> {
                        // 判断系统是否已经加白名单
                        val isIgnored = manager.isBatteryOptimizationIgnored(activity)
                        resultData.put("hasPermission", isIgnored)
                    }

                    "capacity" -> {
                        // 判断手机自带的地理围栏容量
                        val capacity = withContext(OCDDispatchers.ioDispatcher) {
                            // Turns the callback-based capacity query into a suspending value; the
                            // coroutine waits until the manager invokes the callback.
                            suspendCancellableCoroutine { continuation ->
                                manager.getGeofenceCapacityAsync(activity) {
                                    continuation.resume(it)
                                }
                            }
                        }
                        // Only a capacity of exactly 3 counts as enough: 3 gives true, while 2, 5
                        // or null give false.
                        val hasEnoughCapacity = (capacity != null && capacity == 3)
                        resultData.put("hasPermission", hasEnoughCapacity)
                    }

                    "autostart" -> {
                        // 处理自启动状态
                        val autoStartStatus = manager.checkAutoStartPermission(activity)
                        // 结果为 null 时回传 JSONObject.NULL
                        resultData.put("hasPermission", autoStartStatus ?: JSONObject.NULL)
                    }

                    "location" -> {
                        // 定位权限
                        val isGranted = manager.isLocationPermissionGranted(activity)
                        resultData.put("hasPermission", isGranted)
                    }

                    else -> {
                        YZJLog.error(TAG, "handleCheckPermission: 未知的 type=$type")
                        // The coroutine runs on the IO dispatcher, so each callback is switched to
                        // the main thread before it is sent.
                        withContext(Dispatchers.Main) {
                            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                        }
                        // Leaves the coroutine so the SUCCESS callback below is not sent after the
                        // error.
                        return@launch
                    }
                }

                // 回传 JS 结果
                withContext(Dispatchers.Main) {
                    // For autostart, a null status is stored as JSONObject.NULL because org.json's
                    // put with a plain null removes the key. The key therefore stays present, e.g.
                    // {"hasPermission": null}.
                    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, resultData)
                }

            } catch (e: Exception) {
                // Catches exceptions from the manager calls and JSON building inside the
                // coroutine, which handle's own try/catch cannot see after launch returns.
                YZJLog.error(TAG, "handleCheckPermission: 处理异常 e=${e.message}")
                withContext(Dispatchers.Main) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                }
            }
        }
    }

    /**
     * 处理跳转到系统设置相应页面的逻辑。
     * 收到指令直接拉起对应的设置页面以方便用户设置。
     *
     * @param manager 全局的 SystemGeofenceManager 实例
     * @param type    要跳转的设置页面（battery/location/autostart）
     */
    private fun handleOpenSettings(manager: SystemGeofenceManager, type: String) {
        // Runs synchronously, unlike the check path. SUCCESS only means the open call returned
        // without throwing, not that the user changed the setting.
        try {
            when (type) {
                "battery" -> manager.openBatteryOptimizationSettings(activity)
                "location" -> manager.openLocationPermissionSettings(activity)
                "autostart" -> manager.openAutostartSettings(activity)
                "capacity" -> {
                    // 围栏容量没有可供跳转的设置页面
                    YZJLog.error(TAG, "handleOpenSettings: capacity 不支持跳转设置页面")
                    // "capacity" is valid for check but has no settings page, so open rejects it
                    // the same way as an unknown type.
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                    return
                }
                else -> {
                    YZJLog.error(TAG, "handleOpenSettings: 未知的 type=$type")
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                    return
                }
            }

            // 成功拉起设置页并返回
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)

        } catch (e: Exception) {
            YZJLog.error(TAG, "handleOpenSettings: 处理异常 e=$e")
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }
    }

    /**
     * Entry point for the bridge call; it only validates input and dispatches, and any "check"
     * result arrives later from the coroutine.
     */
    override fun handle() {
        try {
            val receivedParams = model.args
            if (receivedParams == null) {
                YZJLog.error(TAG, "handle: dataMap 为 null")
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                return
            }

            // 获取 JS 传递过来的核心参数 action 和 type
            val action = receivedParams.optString("action", "").trim()
            // A default of "" plus trim makes a missing key and a whitespace-only value such as "
            // " both empty, so the check below rejects them alike.
            val type = receivedParams.optString("type", "").trim()

            if (TextUtils.isEmpty(action) || TextUtils.isEmpty(type)) {
                YZJLog.error(TAG, "handle: action 或 type 为空, action=$action, type=$type")
                webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                return
            }

            YZJLog.debug(TAG, "handle: action=$action, type=$type")

            // 获取 SystemGeofenceManager 单例
            val manager = SystemGeofenceManager.getInstance()

            // Matching is case-sensitive, so "Check" falls through to the unknown-action branch.
            when (action) {
                "check" -> handleCheckPermission(manager, type)
                "open" -> handleOpenSettings(manager, type)
                else -> {
                    YZJLog.error(TAG, "handle: 未知的 action=$action")
                    webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
                }
            }

        } catch (e: Exception) {
            // Only catches exceptions thrown before dispatch returns; failures in the launched
            // check coroutine are handled inside it.
            YZJLog.error(TAG, "handle: 处理异常 e=${e.message}")
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }
    }

    companion object {
        private const val TAG = "MtpSignInPermissionOperation"
    }
}
