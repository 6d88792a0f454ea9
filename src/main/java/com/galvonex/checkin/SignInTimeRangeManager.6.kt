package com.galvonex.checkin

import android.app.Activity
import android.content.Context
import com.galvonex.checkin.auto.AlarmWakeUpReceiver
import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.checkin.data.GeofencePoint
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.checkin.widget.QuickSignInDialog
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

/**
 * 签到时间范围管理器
 *
 * 负责管理打卡时间范围配置，支持极速打卡和自动打卡两种模式的时间控制
 * 采用单例模式，提供时间范围验证、弹框显示等功能
 */
class SignInTimeRangeManager {

    companion object {
        @Volatile
        private var instance: SignInTimeRangeManager? = null


        private val TAG: String = SignInTimeRangeManager::class.java.simpleName

        @JvmStatic
        fun resumePendingDialogs(context: Context?) {
            // This only re-runs time-range initialisation; the context argument is not read here.
            getInstance().initTimeRange()
        }

        /**
         * 判断该Activity是否适合显示弹框
         *
         * @param activity 当前Activity
         * @return true如果适合显示弹框，false如果不适合
         */
        fun isActivitySuitableForDialog(activity: Activity?): Boolean {
            // A null activity is never suitable.
            if (activity == null) {
                return false
            }
            return getInstance().isSuitableActivityForDialog(activity)
        }

        /**
         * 判断自动打卡是否开启
         */
        @JvmStatic
        fun isAutoSignEnabled(): Boolean {
            return getInstance().autoSignEnabled
        }

        /**
         * 线程安全地执行失败回调
         */
        private fun invokeFailureCallbackOnce(
            called: BooleanArray,
            callback: (FailureDialogResult) -> Unit,
            result: FailureDialogResult,
        ) {
            // The flag is shared by every button handler and by the exception path, so only the
            // first of them delivers a result and later ones are ignored. The flag is set before
            // the callback runs, so a callback that throws is logged and never retried.
            if (!called[0]) {
                called[0] = true
                try {
                    callback.invoke(result)
                } catch (e: Exception) {
                    YZJLog.errorWithThrowable(TAG, "showSignInFailurePrompt: onResult 回调异常: ${e.message}", e)
                }
            }
        }
    }


    /**
     * All launches share this scope, which runs on the IO dispatcher unless a launch overrides it,
     * as showFailureDialog does with Main.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    private val mutex = Mutex()

    // 时间格式化器 - 用于解析和格式化时间
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val hourFormat = SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault())


    // 自动打卡开关状态缓存
    @Volatile
    private var autoSignInEnabled = -1

    @Volatile
    private var cachedSwitchState = -1

    /**
     * 打卡时间区域缓存，缓存打卡时间信息
     *
     * Map<"workIn" -> startTime, "workOut" -> endTime>
     */
    @Volatile
    private var autoTimeRangeCache: Map<String, String>? = null

    @Volatile
    private var timeRangeCache: Map<String, String>? = null


    // 上次发送API请求的小时
    // 格式: "yyyy-MM-dd-HH"
    @Volatile
    private var lastApiRequestHour: String? = null

    private var cachedValue: String? = null
    private var autoSignEnabled = false

    /**
     * 打卡失败弹框回调结果
     */
    enum class FailureDialogResult {
        CONFIRM_RETRY,  // 确定并重新打卡
        CONFIRM,        // 确定
        DISMISS         // 取消/关闭
    }

    // ========== 定时器相关方法 ==========

