package com.galvonex.checkin

import android.content.Context
import com.melvenix.android.config.MelvenixApplication
import com.oppo.im.autosize.AutoApplication
import com.galvonex.checkin.auto.AlarmWakeUpReceiver
import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.checkin.data.TimeWindow
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.AppPackageNameUtils
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject

class SignInTimeRangeManager {

    companion object {
        private var TAG: String = "SignInTimeRangeManager"
    }

    private var autoSignEnabled: Boolean = false

    // 最后一次请求的时间范围key
    private var lastApiRequestHour: String? = null

    // 时间窗口缓存
    @Volatile
    private var timeRangeCache: Map<String, String>? = null
    @Volatile
    private var autoTimeRangeCache: Map<String, String>? = null

    // 流程间隔时间（秒）
    @Volatile
    private var intervalTime: String? = null
    @Volatile
    private var autoIntervalTime: String? = null

    @Volatile
    private var cachedValue: String? = null

    // 缓存的自动打卡配置数据
    @Volatile
    private var autoConfigData: String? = null

    /**
     * With SupervisorJob, a failing child coroutine does not cancel the scope or its other
     * children.
     */
    private val scope =
        CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    private val mutex = Mutex()

    /**
     * SimpleDateFormat is not thread-safe. These shared instances must not be used concurrently
     * from scope's IO threads without a lock.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val hourFormat = SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault())

    @Volatile
    private var cachedHour: Int = -1

    @Volatile
    private var autoSignInEnabled: Int = -1

    /**
     * 围栏状态变化时触发自动打卡流程
     * @param activity 当前上下文
     * @param pointId 围栏点ID
     * @param triggerType 触发类型
     */
    fun onGeofenceChangeToSign(activity: Context, pointId: String, triggerType: String) {
        val isPad = AutoApplication.isPad(activity)
        val isWifiGeofence = SystemGeofenceManager.isWifiGeofence(pointId)
        val isCellGeofence = SystemGeofenceManager.isCellGeofence(pointId)
        val geofenceType = if (isWifiGeofence) {
            "WiFi围栏"
        } else if (isCellGeofence) {
            "Cell围栏"
        } else {
            "经纬度围栏"
        }
        YZJLog.debug(TAG, "onGeofenceChangeToSign: 开始处理（自动打卡），isTimeRangeRequested=$autoSignEnabled, currentActivity=$activity, pointId=$pointId, triggerType=$triggerType, geofenceType=$geofenceType, isPad=$isPad")

        // Fence events are handled only when isTT is true and the device is not a pad. Any other
        // combination only logs.
        if (AppPackageNameUtils.isTT(activity) && !isPad) {
            // 当前围栏类型对应的打卡方式未开启时跳过
            val supported = if (isWifiGeofence) {
                isWifiSignInMode()
            } else if (isCellGeofence) {
                isCellSignInMode()
            } else {
                isLatLongSignInMode()
            }
            if (!supported) {
                YZJLog.debug(TAG, "onGeofenceChangeToSign: 不支持$geofenceType，跳过处理 - pointId=$pointId")
                return
            }
            YZJLog.debug(TAG, "onGeofenceChangeToSign: 开始处理，isTimeRangeRequested=$autoSignEnabled, currentActivity=$activity, pointId=$pointId, triggerType=$triggerType, geofenceType=$geofenceType")

            // The call returns before processing finishes. SupervisorJob keeps one failed run from
            // cancelling later launches on scope.
            scope.launch {
                try {
                    onEnterForegroundInternal(activity, true, false, true, pointId, triggerType)
                } catch (e: Exception) {
                    YZJLog.error(TAG, "onGeofenceChangeToSign: 处理过程中发生异常:${e.message}")
                }
            }
            return
        }
        YZJLog.debug(TAG, "onGeofenceChangeToSign: 过滤条件不满足，跳过处理 - isTT=${AppPackageNameUtils.isTT(activity)}, isPad=$isPad")
    }

