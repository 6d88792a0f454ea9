package com.galvonex.checkin

import android.content.Context
import com.galvonex.checkin.data.TimeWindow
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.NetWorkManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex

class SignInTimeRangeManager private constructor() {

    companion object {
        private var LOG_TAG = SignInTimeRangeManager::class.java.simpleName
    }

    // 普通打卡开关配置缓存（-1: 未初始化, 0: 禁用, 1: 启用）- GPS/WiFi签到
    @Volatile
    private var autoSignInEnabled = -1

    // 自动打卡定位开关配置缓存（-1: 未初始化）
    @Volatile
    private var autoSignLocationEnabled = -1

    // 配置请求状态，每到新的一小时重置为 false
    private var autoSignEnabled = false

    private var cachedValue: String? = null

    // 流程间隔时间 - 控制运行签到流程的时间间隔
    @Volatile
    private var intervalTime: String? = null

    // 自动打卡流程间隔时间 - 控制自动打卡流程的执行时间间隔
    @Volatile
    private var autoIntervalTime: String? = null

    // 自动打卡时间范围缓存（上班和下班时间范围）
    @Volatile
    private var autoTimeRangeCache: Map<String, String>? = null

    // 时间范围字符串缓存
    @Volatile
    private var timeRangeCache: Map<String, String>? = null

    // ========== 协程作用域和同步机制 ==========