    /**
     * 设置定时器
     * 根据时间范围配置设置定时器
     *
     * @param context Android上下文
     * @param workInEndTime 上班卡末尾时间（格式：HH:mm）
     * @param workOutStartTime 下班卡开始时间（格式：HH:mm）
     */
    private fun setupAlarmTimers(
        context: Context,
        workInEndTime: String?,
        workOutStartTime: String?
    ) {
        YZJLog.debug(TAG, "setupAlarmTimers: 开始设置定时器 - workInEndTime=$workInEndTime, workOutStartTime=$workOutStartTime")

        // 设置上班卡末尾时间定时器
        if (!workInEndTime.isNullOrEmpty()) {
            // parseTimeString reports failure as a negative hour or minute, so both are checked
            // before scheduling.
            val (hour, minute) = parseTimeString(workInEndTime)
            if (hour >= 0 && minute >= 0) {
                // 将时间提前1分钟
                var adjustedMinute = minute - 1
                var adjustedHour = hour
                if (adjustedMinute < 0) {
                    adjustedMinute = 59
                    adjustedHour = if (adjustedHour > 0) adjustedHour - 1 else 23
                }
                YZJLog.debug(
                    TAG,
                    "setupAlarmTimers: 设置上班卡末尾时间定时器 - " +
                            "原始时间=${String.format("%02d:%02d", hour, minute)}, " +
                            "调整后时间=${String.format("%02d:%02d", adjustedHour, adjustedMinute)}（提前1分钟）"
                )
                // The two alarms use different request codes (9999 here, 10000 for clock-out), so
                // scheduling one does not reuse the other's slot.
                AlarmWakeUpReceiver.scheduleAlarm(context, adjustedHour, adjustedMinute, true, 9999)
                YZJLog.debug(
                    TAG,
                    "setupAlarmTimers: 上班卡末尾时间定时器设置成功 - " +
                            "${String.format("%02d:%02d", adjustedHour, adjustedMinute)}, requestCode=9999"
                )
            } else {
                YZJLog.error(TAG, "setupAlarmTimers: 上班卡末尾时间解析失败 - $workInEndTime")
            }
        } else {
            YZJLog.warn(TAG, "setupAlarmTimers: 上班卡末尾时间为空，跳过设置定时器")
        }

        // 设置下班卡开始时间定时器
        if (!workOutStartTime.isNullOrEmpty()) {
            val (hour, minute) = parseTimeString(workOutStartTime)
            // Only a successfully parsed clock-out start schedules an alarm; it fires at the exact
            // time, with no offset.
            if (hour >= 0 && minute >= 0) {
                YZJLog.debug(
                    TAG,
                    "setupAlarmTimers: 设置下班卡开始时间定时器 - ${String.format("%02d:%02d", hour, minute)}"
                )
                AlarmWakeUpReceiver.scheduleAlarm(context, hour, minute, true, 10000)
                YZJLog.debug(
                    TAG,
                    "setupAlarmTimers: 下班卡开始时间定时器设置成功 - ${String.format("%02d:%02d", hour, minute)}, requestCode=10000"
                )
            } else {
                YZJLog.error(TAG, "setupAlarmTimers: 下班卡开始时间解析失败 - $workOutStartTime")
            }
        } else {
            YZJLog.warn(TAG, "setupAlarmTimers: 下班卡开始时间为空，跳过设置定时器")
        }
    }