    /**
     * 接收H5端传递的时间段数据，直接用于计算
     * @param timeRangeJson 完整的JSON数据字符串，包含enabled和windows字段
     * @param context 组件上下文
     */
    fun handleH5TimeRangeChanged(timeRangeJson: String, context: Context) {
        YZJLog.debug(TAG, "onH5TimeRangeChanged: timeRangeJson=$timeRangeJson")
        
        try {
            // 解析JSON
            val dataObj = JSONObject(timeRangeJson)
            YZJLog.debug(TAG, "onH5TimeRangeChanged: 开始解析data数据")
            
            // 提取字段
            val enabled = dataObj.optInt("enabled", 0)
            val windowsArray = dataObj.optJSONArray("windows")
            val configEmpNo = dataObj.optString("empNo", "")
            val intervalTimeValue = dataObj.optString("intervalTime", "")
            val signType = dataObj.optString("signType", "") // signType用于标识配置所属类型：auto=自动打卡，其他=极速打卡
            
            YZJLog.debug(TAG, "onH5TimeRangeChanged: empNo=$configEmpNo, enabled=$enabled, windows=${windowsArray?.length()}, intervalTime=$intervalTimeValue, signType=$signType")
            
            // Any signType other than "auto" (case-insensitive) goes to the fast sign-in keys.
            // This includes an empty or missing signType.
            val isAutoSignConfig = signType.equals("auto", ignoreCase = true)
            val configTypeName = if (isAutoSignConfig) "自动打卡" else "极速打卡"
            YZJLog.debug(TAG, "onH5TimeRangeChanged: signType=$signType, isAutoSign=$isAutoSignConfig, configType=$configTypeName")
            
            // 根据signType区分配置来源和作用范围
            if (isAutoSignConfig) {
                // 是自动打卡配置（signType=auto）
                // 保存开启状态
                SignInAppPrefs.getInstance().putInt("autoSigninEnabled", enabled)
                autoSignInEnabled = enabled
                
                // 保存流程间隔时间（如果提供）
                if (intervalTimeValue.isNotEmpty()) {
                    SignInAppPrefs.getInstance().putString("autoSigninIntervalTime", intervalTimeValue)
                    this.autoIntervalTime = intervalTimeValue
                    YZJLog.debug(TAG, "onH5TimeRangeChanged: 保存自动打卡流程间隔时间=$intervalTimeValue")
                }
            } else {
                // 是极速打卡配置
                // 保存开启状态
                SignInAppPrefs.getInstance().putInt("signinEnabled", enabled)
                // In the non-auto branch, cachedHour holds the fast sign-in enabled flag, matching
                // autoSignInEnabled in the auto branch. Both start at -1, so they differ from the
                // 0 default that optInt gives when "enabled" is absent.
                cachedHour = enabled
                
                // 保存流程间隔时间（如果提供）
                if (intervalTimeValue.isNotEmpty()) {
                    SignInAppPrefs.getInstance().putString("intervalTime", intervalTimeValue)
                    this.intervalTime = intervalTimeValue
                    YZJLog.debug(TAG, "onH5TimeRangeChanged: 保存极速打卡流程间隔时间=$intervalTimeValue")
                }
            }
            
            // 解析时间窗口并保存到缓存（根据signType区分保存到不同配置）
            if (enabled == 1 && windowsArray != null && windowsArray.length() > 0) {
                val windows = ArrayList<TimeWindow>()
                
                for (i in 0 until windowsArray.length()) {
                    // Each window has its own try, so one malformed element is logged and skipped
                    // without dropping the others.
                    try {
                        val windowObj = windowsArray.getJSONObject(i)
                        val start = windowObj.optString("start", "")
                        val end = windowObj.optString("end", "")
                        val remark = windowObj.optString("type", "")
                        
                        // A window missing start, end or type is dropped silently. If every window
                        // is dropped, no parse call is made.
                        if (start.isNotEmpty() && end.isNotEmpty() && remark.isNotEmpty()) {
                            windows.add(TimeWindow(start, end, remark))
                        }
                    } catch (e: Exception) {
                        YZJLog.errorWithThrowable(TAG, "onH5TimeRangeChanged: 解析窗口失败", e)
                    }
                }
                
                if (windows.isNotEmpty()) {
                    if (isAutoSignConfig) {
                        // 是自动打卡配置，使用自动打卡的间隔时间解析
                        parseAutoSignInTimeWindows(windows, context)
                        YZJLog.debug(TAG, "onH5TimeRangeChanged: 自动打卡时间窗口解析成功")
                    } else {
                        // 是极速打卡配置，使用极速打卡的间隔时间解析
                        parseTimeWindows(windows, context)
                        YZJLog.debug(TAG, "onH5TimeRangeChanged: 极速打卡时间窗口解析成功")
                    }
                } else {
                    YZJLog.warn(TAG, "onH5TimeRangeChanged: 没有有效的时间窗口配置")
                }
            } else {
                YZJLog.warn(TAG, "onH5TimeRangeChanged: $configTypeName 未开启或没有时间窗口配置")
            }
            
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "onH5TimeRangeChanged: 解析data数据失败", e)
        }
    }

    /**
     * 计算两点间距离（米）
     */
    fun distanceMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        // Haversine with mean Earth radius in metres. For example, 0.001° of latitude at equal
        // longitude gives 6371000 × 0.001 × π/180 ≈ 111.2 m.
        val R = 6371000.0

        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = kotlin.math.sin(dLat / 2) * kotlin.math.sin(dLat / 2) +
                kotlin.math.cos(Math.toRadians(lat1)) * kotlin.math.cos(Math.toRadians(lat2)) *
                kotlin.math.sin(dLng / 2) * kotlin.math.sin(dLng / 2)
        // a lies in [0, 1], so c lies in [0, π]. The largest result is π × 6371000 ≈ 20,015 km,
        // half the circumference.
        val c = 2 * kotlin.math.atan2(kotlin.math.sqrt(a), kotlin.math.sqrt(1 - a))
        return R * c
    }

    /**
     * 清除所有缓存和定时器
     */
    fun clearAllCache() {
        YZJLog.debug(TAG, "clearAllCache: 开始清除所有打卡相关缓存")
        try {
            // 清除所有 SharedPreferences 数据
            val prefs = SignInAppPrefs.getInstance()
            prefs.removeKey("signinConfigData")
            prefs.removeKey("signinEnabled")
            prefs.removeKey("intervalTime")
            prefs.removeKey("startSigninTimeRange")
            prefs.removeKey("endSigninTimeRange")
            prefs.removeKey("autoSigninConfigData")
            prefs.removeKey("autoSigninEnabled")
            prefs.removeKey("autoSigninIntervalTime")
            prefs.removeKey("autoSigninStartTimeRange")
            prefs.removeKey("autoSigninEndTimeRange")
            prefs.removeKey("workInSigninStatus")
            prefs.removeKey("workOutSigninStatus")
            prefs.removeKey("lastSigninProcessTime")
            prefs.removeKey("autoSigninLastProcessTime")
            prefs.removeKey("lastApiRequestDate")
            prefs.removeKey("lastApiRequestHour")
            prefs.removeKey("workInNoRetryDate")
            prefs.removeKey("workOutNoRetryDate")
            prefs.clearAll()
            // 清除内存中的标志
            autoSignEnabled = false
            // Prefs and memory caches are cleared before any context-dependent work. They are
            // reset even when there is no context.
            clearCache()
            try {
                val context: Context? = MelvenixApplication.getContext()
                if (context != null) {
                    clearAmapGeofence(context)
                    clearWifiGeofence(context)
                    clearCellGeofence(context)

                    YZJLog.debug(TAG, "clearAllCache: 所有围栏（高德+系统+WiFi+Cell）已清除完成")
                    // Alarms are cancelled only after all three fence clears return normally. An
                    // exception from any of them skips this call.
                    clearAlarms(context)
                } else {
                    YZJLog.warn(TAG, "clearAllCache: Context 为空，无法清除围栏")
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "clearAllCache: 清除围栏时发生异常: ${e.message}", e)
            }
            
            YZJLog.debug(TAG, "clearAllCache: 所有打卡相关缓存已清除")
        } catch (e: Exception) {
            YZJLog.error(TAG, "clearAllCache: 清除缓存时发生异常:${e.message}")
        }
    }

    /**
     * Does nothing but log when context is null. Exceptions are logged, not rethrown, so callers
     * continue.
     */
    fun clearAlarms(context: Context?) {
        // 清除用户的定时器
        try {
            if (context != null) {
                YZJLog.debug(
                    TAG,
                    "clearAllCache: 开始清除定时器"
                )
                AlarmWakeUpReceiver.cancelAlarm(
                    context,
                    9999
                )
                AlarmWakeUpReceiver.cancelAlarm(
                    context,
                    10000
                )
                AlarmWakeUpReceiver.cancelAlarms(context)
                YZJLog.debug(
                    TAG,
                    "clearAllCache: 定时器清除完成"
                )
            } else {
                YZJLog.warn(TAG, "clearAllCache: Context 为空，无法清除定时器")
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "clearAllCache: 清除定时器时发生异常: ${e.message}", e)
        }
    }

    /**
     * 检查并显示待显示的拍照失败或成功弹框（极速打卡和自动打卡）
     */
    fun checkAndShowPendingDialogs() {
        // 先检查极速打卡和自动打卡是否已满足下次执行签到的逻辑
        val pendingNormalSign = checkSignInProcessInterval(false)
        val pendingAutoSign = checkSignInProcessInterval(true)
        
        // 如果已满足下次执行签到的逻辑，则清除待显示的弹框标志并返回
        if (pendingNormalSign || pendingAutoSign) {
            YZJLog.debug(TAG, "checkAndShowPendingDialog: 已满足下次执行签到的逻辑（极速打卡=$pendingNormalSign, 自动打卡=$pendingAutoSign），不再显示弹框")
            clearPendingFailureDialog()
            clearPendingSuccessDialog()
            return
        }
        
        // 优先检查拍照失败弹框，如果失败弹框存在，优先显示失败弹框
        val pendingFailureData = SignInAppPrefs.getInstance().getStringOrDefault("pendingFailureDialog", "")
        if (pendingFailureData.isNotEmpty()) {
            YZJLog.debug(TAG, "checkAndShowPendingDialog: 发现待显示的失败弹框，data=$pendingFailureData")
            
            val (outTrackId, errorCode, isAutoSign) = parsePendingFailureData(pendingFailureData)
            YZJLog.debug(TAG, "checkAndShowPendingDialog: 解析结果 outTrackId=$outTrackId, errorCode=$errorCode, isAutoSign=$isAutoSign")
            
            // 清除待显示标志
            clearPendingFailureDialog()
            
            scope.launch {
                try {
                    val activity = YzjFoundationEnv.getCurrentActivity()
                    if (activity != null) {
                        relayE1(activity, outTrackId, errorCode, isAutoSign)
                    } else {
                        YZJLog.warn(TAG, "checkAndShowPendingFailureDialog: 当前Activity为空，无法显示弹框")
                    }
                } catch (e: Exception) {
                    YZJLog.error(TAG, "checkAndShowPendingFailureDialog: 显示待显示失败弹框时发生异常: ${e.message}")
                }
            }
            return  // 失败弹框优先，显示后直接返回
        }
        
        // 如果没有待显示的失败弹框，检查待显示的成功弹框
        if (hasPendingSuccessDialog()) {
            YZJLog.debug(TAG, "checkAndShowPendingSuccessDialog: 发现待显示的成功弹框")
            // Same order as the failure path: clear first, then show asynchronously.
            clearPendingSuccessDialog()
            
            scope.launch {
                try {
                    val activity = YzjFoundationEnv.getCurrentActivity()
                    if (activity != null) {
                        relayF1(activity)
                    } else {
                        YZJLog.warn(TAG, "checkAndShowPendingSuccessDialog: 当前Activity为空，无法显示成功弹框")
                    }
                } catch (e: Exception) {
                    YZJLog.error(TAG, "checkAndShowPendingSuccessDialog: 显示待显示成功弹框时发生异常: ${e.message}")
                }
            }
        }
    }

}
