package com.galvonex.checkin

import android.content.Context
import android.text.TextUtils
import com.dornemex.eas.eclite.model.Me
import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.checkin.data.GeofencePoint
import com.galvonex.checkin.data.SignInConfigData
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.NetWorkManager
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.SignInConfigRequest
import com.galvonex.request.SignInQuickRequest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

class SignInTimeRangeManager {

    companion object {
        // 日志标签
        private lateinit var logTag: String
    }

    /**
     * NONE covers three cases: the switch is off, there is no local range, or the time is outside
     * both ranges.
     */
    enum class TimeRange {
        WORK_IN,
        WORK_OUT,
        NONE
    }

    private var cachedConfig: String? = null
    @Volatile private var autoTimeRangeCache: Map<String, String>? = null
    @Volatile private var timeRangeCache: Map<String, String>? = null
    @Volatile private var intervalTime: String? = null
    @Volatile private var autoIntervalTime: String? = null
    @Volatile private var autoConfigData: String? = null
    @Volatile private var lastApiRequestHour: String? = null // 最后一次请求的小时（格式：yyyy-MM-dd-HH）

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    private val mutex = Mutex()

    // 打卡状态标志
    private var autoSignEnabled = false

    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val hourFormat = SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault())

    // 缓存极速打卡开关状态
    @Volatile private var cachedHour: Int = -1
    @Volatile private var autoSignInEnabled: Int = -1 // 缓存自动打卡开关状态

    /**
     * 从API请求时间范围配置并解析
     *
     * @return true表示请求成功，false表示请求失败或发生异常
     */
    private suspend fun requestTimeRangeFromApi(context: Context): Boolean =
        withContext(OCDDispatchers.httpDispatcher) {
            YZJLog.debug(logTag, "requestTimeRangeFromApi: 开始请求时间范围API")
            try {
                val jobNo = Me.get().jobNo
                val request = SignInConfigRequest(jobNo)
                // This runs on the network dispatcher. Any exception is caught below and reported
                // as false.
                val response = NetManager.getInstance().execute(request)
                YZJLog.debug(logTag, "requestTimeRangeFromApi: API响应 isSuccess=${response.isSuccess}")
                if (response.isSuccess) {
                    val configData: SignInConfigData? = response.result
                    YZJLog.debug(logTag, "requestTimeRangeFromApi: API返回数据 configData=$configData")
                    if (configData != null) {
                        val parsed = parseTimeRangeConfig(configData, context)
                        YZJLog.debug(logTag, "requestTimeRangeFromApi: 解析结果=$parsed")
                    } else {
                        YZJLog.error(logTag, "requestTimeRangeFromApi: API返回数据为空")
                    }
                    // A successful response returns true even when its data is null or parsing
                    // yields nothing; only a failed response or an exception gives false.
                    return@withContext true
                }
                YZJLog.error(logTag, "requestTimeRangeFromApi: API请求失败")
                false
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(logTag, "requestTimeRangeFromApi: 请求过程中发生异常: ${e.message}", e)
                false
            }
        }

    /**
     * 确定围栏触发类型，未传入有效值时默认为"入圈"
     */
    private fun determineGeofenceTriggerType(context: Context, pointId: String, triggerType: String): String {
        // Only the exact labels "入圈" and "出圈" pass through. Anything else, including empty,
        // becomes "入圈".
        if (triggerType.isNotEmpty() && (triggerType == "入圈" || triggerType == "出圈")) {
            YZJLog.debug(logTag, "determineGeofenceTriggerType: 使用传入的触发类型 - pointId=$pointId, triggerType=$triggerType")
            return triggerType
        }
        YZJLog.debug(logTag, "determineGeofenceTriggerType: 未传入有效的triggerType，使用默认值'入圈' - pointId=$pointId")
        return "入圈"
    }

    /**
     * 按时间范围是否跨天重置对应类型的签到状态
     */
    private fun resetSignInStatusForType(typeLabel: String, timeRange: String, lastSignTime: String, prefKey: String) {
        val isCrossDay = isCrossDayTimeRange(timeRange)
        YZJLog.debug(logTag, "resetSignInStatusForType: $typeLabel 时间范围跨天检测结果=$isCrossDay")
        // A range that is not cross-day always clears the flag. A cross-day range clears it only
        // when shouldResetCrossDaySignIn allows it.
        if (isCrossDay) {
            if (shouldResetCrossDaySignIn(timeRange, lastSignTime)) {
                YZJLog.debug(logTag, "resetSignInStatusForType: $typeLabel 跨天时间范围需要重置签到状态")
                SignInAppPrefs.getInstance().putBoolean(prefKey, false)
            } else {
                YZJLog.debug(logTag, "resetSignInStatusForType: $typeLabel 跨天时间范围不需要重置签到状态")
            }
        } else {
            YZJLog.debug(logTag, "resetSignInStatusForType: $typeLabel 时间范围非跨天，重置签到状态")
            SignInAppPrefs.getInstance().putBoolean(prefKey, false)
        }
    }

    /**
     * 格式化API返回的时间字符串
     * @param time API返回的时间字符串
     * @return 格式化后的时间字符串，格式为 "HH:mm"
     */
    private fun formatApiTime(time: String): String {
        // Empty, unparseable or failing input all yield the current HH:mm, so callers always get a
        // time string.
        if (time.isEmpty()) {
            YZJLog.debug(logTag, "formatApiTime: 时间字符串为空，使用当前时间")
            return hourMinute
        }

        return try {
            // Fresh formatter instances are created on every call, so these are never shared
            // across threads. For example, a time part of 08:30:15 yields "08:30", with the
            // seconds dropped.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val outputFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
            val date = inputFormat.parse(time)
            
            if (date != null) {
                val formattedTime = outputFormat.format(date)
                YZJLog.debug(logTag, "formatApiTime: 成功格式化时间 $time -> $formattedTime")
                formattedTime
            } else {
                YZJLog.warn(logTag, "formatApiTime: 解析时间失败，使用当前时间")
                hourMinute
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(logTag, "formatApiTime: 格式化时间异常: $time", e)
            hourMinute
        }
    }

    /**
     * 保存待显示的失败弹框信息到本地
     * @param context 上下文
     * @param outTrackId 失败消息
     * @param errorCode 错误代码
     * @param isAutoSign 是否自动打卡
     */
    private fun savePendingFailureDialog(context: Context, outTrackId: String?, errorCode: String?, isAutoSign: Boolean) {
        YZJLog.debug(logTag, "savePendingFailureDialog: 保存待显示的失败弹框信息，outTrackId=$outTrackId, errorCode=$errorCode, isAutoSign=$isAutoSign")
        // The map is saved as its toString() text, for example {outTrackId=x, errorCode=null,
        // isAutoSign=true}. Null values are written as the text "null".
        val failureData = mapOf(
            "outTrackId" to outTrackId,
            "errorCode" to errorCode,
            "isAutoSign" to isAutoSign.toString()
        )
        SignInAppPrefs.getInstance().putString("pendingFailureDialog", failureData.toString())
    }

    private val space: String
        get() = " "

    /**
     * 保存待显示的成功弹框信息到本地
     * @param address 地址
     * @param signInTime 签到时间
     * @param isAutoCheckIn 是否是自动打卡
     */
    private fun savePendingSuccessDialog(address: String?, signInTime: String?, isAutoCheckIn: Boolean) {
        YZJLog.debug(logTag, "savePendingSuccessDialog: 保存待显示的成功弹框信息，address=$address, signInTime=$signInTime, isAutoCheckIn=$isAutoCheckIn")
        // Null values become empty strings here, so the saved text never contains "null" for
        // address or time.
        val successData = mapOf(
            "address" to (address ?: ""),
            "signInTime" to (signInTime ?: ""),
            "isAutoCheckIn" to isAutoCheckIn.toString()
        )
        SignInAppPrefs.getInstance().putString("pendingSuccessDialog", successData.toString())
    }

    /**
     * 获取当前小时和分钟（格式：HH:mm）
     */
    private val hourMinute: String
        get() {
            // This uses the device clock, not the NetWorkManager time used by getCurrentTimeRange.
            val format = SimpleDateFormat("HH:mm", Locale.getDefault())
            return format.format(Date())
        }

    /**
     * 检查当前时间是否在工作时间范围内
     * 使用本地配置的时间范围，不需要联网
     *
     * @param isAutoSign 是否为自动打卡
     * @return TimeRange 枚举，表示当前时间所在的时间范围
     */
    private fun getCurrentTimeRange(isAutoSign: Boolean = false): TimeRange {
        // 缓存开关状态，避免重复读取
        val enabled = if (isAutoSign) {
            // The value -1 means the pref has not been read yet. After the first read, the value
            // stays cached in this instance, so later changes to the pref are not seen here.
            if (autoSignInEnabled == -1) {
                autoSignInEnabled = SignInAppPrefs.getInstance().getIntOrDefault("autoSigninEnabled", 0)
            }
            autoSignInEnabled
        } else {
            // cachedHour holds the "signinEnabled" switch value. Like the auto switch, it is read
            // from prefs only once.
            if (cachedHour == -1) {
                cachedHour = SignInAppPrefs.getInstance().getIntOrDefault("signinEnabled", 0)
            }
            cachedHour
        }

        val signinType = if (isAutoSign) "自动打卡" else "极速打卡"

        // 检查开关状态
        if (enabled != 1) {
            YZJLog.debug(logTag, "getCurrentTimeRange: ${signinType} 未开启")
            return TimeRange.NONE
        }

        // 获取本地时间范围配置
        val timeRangeMap = this.getTimeRangeMap(isAutoSign)
        if (timeRangeMap.isEmpty()) {
            YZJLog.debug(logTag, "getCurrentTimeRange: 本地时间范围为空 - isAutoSign=$isAutoSign")
            return TimeRange.NONE
        }

        // 获取当前时间
        val currentTime: Long = NetWorkManager.getInstance().getCurrentTimeMillis()
        // The current time comes from NetWorkManager rather than Date(), unlike hourMinute.
        val currentTimeStr = this.timeFormat.format(Date(currentTime))
        YZJLog.debug(logTag, "getCurrentTimeRange: 当前时间=$currentTimeStr")

        // 直接获取上班和下班时间范围
        val workInTimeRange = timeRangeMap["workIn"]
        val workOutTimeRange = timeRangeMap["workOut"]

        YZJLog.debug(logTag, "getCurrentTimeRange: 上班范围=$workInTimeRange, 下班范围=$workOutTimeRange")
        // 检查是否在上班时间范围内
        if (workInTimeRange != null && isTimeInRange(currentTimeStr, workInTimeRange)) {
            YZJLog.debug(logTag, "getCurrentTimeRange: 当前时间在上班范围内")
            return TimeRange.WORK_IN
        }

        // 检查是否在下班时间范围内
        if (workOutTimeRange != null && isTimeInRange(currentTimeStr, workOutTimeRange)) {
            YZJLog.debug(logTag, "getCurrentTimeRange: 当前时间在下班范围内")
            return TimeRange.WORK_OUT
        }

        YZJLog.debug(logTag, "getCurrentTimeRange: 当前时间不在任何范围内")
        return TimeRange.NONE
    }

    /**
     * 保存最后一次请求API的小时到本地
     */
    private fun saveTimeRangeToLocal() {
        // 保存请求的小时（格式：yyyy-MM-dd-HH）
        val requestHour = hourFormat.format(Date(NetWorkManager.getInstance().getCurrentTimeMillis()))
        SignInAppPrefs.getInstance().putString("lastApiRequestHour", requestHour)
        lastApiRequestHour = requestHour

        // Saving the request hour also turns autoSignEnabled on.
        autoSignEnabled = true

        YZJLog.debug(logTag, "saveTimeRangeToLocal: 保存最后请求小时=$requestHour")
    }

    /**
     * 设置极速打卡的GPS坐标
     */
    private fun setGeofenceLocationForRequest(
        request: SignInQuickRequest,
        context: Context,
        useGeofence: Boolean,
        pointId: String,
        location: KDLocation?
    ) {
        // The geofence path needs both the flag and a non-empty pointId. Otherwise the nearest
        // fence to the current fix is used.
        if (useGeofence && !TextUtils.isEmpty(pointId)) {
            val geofenceCoords = getGeofenceCoordinates(context, pointId, location)
            if (geofenceCoords != null) {
                // The triple is (id, latitude, longitude), so second is the latitude and third is
                // the longitude.
                val latitude = geofenceCoords.second
                val longitude = geofenceCoords.third

                request.setLocLongitude(longitude)
                request.setLocLatitude(latitude)

                YZJLog.debug(
                    logTag, "setGeofenceLocationForRequest: 设置围栏经纬度 - 经度=$longitude, 纬度=$latitude"
                )
            } else {
                YZJLog.warn(logTag, "setGeofenceLocationForRequest: 无法获取围栏经纬度，使用当前定位信息")

                // 如果无法获取围栏坐标，使用当前定位信息
                if (location != null) {
                    request.setLocLongitude(location.longitude)
                    request.setLocLatitude(location.latitude)
                }
            }
        } else {
            if (location != null) {
                // 从闹钟触发打卡，需要根据当前经纬度查找最近的围栏点
                val nearestGeofencePoint = findNearestGeofencePoint(
                    context, location.latitude, location.longitude
                )

                val geofencePointLatitude = nearestGeofencePoint?.latitude
                val geofencePointLongitude = nearestGeofencePoint?.longitude
                YZJLog.debug(
                    logTag,
                    "setGeofenceLocationForRequest: 从闹钟触发打卡，根据当前经纬度查找最近的围栏点 - 最近围栏纬度=$geofencePointLatitude, 最近围栏经度=$geofencePointLongitude"
                )

                // Without a nearest point, the coordinates stay unset. This branch never falls
                // back to the raw location.
                if (nearestGeofencePoint != null) {
                    request.setLocLongitude(nearestGeofencePoint.longitude)
                    request.setLocLatitude(nearestGeofencePoint.latitude)
                }
            } else {
                YZJLog.warn(
                    logTag, "setGeofenceLocationForRequest: 从闹钟触发打卡，但定位信息为空"
                )
            }
        }
    }

    /**
     * 获取围栏点的经纬度信息
     */
    private fun getGeofenceCoordinates(
        context: Context,
        pointId: String,
        location: KDLocation?
    ): Triple<String, Double, Double>? {
        if (pointId.isEmpty()) {
            return null
        }

        // 先检查是否为WiFi或Cell围栏ID
        val geofenceManager = SystemGeofenceManager.Companion
        val isWifi = geofenceManager.isWifiFenceId(pointId)
        val isCell = geofenceManager.isCellFenceId(pointId)
        
        // WiFi is checked before Cell, so an ID matching both is handled as WiFi.
        if (isWifi) {
            // WiFi围栏标识，从fenceId中解析经纬度
            val parsedFence = geofenceManager.parseWifiFenceId(pointId)
            if (parsedFence != null) {
                val (fencePointId, latitude, longitude) = parsedFence
                YZJLog.debug(logTag, "getGeofenceCoordinates: WiFi围栏，从fenceId解析经纬度 - pointId=$fencePointId, 纬度=$latitude, 经度=$longitude")
                // The returned id is the one parsed out of the fence ID. The fallback below keeps
                // the raw pointId.
                return Triple(fencePointId, latitude, longitude)
            } else {
                YZJLog.warn(logTag, "getGeofenceCoordinates: WiFi围栏ID解析失败，使用当前定位信息")
                return if (location != null) {
                    Triple(pointId, location.latitude, location.longitude)
                } else {
                    null
                }
            }
        }
        
        if (isCell) {
            // Cell围栏标识，从fenceId中解析经纬度
            val parsedFence = geofenceManager.parseCellFenceId(pointId)
            if (parsedFence != null) {
                val (fencePointId, latitude, longitude) = parsedFence
                YZJLog.debug(logTag, "getGeofenceCoordinates: Cell围栏，从fenceId解析经纬度 - pointId=$fencePointId, 纬度=$latitude, 经度=$longitude")
                return Triple(fencePointId, latitude, longitude)
            } else {
                YZJLog.warn(logTag, "getGeofenceCoordinates: Cell围栏ID解析失败，使用当前定位信息")
                return if (location != null) {
                    Triple(pointId, location.latitude, location.longitude)
                } else {
                    null
                }
            }
        }

        // 经纬度围栏，返回围栏点的经纬度
        val geofencePoint = findGeofencePoint(context, pointId)
        return if (geofencePoint != null) {
            YZJLog.debug(
                logTag,
                "getGeofenceCoordinates: 经纬度围栏，获取围栏点经纬度 - pointId=$pointId, 纬度=${geofencePoint.latitude}, 经度=${geofencePoint.longitude}"
            )
            Triple(
                pointId, geofencePoint.latitude, geofencePoint.longitude
            )
        } else {
            YZJLog.warn(logTag, "getGeofenceCoordinates: 无法找到围栏点 pointId=$pointId，使用当前位置")
            if (location != null) {
                Triple(pointId, location.latitude, location.longitude)
            } else {
                null
            }
        }
    }

    /**
     * 查找围栏点
     */
    private fun findGeofencePoint(context: Context, pointId: String): GeofencePoint? {
        // An empty id returns null without querying SystemGeofenceManager.
        if (pointId.isEmpty()) {
            return null
        }
        
        // 高德围栏功能已下线，从SystemGeofenceManager获取围栏点
        val geofencePoint = SystemGeofenceManager.Companion.getInstance().findGeofencePoint(context, pointId)
        if (geofencePoint == null) {
            YZJLog.warn(logTag, "高德围栏功能已下线，无法从高德围栏获取围栏点: pointId=$pointId")
        }
        return geofencePoint
    }
}