    /**
     * 获取用于打点的围栏点信息
     * 根据触发情况和位置信息，确定最终使用的围栏点
     *
     * 逻辑：
     * 1. 如果有围栏触发，直接使用触发的围栏点
     * 2. 如果无围栏触发、需要立即获取位置且有位置信息，查找最近的围栏
     * 3. 其他情况返回null
     *
     * @param context 上下文
     * @param hasGeofenceTriggered 是否有围栏触发
     * @param needImmediateLocation 是否需要立即获取位置
     * @param isWifiGeofenceTriggered 是否是WiFi围栏触发
     * @param isCellGeofenceTriggered 是否是Cell围栏触发
     * @param geofencePointId 围栏点ID（WiFi围栏或Cell围栏时是fenceId，经纬度围栏时是pointId）
     * @param currentLocation 当前位置信息（可能为null）
     * @return 围栏点信息，找不到时返回null
     */
    private fun getGeofencePointForTracking(
        context: Context?,
        hasGeofenceTriggered: Boolean,
        needImmediateLocation: Boolean,
        isWifiGeofenceTriggered: Boolean,
        isCellGeofenceTriggered: Boolean,
        geofencePointId: String,
        currentLocation: KDLocation?
    ): GeofencePoint? {
        // A null context short-circuits to null before any lookup.
        if (context == null) {
            return null
        }

        var targetPoint: GeofencePoint? = null

        // An empty id is handled like "no trigger": only the nearest-point lookup below can then
        // produce a point.
        if (hasGeofenceTriggered && geofencePointId.isNotEmpty()) {
            // The WiFi check comes first, so when both the WiFi and cell flags are set the id is
            // parsed as a WiFi fence id.
            if (isWifiGeofenceTriggered) {
                // WiFi围栏触发，geofencePointId实际是fenceId，需要从fenceId中解析经纬度信息
                YZJLog.debug(TAG, "getGeofencePointForTracking: WiFi围栏触发，pointId=$geofencePointId（fenceId），从fenceId中解析经纬度信息")
                val wifiGeofenceInfo = SystemGeofenceManager.parseWifiFenceId(geofencePointId)
                // If the fence id cannot be parsed, the result stays null; there is no fallback to
                // the nearest-point search.
                if (wifiGeofenceInfo != null) {
                    val (parsedPointId, _, _) = wifiGeofenceInfo
                    YZJLog.debug(TAG, "getGeofencePointForTracking: 从WiFi围栏ID解析经纬度成功 - pointId=$parsedPointId")
                    // 使用解析出的经纬度点ID查找围栏点
                    targetPoint = findGeofencePoint(context, parsedPointId)
                } else {
                    YZJLog.warn(TAG, "getGeofencePointForTracking: 从WiFi围栏ID解析经纬度失败，pointId=$geofencePointId")
                }
            } else if (isCellGeofenceTriggered) {
                // Cell围栏触发，geofencePointId实际是fenceId，需要从fenceId中解析经纬度信息
                YZJLog.debug(TAG, "getGeofencePointForTracking: Cell围栏触发，pointId=$geofencePointId（fenceId），从fenceId中解析经纬度信息")
                val cellGeofenceInfo = SystemGeofenceManager.parseCellFenceId(geofencePointId)
                if (cellGeofenceInfo != null) {
                    val (parsedPointId, _, _) = cellGeofenceInfo
                    YZJLog.debug(
                        TAG,
                        "getGeofencePointForTracking: 从Cell围栏ID解析经纬度成功 - pointId=$parsedPointId"
                    )
                    // 使用解析出的经纬度点ID查找围栏点
                    targetPoint = findGeofencePoint(context, parsedPointId)
                } else {
                    YZJLog.warn(TAG, "getGeofencePointForTracking: 从Cell围栏ID解析经纬度失败，pointId=$geofencePointId")
                }
            } else {
                // 经纬度围栏触发，使用实际的pointId
                YZJLog.debug(TAG, "getGeofencePointForTracking: 经纬度围栏触发，获取围栏点 - pointId=$geofencePointId")
                targetPoint = findGeofencePoint(context, geofencePointId)
            }
        } else {
            // 需要立即获取位置（无围栏点）且有位置信息，尝试查找围栏点
            if (needImmediateLocation && currentLocation != null) {
                targetPoint = findNearestGeofencePoint(
                    context,
                    currentLocation.latitude,
                    currentLocation.longitude
                )
            }
        }

        return targetPoint
    }

    /**
     * 判断跨天打卡是否需要重置
     *
     * 当前时间处于结束时间之后、起始时间之前时需要重置
     *
     * @param timeRange 时间范围（格式：HH:mm-HH:mm）
     * @param currentTime 当前时间（格式：HH:mm）
     * @return true表示需要重置，false表示不需要重置
     */
    private fun shouldResetCrossDaySignIn(timeRange: String, currentTime: String): Boolean {
        // 解析时间范围
        val (startMinutes, endMinutes, isValid) = parseTimeRange(timeRange)
        if (!isValid) {
            YZJLog.error(TAG, "shouldResetCrossDaySignIn: 时间范围解析失败 - $timeRange")
            // An unparsable range is treated as "reset" rather than "keep".
            return true // 解析失败，返回true
        }

        // 解析当前时间
        val currentMinutes = parseTimeToMinutes(currentTime)
        if (currentMinutes == -1) {
            YZJLog.error(TAG, "shouldResetCrossDaySignIn: 当前时间解析失败 - $currentTime")
            return true // 解析失败，返回true
        }

        // 核心判断逻辑：当前时间是否在时间范围内
        val shouldReset = if (currentMinutes > endMinutes && currentMinutes < startMinutes) {
            // 当前时间不在时间范围内（在endMinutes之后，startMinutes之前）
            // 这种情况需要重置后台打卡过程
            true
        } else {
            // 当前时间在正常时间范围内，不需要重置
            false
        }

        YZJLog.debug(
            TAG,
            "shouldResetCrossDaySignIn: timeRange=$timeRange, currentTime=$currentTime, " +
                    "startMinutes=$startMinutes, endMinutes=$endMinutes, currentMinutes=$currentMinutes, " +
                    "shouldReset=$shouldReset"
        )

        return shouldReset
    }