    // 协程作用域：使用 SupervisorJob 确保异常隔离
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())

    // 互斥锁
    private val mutex = Mutex()

    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    // 配置请求日期检测
    @Volatile
    private var autoConfigData: String? = null
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())


    // 配置请求小时检测（用于按小时重置配置请求状态）
    @Volatile
    private var lastApiRequestHour: String? = null
    private val hourFormat = SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault())

    // 按天检测并重置签到状态，按小时重置配置请求标记
    private fun checkResetIfNeeded() {
        // 获取当前日期
        val currentDate = dateFormat.format(Date())

        // 获取上次请求的日期（从缓存或 SharedPreferences 读取）
        val lastRequestDate = autoConfigData
            ?: SignInAppPrefs.getInstance().getStringOrDefault("lastApiRequestDate", "")
                .also { autoConfigData = it }

        YZJLog.debug(LOG_TAG, "checkAndResetSignInStatusIfNeeded: today=$currentDate, lastRequestDate=$lastRequestDate")

        // A missing stored date counts as a new day, so the first check after install, or after
        // the key is cleared, always runs resetSignInStatus.
        if (currentDate != lastRequestDate) {
            // 新的一天，需要重置缓存
            YZJLog.debug(LOG_TAG, "checkAndResetSignInStatusIfNeeded: 检测到新的一天，重置签到状态")

            // 保存当前日期
            SignInAppPrefs.getInstance().putString("lastApiRequestDate", currentDate)
            // The cache is kept in step with prefs so the next call compares without reading prefs
            // again.
            autoConfigData = currentDate

            resetSignInStatus()
        } else {
            YZJLog.debug(LOG_TAG, "checkAndResetSignInStatusIfNeeded: 同一天，不需要重置签到状态")
        }

        // 按时重置配置请求标记 - 检测是否到新的一小时，到了则重置 autoSignEnabled 为 false
        val currentHour = hourFormat.format(Date(NetWorkManager.getInstance().getServerTime()))
        val lastRequestHour = lastApiRequestHour
            ?: SignInAppPrefs.getInstance().getStringOrDefault("lastApiRequestHour", "")
                .also { lastApiRequestHour = it }

        // The hour comes from server time but the day check above uses the device clock, so near
        // midnight or with a skewed clock the two checks can disagree. A missing stored hour
        // counts as a new hour and clears autoSignEnabled.
        if (currentHour != lastRequestHour) {
            YZJLog.debug(LOG_TAG, "onEnterForegroundInternal: 检测到新的一小时，重置配置请求状态 - currentHour=$currentHour, lastRequestHour=$lastRequestHour")
            autoSignEnabled = false
        }

    }

    /**
     * 解析时间范围字符串（HH:mm-HH:mm 或 HH:mm:ss-HH:mm:ss）
     *
     * @param timeRange 时间范围字符串
     * @return Triple<start_minutes, end_minutes, is_valid>
     */
    private fun parseTimeRange(timeRange: String): Triple<Int, Int, Boolean> {
        // 空字符串检查
        if (timeRange.isEmpty()) {
            YZJLog.debug(LOG_TAG, "parseTimeRange: 时间范围为空")
            return Triple(0, 0, false)
        }

        return try {
            val parts = timeRange.split("-")
            // A third part (for example "08:00-09:00-x") is accepted and ignored. No order is
            // enforced: "22:00-06:00" gives start 1320 and end 360, so callers must handle end <
            // start.
            if (parts.size == 2 || parts.size == 3) {
                val startTime = parts[0].trim()
                val endTime = parts[1].trim()
                YZJLog.debug(LOG_TAG, "parseTimeRange: 开始解析时间范围 - startTime=$startTime, endTime=$endTime")

                // Seconds are dropped, so "08:00:59" and "08:00" both give 480.
                val startMinutes = parseTimeToMinutes(startTime)
                val endMinutes = parseTimeToMinutes(endTime)

                // 开始或结束时间格式错误时，返回无效结果
                when {
                    startMinutes == -1 -> {
                        YZJLog.error(LOG_TAG, "parseTimeRange: 开始时间解析失败 - $startTime")
                        return Triple(0, 0, false)
                    }
                    endMinutes == -1 -> {
                        YZJLog.error(LOG_TAG, "parseTimeRange: 结束时间解析失败 - $endTime")
                        return Triple(0, 0, false)
                    }
                    else -> {
                        YZJLog.debug(LOG_TAG, "parseTimeRange: 时间范围解析成功 - startMinutes=$startMinutes, endMinutes=$endMinutes")
                        return Triple(startMinutes, endMinutes, true)
                    }
                }
            } else {
                // 格式不对，报错并使用默认值
                YZJLog.error(LOG_TAG, "parseTimeRange: 时间范围格式错误，必须包含一个'-'分隔符 - $timeRange")
                return Triple(0, 0, false)
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(LOG_TAG, "parseTimeRange: 解析时间范围时发生异常 - $timeRange", e)
            return Triple(0, 0, false)
        }
    }

    /**
     * 解析时间字符串（HH:mm:ss 或 HH:mm 格式）
     *
     * @param timeString 时间字符串
     * @return Pair<小时, 分钟>
     */
    private fun parseTimeString(timeString: String): Pair<Int, Int> {
        return try {
            val parts = timeString.split(":")
            if (parts.size >= 2) {
                val hour = parts[0].toInt()
                val minute = parts[1].toInt()

                // Parts beyond the second are ignored. Any failure returns (-1, -1), never a
                // partial pair.
                if (hour !in 0..23 || minute !in 0..59) {
                    YZJLog.error(LOG_TAG, "parseTimeString: 时间值无效 - hour=$hour, minute=$minute")
                    return Pair(-1, -1)
                }

                Pair(hour, minute)
            } else {
                YZJLog.error(LOG_TAG, "parseTimeString: 时间格式错误 - $timeString")
                Pair(-1, -1)
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(LOG_TAG, "parseTimeString: 解析时间失败 - $timeString", e)
            Pair(-1, -1)
        }
    }

    /**
     * 检查是否达到配置的时间间隔
     *
     * @return true: 可以执行, false: 跳过执行
     */
    private fun checkSignInProcessInterval(isAutoSign:Boolean): Boolean {
        val currentTime = System.currentTimeMillis()

        // 根据打卡类型选择上次执行时间的存储键
        val lastProcessTimeKey = if(isAutoSign){"autoSigninLastProcessTime"}else{ "lastSigninProcessTime"}
        val spUtils = SignInAppPrefs.getInstance()
        val lastProcessTime =
            spUtils.getLongOrDefault(lastProcessTimeKey, 0L)

        // 获取配置的间隔时间（分钟），没有则用默认值5分钟
        val intervalMinutes = if (isAutoSign) {
            // An empty result is cached too, so prefs are read once per key until clearCache sets
            // the field back to null. Later prefs writes are not seen before that.
            autoIntervalTime ?: run {
                var configIntervalMinutes = spUtils.getStringOrDefault( "autoSigninIntervalTime","")
                autoIntervalTime = configIntervalMinutes
                configIntervalMinutes
            }
        }else{
            intervalTime ?: run {
                // intervalTime 不存在，先从 SP 读取，如果也没有则使用默认值5分钟
                var configIntervalMinutes = spUtils.getStringOrDefault( "intervalTime", "")
                intervalTime = configIntervalMinutes
                configIntervalMinutes
            }
        }

        // 如果没有配置，默认5分钟
        // 安全地解析间隔时间，防止格式错误导致闪退
        val intervalMin: Int = if (intervalMinutes.isNotEmpty()==true) {
            // Only an empty or non-numeric value falls back to 5. Zero or a negative number is
            // used as is, which lets every call pass the interval check.
            try {
                intervalMinutes.toInt()
            } catch (e: NumberFormatException) {
                YZJLog.warn(LOG_TAG, "checkSignInProcessInterval: intervalTime格式错误，使用默认值5分钟")
                5
            }
        } else {
            YZJLog.debug(LOG_TAG, "checkSignInProcessInterval: 未配置intervalTime，使用默认值5分钟")
            5
        }

        // The 1000L makes the product a Long. For example, 5 minutes gives 300000 ms.
        val intervalMs = intervalMin * 60 * 1000L

        // 计算距离上次执行的时间
        val timeSinceLastProcess = currentTime - lastProcessTime

        val debugSignInTime = if(isAutoSign){"自动打卡"}else{"极速打卡"}
        YZJLog.debug(LOG_TAG, "checkSignInProcessInterval: $debugSignInTime 签到流程间隔时间=${intervalMin}分钟，距离上次执行=${timeSinceLastProcess / 1000 / 60}分钟")

        // 检查是否达到间隔时间
        return when {
            // This method only reads the stored time. A missing value reads as 0, so the first run
            // always passes. A stored time later than now (clock moved back) also passes instead
            // of blocking until the clock catches up.
            lastProcessTime > currentTime -> {
                // 时间异常检测：如果上次执行时间大于当前时间，说明系统时间被调整过，直接允许执行
                YZJLog.warn(LOG_TAG, "checkSignInProcessInterval: 检测到时间异常，lastProcessTime=$lastProcessTime > currentTime=$currentTime，可能是系统时间被调整，重置时间戳")

                true
            }
            timeSinceLastProcess >= intervalMs -> {
                YZJLog.debug(LOG_TAG, "checkSignInProcessInterval: 签到流程间隔时间已到，可以执行")
                true
            }
            else -> {
                YZJLog.debug(LOG_TAG, "checkSignInProcessInterval: 签到流程间隔时间未到，跳过执行")
                false
            }
        }
    }

    /**
     * 解析时间字符串为分钟数（从00:00开始）
     *
     * @param timeString 时间字符串（支持HH:mm或HH:mm:ss格式）
     * @return 分钟数，-1表示解析失败
     */
    private fun parseTimeToMinutes(timeString: String): Int {
        return try {
            val parts = timeString.split(":")
            // Hour and minute need not be zero-padded: "8:5" parses to 485. A value with four or
            // more colon parts is rejected.
            if (parts.size != 2 && parts.size != 3) {
                YZJLog.error(LOG_TAG, "parseTimeToMinutes: 时间格式不支持，必须是 HH:mm 或 HH:mm:ss 格式 - $timeString")
                return -1
            }

            val hour = parts[0].toInt()
            val minute = parts[1].toInt()

            // 校验小时数（0-23）
            if (hour !in 0..23) {
                YZJLog.error(LOG_TAG, "parseTimeToMinutes: 小时数无效 - $timeString (小时: $hour)")
                return -1
            }

            // 校验分钟数（0-59）
            if (minute !in 0..59) {
                YZJLog.error(LOG_TAG, "parseTimeToMinutes: 分钟数无效 - $timeString (分钟: $minute)")
                return -1
            }

            // The result is always in 0..1439, for example 23:59 -> 1439, so -1 is never a valid
            // time.
            val totalMinutes = hour * 60 + minute
            YZJLog.debug(LOG_TAG, "parseTimeToMinutes: 解析成功 - $timeString -> ${totalMinutes}分钟")
            totalMinutes
        } catch (e: NumberFormatException) {
            YZJLog.errorWithThrowable(LOG_TAG, "parseTimeToMinutes: 数字格式错误 - $timeString", e)
            -1
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(LOG_TAG, "parseTimeToMinutes: 解析时间失败 - $timeString", e)
            -1
        }
    }

    /**
     * 解析时间窗口（List<TimeWindow>）
     *
     * @param windows 时间窗口列表
     * @param context 上下文
     */
    private fun parseTimeWindows(windows: List<TimeWindow>, context: Context) {
        YZJLog.debug(LOG_TAG, "parseTimeWindows: 开始解析时间窗口，数量=${windows.size}")

        // Each window has its own try, so one bad window does not stop the rest. A later window of
        // the same type overwrites the range an earlier one saved.
        windows.forEachIndexed { index, window ->
            try {
                val start = window.start
                val end = window.end
                val type = window.type

                YZJLog.debug(LOG_TAG, "parseTimeWindows: 窗口$index - start=$start, end=$end, type=$type")

                // 构建时间范围字符串
                when (type) {
                    "on" -> {
                        // 上班时间窗口
                        if (start.isNotEmpty() && end.isNotEmpty()) {
                            val timeRange = "$start-$end"
                            SignInAppPrefs.getInstance().putString( "startSigninTimeRange", timeRange)
                            // The cache is dropped so the next read rebuilds it from the range
                            // just saved, instead of returning the old range.
                            autoTimeRangeCache = null
                            YZJLog.debug(LOG_TAG, "parseTimeWindows: 保存上班时间范围=$timeRange")
                        }
                    }
                    "off" -> {
                        // 下班时间窗口
                        if (start.isNotEmpty() && end.isNotEmpty()) {
                            val timeRange = "$start-$end"
                            SignInAppPrefs.getInstance().putString( "endSigninTimeRange", timeRange)
                            autoTimeRangeCache = null
                            YZJLog.debug(LOG_TAG, "parseTimeWindows: 保存下班时间范围=$timeRange")
                        }
                    }
                    else -> {
                        // An unknown type is logged and skipped, so it leaves both saved ranges
                        // unchanged.
                        YZJLog.warn(LOG_TAG, "parseTimeWindows: 未知的时间类型=$type")
                    }
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(LOG_TAG, "parseTimeWindows: 解析窗口失败", e)
            }
        }
    }

    /**
     * 清除所有缓存
     */
    private fun clearCache() {
        // 清除开关配置缓存
        autoSignInEnabled = -1
        // -1 marks the switch as not loaded, separate from 0 (off) and 1 (on).
        autoSignLocationEnabled = -1

        // 清除时间范围缓存
        autoTimeRangeCache = null
        timeRangeCache = null

        // 清除流程间隔时间缓存
        intervalTime = null
        autoIntervalTime = null
        // Only the in-memory copies are cleared. The stored date and hour stay, and the next check
        // reads them back from prefs.
        autoConfigData =null
        lastApiRequestHour = null
    }


}
