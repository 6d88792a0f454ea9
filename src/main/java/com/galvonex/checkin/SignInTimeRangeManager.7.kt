package com.galvonex.checkin

import android.app.Activity
import android.content.Context
import com.melvenix.android.config.MelvenixApplication
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.checkin.auto.AlarmWakeUpReceiver
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.NetWorkManager
import com.galvonex.utils.AppPackageNameUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SignInTimeRangeManager {

    // 是否在本小时内已有本地时间范围（无需再次请求API）
    private var autoSignEnabled: Boolean = false
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher() + SupervisorJob())
    private val mutex = Mutex()
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    // 用于记录上次API请求的时间（精确到小时）
    private val hourFormat = SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault())
    private var lastSignInKey: String? = null
    @Volatile
    private var autoSignInEnabled: Int = -1
    @Volatile
    private var fastSignInEnabled: Int = -1
    @Volatile
    private var timeRangeCache: Map<String, String>? = null
    @Volatile
    private var autoTimeRangeCache: Map<String, String>? = null
    // 极速打卡的时间间隔
    @Volatile
    private var intervalTime: String? = null
    @Volatile
    private var lastApiTimeRange: String? = null
    // 上次API请求的日期
    @Volatile
    private var autoConfigData: String? = null
    // 上次API请求的时间（精确到小时）
    @Volatile
    private var lastApiRequestHour: String? = null

    enum class TimeRange {
        WORK_IN,    // 上班打卡时间范围
        WORK_OUT,   // 下班打卡时间范围
        NONE        // 不在范围内
    }

    /**
     * 判断自动打卡的时间范围是否为跨天
     * 例如：23:00-02:00 表示从晚上23点到第二天凌晨2点
     */
    private fun isCrossDayTimeRange(timeRange: String): Boolean {
        val (startMinutes, endMinutes, isValid) = parseTimeRange(timeRange)
        if (!isValid) return false
        // Equal start and end does not count as cross-day, so such a range matches only that one
        // minute.
        val isCrossDay = startMinutes > endMinutes
        YZJLog.debug(logTag, "isCrossDayTimeRange: $timeRange -> isCrossDay=$isCrossDay")
        return isCrossDay
    }

    /**
     * 初始化时间范围信息
     */
    private fun initTimeRange() {
        // Nothing below runs unless isNullPackage reports true for the application context.
        if (!AppPackageNameUtils.isNullPackage(MelvenixApplication.getContext())) return

        // The date and hour keys here follow server time, not the device clock.
        val currentTime = NetWorkManager.getInstance().getServerTime()
        // The key includes the date, so the same hour on another day still counts as a new hour.
        val currentHour = hourFormat.format(Date(currentTime))
        // Once loaded, the value stays in the field, even an empty one, and prefs are not read
        // again on later calls.
        val lastHour = lastApiRequestHour ?: run {
            SignInAppPrefs.getInstance().getString("lastApiRequestHour", "").also {
                lastApiRequestHour = it
            }
        }
        YZJLog.debug(logTag, "initTimeRangeRequested: currentHour=$currentHour, lastRequestHour=$lastHour")

        val currentDate = dateFormat.format(Date(currentTime))
        val lastApiDate = autoConfigData ?: run {
            SignInAppPrefs.getInstance().getString("lastApiRequestDate", "").also {
                autoConfigData = it
            }
        }
        // The date check runs before the hour check. The new date is saved before the reset, so a
        // reset happens at most once per date. When no date was stored yet, the default never
        // equals a formatted date, so the first run also resets.
        if (currentDate != lastApiDate) {
            YZJLog.debug(logTag, "initTimeRangeRequested: 检测到新的一天，重置签到状态")
            SignInAppPrefs.getInstance().putString("lastApiRequestDate", currentDate)
            autoConfigData = currentDate
            resetSignInStatus()
        }

        if (currentHour == lastHour) {
            autoSignEnabled = hasLocalTimeRange()
            YZJLog.debug(logTag, "initTimeRangeRequested: 同一小时内已请求过API, hasLocalTimeRange=$autoSignEnabled")
        } else {
            autoSignEnabled = false
            YZJLog.debug(logTag, "initTimeRangeRequested: 新的一小时或还未请求过API, 重置状态")
        }

        // A failure to restore alarms is only logged, so initialization still completes.
        try {
            YZJLog.debug(logTag, "initTimeRangeRequested: 开始恢复定时器")
            AlarmWakeUpReceiver.restoreAlarms(MelvenixApplication.getContext())
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(logTag, "initTimeRangeRequested: 恢复定时器失败: ${e.message}", e)
        }
    }

    /**
     * 判断当前Activity是否适合显示弹框
     * 不适合的页面：欢迎页、PushActivity
     */
    private fun isSuitableActivityForDialog(activity: Activity): Boolean {
        val activityName = activity.javaClass.simpleName
        YZJLog.debug(logTag, "isSuitableActivityForDialog: 当前Activity=$activityName")

        // This is a type check, so subclasses of these activities are also treated as unsuitable.
        val isSuitable = when (activity) {
            is com.melvenix.android.ui.activity.StartActivity,  // 欢迎页
            is com.melvenix.android.ui.push.PushActivity -> false // PushActivity
            else -> true
        }

        YZJLog.debug(logTag, "isSuitableActivityForDialog: 是否适合显示弹框=$isSuitable")
        return isSuitable
    }

    /**
     * 检查当前时间是否在指定的时间范围内
     * @param currentTime 当前时间 "15:00"
     * @param timeRange 时间范围，格式必须包含一个"-"分隔符，例如："15:00-19:00" 或 "20:00-02:00"
     * @return 是否在范围内
     */
    private fun isTimeInRange(currentTime: String, timeRange: String): Boolean {
        try {
            YZJLog.debug(logTag, "isTimeInRange: 开始检查时间范围 - currentTime=$currentTime, timeRange=$timeRange")

            // 解析时间范围字符串，直接按"-"分割
            val parts = timeRange.split("-")

            // 确保分割后有两个或三个部分
            if (parts.size != 2 && parts.size != 3) {
                YZJLog.error(logTag, "isTimeInRange: 时间范围格式错误，必须包含一个'-'分隔符 - $timeRange")
                return false
            }

            // Only the first two parts are compared. A third part, when present, is ignored.
            val startTime = parts[0].trim()
            val endTime = parts[1].trim()

            // 转换为分钟数进行比较
            val currentMinutes = parseTimeToMinutes(currentTime)
            val startMinutes = parseTimeToMinutes(startTime)
            val endMinutes = parseTimeToMinutes(endTime)

            // 任一时间解析失败都直接返回false
            if (currentMinutes == -1) {
                YZJLog.error(logTag, "isTimeInRange: 当前时间解析失败 - $currentTime")
                return false
            }
            if (startMinutes == -1) {
                YZJLog.error(logTag, "isTimeInRange: 开始时间解析失败 - $startTime")
                return false
            }
            if (endMinutes == -1) {
                YZJLog.error(logTag, "isTimeInRange: 结束时间解析失败 - $endTime")
                return false
            }

            // 判断是否跨天：如果开始时间大于结束时间，说明跨天
            // 例如：20:00-02:00（开始时间 > 结束时间，需要跨天检测）
            // 例如：14:10-16:00（开始时间 < 结束时间，不需要跨天检测）
            val isCrossDay = startMinutes > endMinutes
            YZJLog.debug(
                logTag,
                "isTimeInRange: 时间解析结果 - currentMinutes=$currentMinutes, startMinutes=$startMinutes, endMinutes=$endMinutes, isCrossDay=$isCrossDay"
            )

            val result = if (isCrossDay) {
                // 跨天时间范围：20:00-02:00
                // 包含从开始时间到23:59，以及从00:00到结束时间
                val inRange = currentMinutes >= startMinutes || currentMinutes <= endMinutes
                YZJLog.debug(logTag, "isTimeInRange: 跨天范围检查 - currentMinutes($currentMinutes) >= startMinutes($startMinutes) || currentMinutes($currentMinutes) <= endMinutes($endMinutes) = $inRange")
                inRange
            } else {
                // 非跨天时间范围：14:10-16:00
                val inRange = currentMinutes >= startMinutes && currentMinutes <= endMinutes
                YZJLog.debug(logTag, "isTimeInRange: 非跨天范围检查 - currentMinutes($currentMinutes) >= startMinutes($startMinutes) && currentMinutes($currentMinutes) <= endMinutes($endMinutes) = $inRange")
                inRange
            }
            YZJLog.debug(logTag, "isTimeInRange: 时间范围检查结果 - $result")
            return result
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(logTag, "isTimeInRange: 处理时间范围时发生异常 - currentTime=$currentTime, timeRange=$timeRange", e)
            return false
        }
    }

    /**
     * 记录自动打卡结果
     */
    private fun trackSignInResult(
        isSuccess: Boolean,
        errorReason: String = "",
        isFromAlarm: Boolean = false,
        isFromGeofence: Boolean = false,
        location: KDLocation? = null,
        pointId: String = "",
        context: Context? = null,
        triggerType: String = "",
        centerName: String = ""
    ) {
        try {
            // 计算是否是自动打卡（闹钟或围栏触发都算自动打卡）
            val isAutoSign = isFromAlarm || isFromGeofence
            // 获取签到时间段（自动打卡和极速打卡都需要）
            val timeRangeMap = getTimeRangeMap(isAutoSign)
            // Missing keys are passed on as empty strings, not left out.
            val workIn = timeRangeMap["workIn"] ?: ""
            val workOut = timeRangeMap["workOut"] ?: ""

            if (isAutoSign) {
                // 判断触发类型：指定时间点（闹钟）、WiFi围栏、Cell围栏或经纬度围栏
                // 使用 SystemGeofenceManager 判断 pointId 是否是 WiFi 围栏或 Cell 围栏
                val isFromWifiGeofence = com.galvonex.checkin.auto.SystemGeofenceManager.isWifiFenceId(pointId)
                val isFromCellGeofence = com.galvonex.checkin.auto.SystemGeofenceManager.isCellFenceId(pointId)

                // Order matters. The alarm flag wins over any geofence flag, and a WiFi fence id
                // is checked before a Cell fence id.
                val geofenceType = when {
                    isFromAlarm -> "指定时间点" // 闹钟触发
                    isFromWifiGeofence -> "WiFi围栏" // WiFi围栏触发
                    isFromCellGeofence -> "Cell围栏" // Cell围栏触发
                    else -> "经纬度围栏" // GPS围栏触发
                }

                YZJLog.debug(logTag, "trackSignInResult: 自动打卡埋点 - isSuccess=$isSuccess, isFromAlarm=$isFromAlarm, isFromGeofence=$isFromGeofence, isFromWifiGeofence=$isFromWifiGeofence, isFromCellGeofence=$isFromCellGeofence (通过pointId判断), geofenceType=$geofenceType, pointId=$pointId")

                // 确定触发类型（用于埋点记录）
                val actualTriggerType = if (isFromGeofence && context != null && pointId.isNotEmpty()) {
                    // A passed "入圈" or "出圈" always wins. Any other non-empty value is used only
                    // for WiFi and Cell fences. Lat/long fences work it out themselves.
                    if (triggerType.isNotEmpty() && (triggerType == "入圈" || triggerType == "出圈")) {
                        // 使用传入的triggerType
                        YZJLog.debug(logTag, "trackSignInResult: 使用传入的触发类型 - pointId=$pointId, triggerType=$triggerType")
                        triggerType
                    } else if (!isFromWifiGeofence && !isFromCellGeofence) {
                        // 经纬度围栏：判断是入圈还是出圈
                        determineGeofenceTriggerType(context, pointId, triggerType)
                    } else {
                        // WiFi围栏和Cell围栏：使用传入的triggerType，没有则使用默认值
                        YZJLog.debug(
                            logTag,
                            "trackSignInResult: ${if (isFromWifiGeofence) "WiFi围栏" else "Cell围栏"} 触发，使用传入的triggerType或默认值"
                        )
                        if (triggerType.isNotEmpty()) triggerType else "入圈" // 默认值
                    }
                } else {
                    // 其它情况统一为"定点"
                    "定点"
                }

                // 获取围栏点信息
                val geofencePoint = getGeofencePointForTracking(context, isFromGeofence, isFromAlarm, isFromWifiGeofence, isFromCellGeofence, pointId, location)

                // 获取中心点坐标
                val centLatLong = geofencePoint?.let {
                    "${it.latitude},${it.longitude}"
                } ?: ""

                // 获取实际定位坐标
                val actualLatLong = location?.let { "${it.latitude},${it.longitude}" } ?: ""

                // 计算定位误差（米）
                val centerDistance = if (geofencePoint != null && location != null) {
                    // toInt truncates toward zero, so 12.9 m is recorded as "12". The value stays
                    // empty when either the fence point or the location is missing.
                    val distance = distanceMeters(
                        location.latitude,
                        location.longitude,
                        geofencePoint.latitude,
                        geofencePoint.longitude
                    )
                    distance.toInt().toString()
                } else {
                    ""
                }

                // 外圈误差
                val outRadius = geofencePoint?.radius?.toInt()?.toString() ?: ""

                // 内圈误差
                val inRadius = geofencePoint?.innerRadius?.toInt()?.toString() ?: ""

                // 根据围栏类型来决定trigMethodValue
                val trigMethodValue = when {
                    isFromAlarm -> "指定时间点"
                    isFromWifiGeofence -> "WiFi围栏-$actualTriggerType"
                    isFromCellGeofence -> "Cell围栏-$actualTriggerType"
                    else -> "经纬度围栏-$actualTriggerType"
                }

                YZJLog.debug(logTag, "trackSignInResult: 自动打卡埋点参数 - trigMethod=$trigMethodValue, geofenceType=$geofenceType, centLatLong=$centLatLong, actualLatLong=$actualLatLong, centerDistance=$centerDistance, outRadius=$outRadius, inRadius=$inRadius, centerName=$centerName")

                SensorsManager.SignInModule.trackFastCheckIn(
                    "自动打卡",
                    isSuccess,
                    workIn,
                    workOut,
                    trigMethodValue,
                    "", // timeInterval 自动打卡为空
                    errorReason,
                    centLatLong,
                    actualLatLong,
                    centerDistance,
                    outRadius,
                    inRadius,
                    centerName
                )
            } else {
                // 其它类型
                val timeInterval = intervalTime
                    ?: SignInAppPrefs.getInstance().getString("intervalTime", "").also {
                        intervalTime = it
                    }

                YZJLog.debug(logTag, "trackSignInResult: 极速打卡埋点 - isSuccess=$isSuccess, workTime=$workIn, offDutyTime=$workOut, timeInterval=$timeInterval, errorReason=$errorReason, centerName=$centerName")

                SensorsManager.SignInModule.trackFastCheckIn(
                    "极速打卡",
                    isSuccess,
                    workIn,
                    workOut,
                    "极速打卡", // trigMethod 即时打卡固定为"极速打卡"
                    timeInterval,
                    errorReason,
                    "", // centLatLong 极速打卡为空
                    "", // actualLatLong 极速打卡为空
                    "", // centerDistance 极速打卡为空
                    "", // outRadius 极速打卡为空
                    "", // inRadius 极速打卡为空
                    centerName
                )
            }
        } catch (e: Exception) {
            // Exceptions thrown while tracking are logged and not rethrown, so the caller's
            // sign-in flow is unaffected.
            YZJLog.error(logTag, "trackSignInResult: 埋点调用异常: ${e.message}")
        }

    }

    /**
     * 判断上班时间范围是否已经标记为“本日不再重试”
     */
    private fun isWorkInNoRetryToday(): Boolean {
        // This uses the device clock, not server time. It matches only when the stored date string
        // equals today's "yyyy-MM-dd".
        val currentDate = dateFormat.format(Date())
        val lastNoRetryDate = SignInAppPrefs.getInstance().getString("workInNoRetryDate", "")
        return currentDate == lastNoRetryDate
    }

    /**
     * 判断下班时间范围是否已经标记为“本日不再重试”
     */
    private fun isWorkOutNoRetryToday(): Boolean {
        val currentDate = dateFormat.format(Date())
        val lastNoRetryDate = SignInAppPrefs.getInstance().getString("workOutNoRetryDate", "")
        return currentDate == lastNoRetryDate
    }

    /**
     * 判断上班时间范围是否已签到
     */
    private fun isWorkInSignedIn(): Boolean {
        // This reads false when the flag was never stored.
        return SignInAppPrefs.getInstance().getBoolean("workInSigninStatus", false)
    }

    /**
     * 更新签到状态（共用状态变量）
     */
    private fun updateSignInStatus(isAutoSign: Boolean) {
        // The flag keys do not depend on isAutoSign, so both modes read and write the same status.
        // NONE writes nothing.
        val currentTimeRange = getCurrentTimeRange(isAutoSign)
        val configType = if (isAutoSign) "自动打卡" else "极速打卡"

        YZJLog.debug(logTag, "updateSignInStatus: 当前时间范围=$currentTimeRange, isAutoSign=$isAutoSign, configType=$configType")

        when (currentTimeRange) {
            TimeRange.WORK_IN -> {
                YZJLog.debug(logTag, "updateSignInStatus: 更新${configType} 上班签到状态为已签到（共用状态）")
                // 同时更新自动打卡和即时打卡的状态
                SignInAppPrefs.getInstance().putBoolean("workInSigninStatus", true)
            }

            TimeRange.WORK_OUT -> {
                YZJLog.debug(logTag, "updateSignInStatus: 更新${configType} 下班签到状态为已签到（共用状态）")
                // 同时更新自动打卡和即时打卡的状态
                SignInAppPrefs.getInstance().putBoolean("workOutSigninStatus", true)
            }

            TimeRange.NONE -> {
                YZJLog.debug(logTag, "updateSignInStatus: 不在时间范围内，不更新状态")
            }
        }
    }

    companion object {
        private lateinit var logTag: String
    }

}