    /**
     * 获取打卡时间区域
     * 根据 autoSign 从本地获取时间区域
     *
     * @param autoSign 是否为自动打卡
     * @return 打卡时间区域 Map<"workIn" -> startTime, "workOut" -> endTime>
     *  */
    private fun getTimeRangeMap(autoSign: Boolean): Map<String, String> {
        // autoSign = true is cached in timeRangeCache and false in autoTimeRangeCache. Every read
        // and write in this method follows that pairing, so any change has to swap both sides
        // together.
        val timeRangeMap = if (autoSign) timeRangeCache else autoTimeRangeCache
        if (timeRangeMap == null) {
            val startTimeRange = if (autoSign) {
                SignInAppPrefs.getInstance()
                    .getStringOrDefault("autoSigninStartTimeRange", "")
            } else {
                SignInAppPrefs.getInstance()
                    .getStringOrDefault("startSigninTimeRange", "")
            }
            val endTimeRange = if (autoSign) {
                SignInAppPrefs.getInstance()
                    .getStringOrDefault("autoSigninEndTimeRange", "")
            } else {
                SignInAppPrefs.getInstance()
                    .getStringOrDefault("endSigninTimeRange", "")
            }
            // Both bounds must be non-blank, otherwise the result is an empty map. The empty map
            // is cached too, so prefs are not read again while the cache holds it.
            val newTimeRangeMap = if (!startTimeRange.isEmpty() && !endTimeRange.isEmpty()) {
                mapOf(
                    "workIn" to startTimeRange, "workOut" to endTimeRange
                )
            } else {
                emptyMap<String, String>()
            }
            if (autoSign) {
                timeRangeCache = newTimeRangeMap
            } else {
                autoTimeRangeCache = newTimeRangeMap
            }
            return newTimeRangeMap
        }
        return timeRangeMap
    }

