package com.galvonex.checkin

import android.content.Context
import com.galvonex.checkin.data.SignInConfigData
import com.galvonex.checkin.data.TimeWindow
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import org.json.JSONArray
import org.json.JSONObject

class SignInTimeRangeManager private constructor() {
    
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the other jobs launched in
     * this scope.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    private val mutex = Mutex()
    
    // 缓存
    @Volatile private var timeRangeCache: Map<String, String>? = null
    @Volatile private var autoTimeRangeCache: Map<String, String>? = null
    @Volatile private var lastApiRequestHour: String? = null
    @Volatile private var intervalTime: String? = null // 签到流程间隔时间
    @Volatile private var autoIntervalTime: String? = null // 自动打卡流程间隔时间
    
    // 时间格式
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val hourFormat = SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault())
    
    private var cachedValue: String? = null
    
    private var autoSignEnabled: Boolean = false
    
    // 极速打卡配置缓存
    @Volatile private var signInEnabled: Int = -1 // -1表示未初始化，0表示未开启，1表示开启
    
    // 自动打卡流程配置缓存
    @Volatile private var autoSignInEnabled: Int = -1 // -1表示未初始化，0表示未开启，1表示开启
    @Volatile private var autoConfigData: String? = null
    
    /**
     * 解析并保存自动打卡配置数据
     */
    private fun parseAndSaveAutoSignInConfig(data: com.galvonex.checkin.data.SignInConfigData, context: Context): Boolean {
        
        try {
            // The enabled flag is written to prefs and the cache before any check, so a 0 from the
            // server overwrites an earlier 1 even though no windows are applied.
            YZJLog.error(TAG, "parseAndSaveAutoSignInConfig: 开始解析自动打卡配置数据 - empNo=${data.empNo}, enabled=${data.enabled}, windows=${data.windows.size}, intervalTime=${data.intervalTime}")
            
            // 保存自动打卡开启状态
            SignInAppPrefs.getInstance().putInt("autoSigninEnabled", data.enabled)
            autoSignInEnabled = data.enabled
            
            // 保存自动打卡流程间隔时间
            if (data.intervalTime.isNotEmpty()) {
                SignInAppPrefs.getInstance().putString("autoSigninIntervalTime", data.intervalTime)
                autoIntervalTime = data.intervalTime
                YZJLog.error(TAG, "parseAndSaveAutoSignInConfig: 保存自动打卡流程间隔时间=${data.intervalTime}")
            }
            
            // 保存完整的配置数据
            val configJson = JSONObject().apply {
                put("enabled", data.enabled)
                put("empNo", data.empNo)
                put("intervalTime", data.intervalTime)
                put("windows", JSONArray().apply {
                    data.windows.forEach { timeWindow ->
                        put(JSONObject().apply {
                            put("start", timeWindow.start)
                            put("end", timeWindow.end)
                            put("type", timeWindow.type)
                        })
                    }
                })
            }
            // The full config is stored whatever the enabled state, so it always reflects the last
            // response, not only the one that set the windows.
            SignInAppPrefs.getInstance().putString("autoSigninConfigData", configJson.toString())
            YZJLog.error(TAG, "parseAndSaveAutoSignInConfig: 保存完整自动打卡配置数据")
            
            // 设置时间窗口（仅在开启时设置）
            if (data.enabled == 1 && data.windows.isNotEmpty()) {
                parseAutoSignInTimeWindows(data.windows, context)
                return true
            } else {
                YZJLog.warn(TAG, "parseAndSaveAutoSignInConfig: 自动打卡未开启或没有时间窗口配置")
            }
            return false
        } catch (e: Exception) {
            // Prefs and cache writes made before the exception are kept; returning false does not
            // roll them back.
            YZJLog.errorWithThrowable(TAG, "parseAndSaveAutoSignInConfig: 解析自动打卡配置数据失败", e)
            return false // 发生异常，返回false
        }
    }
    
    /**
     * 解析并保存配置数据到SignInAppPrefs
     */
    private fun parseAndSaveSignInConfig(data: com.galvonex.checkin.data.SignInConfigData, context: Context): Boolean {
        
        // This follows the same order and rules as the auto config, but uses the sign-in keys and
        // parseTimeWindows.
        try {
            YZJLog.error(TAG, "parseAndSaveSignInConfig: 开始解析配置数据 - empNo=${data.empNo}, enabled=${data.enabled}, windows=${data.windows.size}, intervalTime=${data.intervalTime}")
            
            // 保存极速打卡开启状态
            SignInAppPrefs.getInstance().putInt("signinEnabled", data.enabled)
            signInEnabled = data.enabled
            
            // 保存签到流程间隔时间
            if (data.intervalTime.isNotEmpty()) {
                SignInAppPrefs.getInstance().putString("intervalTime", data.intervalTime)
                intervalTime = data.intervalTime // 更新缓存
                YZJLog.error(TAG, "parseAndSaveSignInConfig: 保存签到流程间隔时间=${data.intervalTime}")
            }
            
            // 保存完整的配置数据
            val configJson = JSONObject().apply {
                put("enabled", data.enabled)
                put("empNo", data.empNo)
                put("intervalTime", data.intervalTime)
                put("windows", JSONArray().apply {
                    data.windows.forEach { timeWindow ->
                        put(JSONObject().apply {
                            put("start", timeWindow.start)
                            put("end", timeWindow.end)
                            put("type", timeWindow.type)
                        })
                    }
                })
            }
            SignInAppPrefs.getInstance().putString("signinConfigData", configJson.toString())
            YZJLog.error(TAG, "parseAndSaveSignInConfig: 保存完整配置数据")
            
            // 设置时间窗口（仅在开启时设置）
            if (data.enabled == 1 && data.windows.isNotEmpty()) {
                parseTimeWindows(data.windows, context)
                return true
            } else {
                YZJLog.warn(TAG, "parseAndSaveSignInConfig: 极速打卡未开启或没有时间窗口配置")
            }
            return false
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "parseAndSaveSignInConfig: 解析配置数据失败", e)
            return false // 发生异常，返回false
        }
    }
    
    /**
     * 解析自动打卡时间窗口
     */
    private fun parseAutoSignInTimeWindows(windows: List<TimeWindow>, context: Context) {
        YZJLog.error(TAG, "parseAutoSignInTimeWindows: 开始解析自动打卡时间窗口，数量=${windows.size}")
        
        var startTime: String? = null
        var endTime: String? = null
        
        // Windows are read in list order. A later window of the same type overwrites both the
        // stored range and the alarm time taken from an earlier one.
        windows.forEachIndexed { index, window ->
            try {
                val start = window.start
                val end = window.end
                val type = window.type
                
                YZJLog.error(TAG, "parseAutoSignInTimeWindows: 窗口$index - start=$start, end=$end, type=$type")
                
                when (type) {
                    "on" -> {
                        // 上班时间，取窗口结束时间
                        if (start.isNotEmpty() && end.isNotEmpty()) {
                            // Example: an on window 08:00-09:00 and an off window 18:00-19:00 are
                            // stored as those ranges, and the alarms get start "09:00" and end
                            // "18:00".
                            val timeRange = "$start-$end"
                            SignInAppPrefs.getInstance().putString("autoSigninStartTimeRange", timeRange)
                            // 清除缓存，确保下次读取时使用新值
                            autoTimeRangeCache = null
                            // A type with no window that has both ends set leaves its time null
                            // when setupAlarmTimers is called.
                            startTime = end
                            YZJLog.error(TAG, "parseAutoSignInTimeWindows: 保存自动打卡上班时间范围=$timeRange")
                        }
                    }
                    "off" -> {
                        // 下班时间，取窗口开始时间
                        if (start.isNotEmpty() && end.isNotEmpty()) {
                            val timeRange = "$start-$end"
                            SignInAppPrefs.getInstance().putString("autoSigninEndTimeRange", timeRange)
                            // 清除缓存，确保下次读取时使用新值
                            autoTimeRangeCache = null
                            endTime = start
                            YZJLog.error(TAG, "parseAutoSignInTimeWindows: 保存自动打卡下班时间范围=$timeRange")
                        }
                    }
                    else -> {
                        YZJLog.warn(TAG, "parseAutoSignInTimeWindows: 未知的时间类型=$type")
                    }
                }
            } catch (e: Exception) {
                // The catch is per window, so a bad entry is skipped while the remaining windows
                // and the alarm setup still run.
                YZJLog.errorWithThrowable(TAG, "parseAutoSignInTimeWindows: 解析窗口失败", e)
            }
        }
        
        // 设置自动打卡定时器
        setupAlarmTimers(context, startTime, endTime)
    }
    
    /**
     * 解析待保存的失败信息数据
     */
    private fun parsePendingFailureData(data: String): Triple<String, String, Boolean> {
        return try {
            YZJLog.error(TAG, "parsePendingFailureData: 开始解析数据=$data")
            // 格式: {outTrackId=xxx, errorCode=xxx, isAutoSign=xxx}
            val cleanData = data.substringAfter("{").substringBefore("}")
            
            YZJLog.error(TAG, "parsePendingFailureData: 清理后数据=$cleanData")
            
            // 按逗号分割，然后处理
            val parts = cleanData.split(",")
            var outTrackId = ""
            var errorCode = ""
            var isAutoSign = false
            
            for (part in parts) {
                val trimmedPart = part.trim()
                YZJLog.error(TAG, "parsePendingFailureData: 处理部分=$trimmedPart")
                
                // Keys are tested in this order, and the first match wins for each part. If a key
                // repeats, its last occurrence sets the value.
                when {
                    trimmedPart.contains("outTrackId=") -> {
                        outTrackId = trimmedPart.substringAfter("outTrackId=").trim()
                    }
                    trimmedPart.contains("errorCode=") -> {
                        errorCode = trimmedPart.substringAfter("errorCode=").trim()
                    }
                    trimmedPart.contains("isAutoSign=") -> {
                        val isAutoSignStr = trimmedPart.substringAfter("isAutoSign=").trim()
                        // Only "true" in any letter case gives true. Any other text, or an absent
                        // key, leaves false.
                        isAutoSign = isAutoSignStr.toBoolean()
                    }
                    trimmedPart.contains("errorReason=") -> {
                        // 兼容旧格式，但忽略这个字段
                        YZJLog.error(TAG, "parsePendingFailureData: 检测到旧格式 errorReason，已忽略")
                    }
                }
            }
            
            YZJLog.error(TAG, "parsePendingFailureData: 解析完成 outTrackId=$outTrackId, errorCode=$errorCode, isAutoSign=$isAutoSign")
            Triple(outTrackId, errorCode, isAutoSign)
        } catch (e: Exception) {
            // On an exception the whole raw input becomes the track id, with an empty error code.
            YZJLog.error(TAG, "parsePendingFailureData: 解析数据时发生异常: ${e.message}")
            // 如果解析失败，使用原始数据
            Triple(data, "", false)
        }
    }
    
    /**
     * 解析待保存的成功信息数据
     */
    private fun parsePendingSuccessData(data: String): Triple<String?, String?, Boolean> {
        return try {
            YZJLog.error(TAG, "parsePendingSuccessData: 开始解析数据=$data")
            // 格式: {address=xxx, signInTime=yyy, isAutoCheckIn=zzz}
            val cleanData = data.substringAfter("{").substringBefore("}")
            
            YZJLog.error(TAG, "parsePendingSuccessData: 清理后数据=$cleanData")
            
            // 按逗号分割，然后处理
            val parts = cleanData.split(",")
            var address: String? = null
            var signInTime: String? = null
            var isAutoCheckIn = false
            
            for (part in parts) {
                val trimmedPart = part.trim()
                YZJLog.error(TAG, "parsePendingSuccessData: 处理部分=$trimmedPart")
                
                when {
                    trimmedPart.contains("address=") -> {
                        // Empty values become null, so callers see null for both a missing and a
                        // blank field.
                        address = trimmedPart.substringAfter("address=").trim().takeIf { it.isNotEmpty() }
                    }
                    trimmedPart.contains("signInTime=") -> {
                        signInTime = trimmedPart.substringAfter("signInTime=").trim().takeIf { it.isNotEmpty() }
                    }
                    trimmedPart.contains("isAutoCheckIn=") -> {
                        val isAutoCheckInStr = trimmedPart.substringAfter("isAutoCheckIn=").trim()
                        isAutoCheckIn = isAutoCheckInStr.toBoolean()
                    }
                }
            }
            
            YZJLog.error(TAG, "parsePendingSuccessData: 解析完成 address=$address, signInTime=$signInTime, isAutoCheckIn=$isAutoCheckIn")
            Triple(address, signInTime, isAutoCheckIn)
        } catch (e: Exception) {
            YZJLog.error(TAG, "parsePendingSuccessData: 解析数据时发生异常: ${e.message}")
            // 如果解析失败，返回null值
            Triple(null, null, false)
        }
    }
    
    /**
     * 解析签到接口响应
     * 接口返回格式：
     * {
     *   "code": ...,
     *   "message": {
     *     "code": 200,
     *     "data": {
     *       "code": ...,
     *       "msg": ...,
     *       "userCode": ...,
     *       "category": "A",  // A: 打卡成功, B: 本次无需再次发起, C: 需要再次发起
     *       "outTrackId": ...,
     *       "address": ...,
     *       "date": ...
     *     }
     *   }
     * }
     */
    private fun parseSignInApiResponse(json: String): SignInApiResult {
        return try {
            val jsonObject = JSONObject(json)
            YZJLog.error(TAG, "parseSignInApiResponse: 原始JSON=$json")
            
            // 1. 解析外层code（仅记录日志）
            val outerCode = jsonObject.optInt("code", -1)
            YZJLog.error(TAG, "parseSignInApiResponse: 外层code=$outerCode")
            
            // 2. 解析message字段
            val message = jsonObject.optJSONObject("message")
            if (message == null) {
                YZJLog.error(TAG, "parseSignInApiResponse: message字段为空")
                return SignInApiResult(SignInApiResult.ResultType.FAILURE)
            }
            
            // 3. 解析message中的code
            val innerCode = message.optInt("code", -1)
            YZJLog.error(TAG, "parseSignInApiResponse: 内层code=$innerCode")
            
            // Any inner code other than 200 gives a failure with no fields, and a missing code
            // counts as -1.
            if (innerCode == 200) {
                // 4. 解析data字段
                val data = message.optJSONObject("data")
                if (data == null) {
                    YZJLog.error(TAG, "parseSignInApiResponse: data字段为空")
                    return SignInApiResult(SignInApiResult.ResultType.FAILURE)
                }
                
                // 5. 解析data中的category判断打卡状态
                val dataCode = data.optString("code", "")
                val msg = data.optString("msg", "")
                val userCode = data.optString("userCode", "")
                val category = data.optString("category", "")
                val outTrackId = data.optString("outTrackId", "")
                val address = data.optString("address", "")
                val date = data.optString("date", "")
                
                YZJLog.error(TAG, "parseSignInApiResponse: dataCode=$dataCode, msg=$msg, userCode=$userCode, category=$category, outTrackId=$outTrackId, address=$address, date=$date")
                
                // The category alone picks the outcome, while the data code and msg are only
                // carried along. A missing category reads as "" and lands in the failure branch.
                when (category) {
                    "A" -> {
                        // 打卡成功 - 包含地址和打卡时间
                        YZJLog.error(TAG, "parseSignInApiResponse: 打卡成功，地址=$address, 时间=$date")
                        return SignInApiResult(SignInApiResult.ResultType.SUCCESS, outTrackId, address, date, msg, dataCode)
                    }
                    "B" -> {
                        // 本次无需再次发起
                        YZJLog.error(TAG, "parseSignInApiResponse: 本次无需再次发起 - $msg")
                        return SignInApiResult(SignInApiResult.ResultType.NO_NEED_RETRY, outTrackId, address, date, msg, dataCode)
                    }
                    "C" -> {
                        // 需要再次发起
                        YZJLog.error(TAG, "parseSignInApiResponse: 需要再次发起 - $msg")
                        return SignInApiResult(SignInApiResult.ResultType.NEED_RETRY, outTrackId, address, date, msg, dataCode)
                    }
                    else -> {
                        // 未知的category
                        YZJLog.warn(TAG, "parseSignInApiResponse: 未知的category=$category")
                        // Unlike the other failure paths, this one keeps the parsed fields so
                        // callers can still report them.
                        return SignInApiResult(SignInApiResult.ResultType.FAILURE, outTrackId, address, date, msg, dataCode)
                    }
                }
            } else {
                YZJLog.error(TAG, "parseSignInApiResponse: API返回失败，内层code=$innerCode")
                return SignInApiResult(SignInApiResult.ResultType.FAILURE)
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "parseSignInApiResponse: 解析JSON失败", e)
            return SignInApiResult(SignInApiResult.ResultType.FAILURE)
        }
    }
    
    /**
     * 失败弹窗的用户操作结果
     */
    private enum class FailureDialogResult {
        CLICK_SIGN_IN,    // 点击签到按钮
        CLICK_DISABLE,    // 点击不再提醒
        DISMISS           // 关闭弹窗
    }

    companion object {
        private var TAG = "SignInTimeRangeManager"
        
        @Volatile
        private var instance: SignInTimeRangeManager? = null
        
    }
}