    /**
     * 显示打卡失败弹框
     */
    private fun showFailureDialog(
        activity: Activity,
        outTrackId: String,
        errorCode: String,
        isAutoSign: Boolean
    ) {
        YZJLog.debug(
            TAG,
            "showFailureDialog: 显示失败弹框，outTrackId=$outTrackId, errorCode=$errorCode, isAutoSign=$isAutoSign"
        )
        // The dialog is posted to the main thread and this method returns at once. Exceptions
        // thrown while showing it are caught inside the coroutine. SupervisorJob keeps one failed
        // launch from cancelling the other jobs in this scope.
        scope.launch(Dispatchers.Main) {
            try {
                showSignInFailurePrompt(
                    activity,
                    outTrackId,
                    errorCode,
                    isAutoSign,
                    FailureDialogCallback(
                        this@SignInTimeRangeManager,
                        activity,
                        outTrackId,
                    )
                )
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    TAG,
                    "showFailureDialog: 显示失败弹框异常: ${e.message}",
                    e
                )
            }
        }
    }


    /**
     * 显示待执行的失败弹框
     */
    private fun showPendingFailureDialog(
        activity: Activity,
        outTrackId: String,
        errorCode: String,
        isAutoSign: Boolean
    ) {
        YZJLog.debug(
            TAG,
            "showPendingFailureDialog: 显示待显示的失败弹框，outTrackId=$outTrackId, errorCode=$errorCode, isAutoSign=$isAutoSign"
        )
        // Failures inside the launched coroutine are caught there, so this catch only sees errors
        // raised while launching.
        try {
            showFailureDialog(
                activity,
                outTrackId,
                errorCode,
                isAutoSign
            )
        } catch (e: Exception) {
            YZJLog.error(
                TAG,
                "showPendingFailureDialog: 显示待显示失败弹框时发生异常: ${e.message}"
            )
        }
    }

    /**
     * 显示待执行的成功弹框
     */
    private fun showPendingSuccessDialog(activity: Activity) {
        YZJLog.debug(TAG, "showPendingSuccessDialog: 显示待显示的成功弹框")
        try {
            val pendingData = SignInAppPrefs.getInstance()
                .getStringOrDefault("pendingSuccessDialog", "")
            // An empty "pendingSuccessDialog" value means there is nothing to show.
            if (!pendingData.isEmpty()) {
                YZJLog.debug(TAG, "showPendingSuccessDialog: 解析待显示数据=$pendingData")

                // 解析待显示的数据
                val (address, signInTime, isAutoCheckIn) = parsePendingSuccessData(pendingData)
                YZJLog.debug(
                    TAG,
                    "showPendingSuccessDialog: 解析结果 address=$address, signInTime=$signInTime, isAutoCheckIn=$isAutoCheckIn"
                )

                // 格式化时间
                val formattedTime = if (!signInTime.isNullOrEmpty()) {
                    formatApiTime(signInTime)
                } else {
                    // 降级方案：使用当前时间
                    getCurrentTimeText()
                }

                // A null address is replaced by a single space rather than an empty string.
                val safeAddress = address ?: " "

                QuickSignInDialog.getInstance().showSuccessDialog(
                    activity,
                    formattedTime,
                    safeAddress,
                    isAutoCheckIn,
                    PendingSuccessDialogCallback()
                )

            } else {
                YZJLog.debug(TAG, "showPendingSuccessDialog: 没有待显示的成功弹框数据")
            }
        } catch (e: Exception) {
            YZJLog.error(
                TAG,
                "showPendingSuccessDialog: 显示待显示成功弹框时发生异常: ${e.message}"
            )
        }
    }

    /**
     * 处理签到失败的核心方法
     * 统一处理各种失败场景的弹框显示逻辑
     *
     * @param context 上下文
     * @param outTrackId 外部追踪ID
     * @param errorCode 错误码
     * @param isAutoSign 是否为自动打卡
     */
    private fun handleSignInFailure(
        context: Context,
        outTrackId: String,
        errorCode: String,
        isAutoSign: Boolean
    ) {
        YZJLog.debug(
            TAG,
            "handleSignInFailure: 开始处理签到失败，outTrackId=$outTrackId, errorCode=$errorCode"
        )
        // 检查HomeMainActivity状态
        if (YzjFoundationEnv.getTopActivity() == null) {
            YZJLog.debug(TAG, "handleSignInFailure: HomeMainActivity不在，等待resume时再弹出弹框")
            savePendingFailureDialog(context, outTrackId, errorCode, isAutoSign)
            return
        }

        // HomeMainActivity在，尝试显示弹框
        val currentActivity = YzjFoundationEnv.getCurrentActivity()
        // If the current activity is missing or unsuitable, the failure is saved as well, so a
        // failure is always either shown or persisted.
        if (currentActivity != null && isSuitableActivityForDialog(currentActivity)) {
            showFailureDialog(currentActivity, outTrackId, errorCode, isAutoSign)
        } else {
            YZJLog.debug(
                TAG,
                "handleSignInFailure: 当前Activity不适合显示弹框，保存失败信息等待合适时机显示"
            )
            savePendingFailureDialog(context, outTrackId, errorCode, isAutoSign)
        }
    }


    private fun showSignInFailurePrompt(
        currentActivity: Activity,
        outTrackId: String?,
        errorCode: String,
        isAutoSign: Boolean,
        onResult: ((FailureDialogResult) -> Unit),
    ) {
        YZJLog.debug(
            TAG,
            "showSignInFailurePrompt: 显示快速打卡失败弹框，outTrackId=$outTrackId, errorCode=$errorCode"
        )

        // This is the one-shot flag for invokeFailureCallbackOnce. It is created per dialog, so
        // each prompt delivers at most one result.
        val called = BooleanArray(1)
        try {
            YZJLog.debug(
                TAG,
                "showSignInFailurePrompt: 当前Activity类型=${currentActivity.javaClass.simpleName}"
            )

            QuickSignInDialog.getInstance().showFailureDialog(
                activity = currentActivity,
                currentTime = getCurrentTimeText(),
                outTrackId = outTrackId,
                errorCode = errorCode,
                // 上班失败“确定”按钮
                onConfirm = {
                    if (isAutoSign) {
                        invokeFailureCallbackOnce(
                            called,
                            onResult,
                            FailureDialogResult.CONFIRM_RETRY
                        )
                    } else {
                        // 极速打卡永远只有“确定”，等同于关闭弹框
                        invokeFailureCallbackOnce(called, onResult, FailureDialogResult.DISMISS)
                    }
                },
                // 重新打卡（自动打卡返回该按钮）
                onResubmit = {
                    if (isAutoSign) {
                        invokeFailureCallbackOnce(called, onResult, FailureDialogResult.CONFIRM_RETRY)
                    } else {
                        invokeFailureCallbackOnce(called, onResult, FailureDialogResult.DISMISS)
                    }
                },
                // 关闭/取消回调
                onEndClick = {
                    invokeFailureCallbackOnce(called, onResult, FailureDialogResult.DISMISS)
                },
                showResubmitButton = isAutoSign
            )

        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "showSignInFailurePrompt: 显示失败提示时发生异常：${e.message}", e)
            // If the dialog cannot be shown, the caller still receives DISMISS, unless a button
            // has already delivered a result.
            invokeFailureCallbackOnce(called, onResult, FailureDialogResult.DISMISS)
        }
    }


    // ========== 时间范围验证和管理 ==========

    /**
     * 判断是否有本地时间范围配置
     * 检查本地是否存在有效的时间范围配置
     *
     * @return true表示有本地时间范围配置，false表示没有
     */
    private fun hasLocalTimeRange(): Boolean {
        // Both calls fill their caches as a side effect if those caches are still unset.
        val timeRange = getTimeRangeMap(false)
        val autoSigninTimeRange = getTimeRangeMap(true)

        // Either configuration is enough; the quick and auto sign-in ranges are checked
        // independently.
        val hasLocalTR = timeRange.isNotEmpty()
        val hasAutoSigninTR = autoSigninTimeRange.isNotEmpty()
        YZJLog.debug(
            TAG,
            "hasLocalTimeRange: 极速打卡配置=$hasLocalTR, 自动打卡配置=$hasAutoSigninTR"
        )

        // 判断是否有本地时间范围配置
        return hasLocalTR || hasAutoSigninTR
    }


    /**
     * 判断该Activity是否适合显示弹框
     */
    private fun isSuitableActivityForDialog(activity: Activity): Boolean {
        // Any pending dialog makes the activity count as suitable, even if it is finishing. The
        // isFinishing check applies only when nothing is pending.
        if (hasPendingFailureDialog() || hasPendingSuccessDialog()) {
            return true
        }
        // 不是结束状态的activity
        return !activity.isFinishing
    }


    /**
     * 判断是否有待显示的失败弹框
     */
    private fun hasPendingFailureDialog(): Boolean {
        val pendingData = SignInAppPrefs.getInstance()
            .getStringOrDefault("pendingFailureDialog", "")
        // A non-empty stored value is the only sign that a failure dialog is waiting.
        return pendingData.isNotEmpty()
    }


    /**
     * 显示打卡成功提示弹框
     *
     * @param signInTime 打卡时间
     * @param address 地址信息
     * @param isAutoSign 是否为自动打卡
     */
    private suspend fun showSignInSuccessPrompt(
        signInTime: String,
        address: String,
        isAutoSign: Boolean
    ) {
        // The prompt is always shown on the main thread; the caller suspends until it returns.
        withContext(Dispatchers.Main) {
            signInSuccessPrompt(
                isAutoSign,
                this@SignInTimeRangeManager,
                signInTime,
                address
            )
        }

    }


    /**
     * 判断是否有待显示的成功弹框
     */
    private fun hasPendingSuccessDialog(): Boolean {
        val pendingData = SignInAppPrefs.getInstance()
            .getStringOrDefault("pendingSuccessDialog", "")
        // A non-empty stored value is the only sign that a success dialog is waiting.
        return pendingData.isNotEmpty()
    }


}
