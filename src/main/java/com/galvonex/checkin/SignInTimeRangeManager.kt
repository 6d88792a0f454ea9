/*
 * Runs fast and automatic attendance check-in on the device from server-provided time windows,
 * switches, intervals and geofences, kept in SignInAppPrefs with volatile in-memory copies.
 * onEnterForeground, onAlarmToSign and onGeofenceChangeToSign launch on the manager's scope and
 * meet in start, which under one Mutex resets daily state, fetches configuration once per process
 * and calls processSignInLogic. That method gates on the current window, geofence event, interval
 * and today's flags. performSignIn then locates the device, filters by distance, sends the request
 * and routes the result to flags, tracking, uploads and dialogs. Dialogs that cannot be shown at
 * once are stored and replayed by checkAndShowPendingDialogs.
 */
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
import com.galvonex.networksdk.NetWorkManager
import java.util.Date
import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.checkin.auto.uploadCellInfoAfterCheckIn
import com.galvonex.checkin.auto.uploadWifiInfoAfterCheckIn
import com.galvonex.checkin.data.GeofencePoint
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import com.dornemex.eas.eclite.model.Me
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.AutoSignInConfigRequest
import com.galvonex.request.SignInGeofenceRequest
import kotlinx.coroutines.withContext
import android.text.TextUtils
import com.galvonex.request.SignInConfigRequest
import com.galvonex.request.SignInQuickRequest
import android.app.Activity
import com.galvonex.checkin.auto.AlarmWakeUpReceiver
import com.galvonex.checkin.widget.QuickSignInDialog
import com.galvonex.core.YzjFoundationEnv
import kotlinx.coroutines.Dispatchers
import com.melvenix.android.config.MelvenixApplication
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.utils.AppPackageNameUtils
import com.galvonex.web.ui.WebActivity
import com.oppo.im.autosize.AutoApplication
import java.util.ArrayList
import com.google.gson.reflect.TypeToken
import com.galvonex.json.GsonUtils
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.ui.activity.StartActivity
import com.melvenix.android.ui.push.PushActivity
import com.alnedex.im.permission.PermissionUtils
import com.alnedex.im.router.location.LocationRouterManager
import com.galvonex.PermissionUtil.PermissionGroup
import com.galvonex.checkin.domain.KDLocationListener
import com.galvonex.shortcut.ShortcutCase
import com.galvonex.utils.TTPermissionUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.cancel

/**
 * Singleton that holds all check-in state. Only the companion's getInstance can build it, and
 * building it runs initTimeRange once. Every field below belongs to the instance, so
 * destroyInstance followed by getInstance starts again from empty in-memory caches, while
 * SignInAppPrefs keeps the stored values.
 */
class SignInTimeRangeManager private constructor() {
    /**
     * Background work is launched here on the IO dispatcher: geofence triggers, alarms, foreground
     * entry, dialog replay and clearing. The SupervisorJob keeps one failed child from cancelling
     * its siblings. destroyInstance cancels the whole scope.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    /**
     * Shared by start and updateTimeRangeCache, so configuration fetches, cache updates and the
     * sign-in flow never overlap. A kotlinx Mutex is not reentrant, so code that already holds it
     * must not suspend on start or on a direct withLock again.
     */
    private val mutex = Mutex()
    // 缓存
    @Volatile private var timeRangeCache: Map<String, String>? = null
    /**
     * Lazy caches for getTimeRangeMap. Despite their names, timeRangeCache backs the automatic
     * keys and autoTimeRangeCache backs the fast keys. null means not loaded yet and forces a
     * prefs read. An empty map means the load found fewer than both windows, and it is returned as
     * is until a window parser or clearCache sets the field back to null.
     */
    @Volatile private var autoTimeRangeCache: Map<String, String>? = null
    /**
     * Hour stamp in the yyyy-MM-dd-HH form of hourFormat. null means prefs have not been read.
     * After the first read it holds the stored value or an empty string; an empty string never
     * equals a real hour, so it counts as a new hour.
     */
    @Volatile private var lastApiRequestHour: String? = null
    @Volatile private var intervalTime: String? = null // 签到流程间隔时间
    @Volatile private var autoIntervalTime: String? = null // 自动打卡流程间隔时间
    // 时间格式
    private val timeFormat: SimpleDateFormat get() = SimpleDateFormat("HH:mm", Locale.getDefault())
    /**
     * Each of these formatters is a getter that builds a new SimpleDateFormat on every access, so
     * coroutines on different threads never share one instance. They use the device's default
     * locale and time zone.
     */
    private val dateFormat: SimpleDateFormat get() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * Including the date in the hour key makes the same clock hour on two different days compare
     * unequal. A stamp ending in -09 from yesterday therefore still counts as a new hour at 09
     * today.
     */
    private val hourFormat: SimpleDateFormat get() = SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault())
    /**
     * Target passed to WebActivity.startShortCase by navigateToManualSignInPage; while it is null
     * that method does nothing.
     */
    private var cachedValue: String? = null
    /**
     * Held in memory only. saveTimeRangeToLocal sets it true after a configuration fetch,
     * initTimeRange sets it from hasLocalTimeRange within the same hour, and updateTimeRangeCache
     * copies the service's autoSignEnabled into it. Hour changes, failed cache updates and
     * clearAllCache set it false. isAutoSignEnabled() returns it as is.
     */
    private var autoSignEnabled: Boolean = false
    // 极速打卡配置缓存
    @Volatile private var signInEnabled: Int = -1 // -1表示未初始化，0表示未开启，1表示开启
    // 自动打卡流程配置缓存
    @Volatile private var autoSignInEnabled: Int = -1 // -1表示未初始化，0表示未开启，1表示开启
    /**
     * Holds the last request date in dateFormat form (yyyy-MM-dd), as cached by checkResetIfNeeded
     * and initTimeRange. null means the lastApiRequestDate pref has not been read in this
     * instance.
     */
    @Volatile private var autoConfigData: String? = null
    /**
     * 解析并保存自动打卡配置数据
     */
    private fun parseAndSaveAutoSignInConfig(data: com.galvonex.checkin.data.SignInConfigData, context: Context): Boolean {
        
        // Writes the switch, the interval and a JSON snapshot to prefs, in that order. Windows are
        // parsed and alarms scheduled only when enabled is 1 and at least one window exists, and
        // only that path returns true. A disabled switch, no windows or an exception give false;
        // any prefs written before an exception stay written.
        try {
            YZJLog.error(TAG, "parseAndSaveAutoSignInConfig: 开始解析自动打卡配置数据 - empNo=${data.empNo}, enabled=${data.enabled}, windows=${data.windows.size}, intervalTime=${data.intervalTime}")
            
            // 保存自动打卡开启状态
            SignInAppPrefs.getInstance().putInt("autoSigninEnabled", data.enabled)
            // The in-memory switch must follow the pref here. getCurrentTimeRange and
            // uploadGeofenceInfoAfterSignInSuccess read prefs only while the cache is -1, so
            // without this line they would keep an older value.
            autoSignInEnabled = data.enabled
            
            // 保存自动打卡流程间隔时间
            if (data.intervalTime.isNotEmpty()) {
                // An empty intervalTime leaves the previously stored interval and its cache
                // untouched instead of clearing them. checkSignInProcessInterval falls back to 5
                // minutes only when nothing was ever stored.
                SignInAppPrefs.getInstance().putString("autoSigninIntervalTime", data.intervalTime)
                autoIntervalTime = data.intervalTime
                YZJLog.error(TAG, "parseAndSaveAutoSignInConfig: 保存自动打卡流程间隔时间=${data.intervalTime}")
            }
            
            // 保存完整的配置数据
            val configJson = JSONObject().apply {
                // The snapshot copies enabled, empNo, intervalTime and every window in list order,
                // including an empty intervalTime and windows of unknown type, so it records
                // exactly what the server sent.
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
            SignInAppPrefs.getInstance().putString("autoSigninConfigData", configJson.toString())
            YZJLog.error(TAG, "parseAndSaveAutoSignInConfig: 保存完整自动打卡配置数据")
            
            // 设置时间窗口（仅在开启时设置）
            if (data.enabled == 1 && data.windows.isNotEmpty()) {
                // Only the on and off windows reach prefs and alarms through this call. A disabled
                // config keeps the old window keys and alarms in place.
                parseAutoSignInTimeWindows(data.windows, context)
                return true
            } else {
                YZJLog.warn(TAG, "parseAndSaveAutoSignInConfig: 自动打卡未开启或没有时间窗口配置")
            }
            return false
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "parseAndSaveAutoSignInConfig: 解析自动打卡配置数据失败", e)
            return false // 发生异常，返回false
        }
    }
    /**
     * 解析并保存配置数据到SignInAppPrefs
     */
    private fun parseAndSaveSignInConfig(data: com.galvonex.checkin.data.SignInConfigData, context: Context): Boolean {
        
        // Same flow as parseAndSaveAutoSignInConfig, for fast check-in. It uses the signinEnabled,
        // intervalTime and signinConfigData keys, and calls parseTimeWindows, which saves windows
        // but schedules no alarms.
        try {
            YZJLog.error(TAG, "parseAndSaveSignInConfig: 开始解析配置数据 - empNo=${data.empNo}, enabled=${data.enabled}, windows=${data.windows.size}, intervalTime=${data.intervalTime}")
            
            // 保存极速打卡开启状态
            SignInAppPrefs.getInstance().putInt("signinEnabled", data.enabled)
            // Keeps the fast switch cache read by getCurrentTimeRange equal to the value just
            // stored.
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
                // Returns true after saving the windows; requestTimeRangeFromApi only logs this
                // value.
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
        // Every valid on or off window overwrites the same pref key, so with duplicates the last
        // window of each type wins. The alarm times come from the same windows: startTime takes
        // the on window's end and endTime takes the off window's start. For on 08:30-09:00 and off
        // 18:00-19:00, setupAlarmTimers receives 09:00 and 18:00 and schedules alarms at 08:59 and
        // 18:00.
        YZJLog.error(TAG, "parseAutoSignInTimeWindows: 开始解析自动打卡时间窗口，数量=${windows.size}")
        
        // Each stays null when no valid window of its type exists, so setupAlarmTimers skips that
        // alarm instead of clearing it.
        var startTime: String? = null
        var endTime: String? = null
        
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
                            // Stored as start-end exactly as received, so seconds on either side
                            // survive; parseTimeToMinutes ignores them later.
                            val timeRange = "$start-$end"
                            SignInAppPrefs.getInstance().putString("autoSigninStartTimeRange", timeRange)
                            // 清除缓存，确保下次读取时使用新值
                            timeRangeCache = null
                            // Nulling timeRangeCache above makes the next getTimeRangeMap(true)
                            // rebuild the automatic map from the new key.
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
                            timeRangeCache = null
                            // endTime takes the off window's start. Only windows with both ends
                            // non-empty change it, so an incomplete off window leaves the work-out
                            // alarm unscheduled.
                            endTime = start
                            YZJLog.error(TAG, "parseAutoSignInTimeWindows: 保存自动打卡下班时间范围=$timeRange")
                        }
                    }
                    else -> {
                        YZJLog.warn(TAG, "parseAutoSignInTimeWindows: 未知的时间类型=$type")
                    }
                }
            } catch (e: Exception) {
                // A window that throws is logged and skipped; the remaining windows and the alarm
                // setup still run.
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
        // Reads the text that savePendingFailureDialog produced with Map.toString, such as
        // {outTrackId=T1, errorCode=E2, isAutoSign=true}. The braces are stripped, the body is
        // split on every comma, and each part is matched by key, so a comma inside a value cuts
        // that value short. A null outTrackId or errorCode was stored as the text null and comes
        // back as "null".
        return try {
            YZJLog.error(TAG, "parsePendingFailureData: 开始解析数据=$data")
            // 格式: {outTrackId=xxx, errorCode=xxx, isAutoSign=xxx}
            val cleanData = data.substringAfter("{").substringBefore("}")
            
            YZJLog.error(TAG, "parsePendingFailureData: 清理后数据=$cleanData")
            
            // 按逗号分割，然后处理
            val parts = cleanData.split(",")
            // Keys missing from the text keep these defaults, so an empty or unrecognised body
            // yields ("", "", false).
            var outTrackId = ""
            var errorCode = ""
            var isAutoSign = false
            
            for (part in parts) {
                val trimmedPart = part.trim()
                YZJLog.error(TAG, "parsePendingFailureData: 处理部分=$trimmedPart")
                
                when {
                    trimmedPart.contains("outTrackId=") -> {
                        outTrackId = trimmedPart.substringAfter("outTrackId=").trim()
                    }
                    trimmedPart.contains("errorCode=") -> {
                        errorCode = trimmedPart.substringAfter("errorCode=").trim()
                    }
                    trimmedPart.contains("isAutoSign=") -> {
                        val isAutoSignStr = trimmedPart.substringAfter("isAutoSign=").trim()
                        // String.toBoolean returns true only for "true", ignoring case; anything
                        // else, including "null", gives false.
                        isAutoSign = isAutoSignStr.toBoolean()
                    }
                    // Parts with errorReason= come from an older stored layout. They are
                    // recognised only so they are not mistaken for other keys, and are then
                    // dropped.
                    trimmedPart.contains("errorReason=") -> {
                        // 兼容旧格式，但忽略这个字段
                        YZJLog.error(TAG, "parsePendingFailureData: 检测到旧格式 errorReason，已忽略")
                    }
                }
            }
            
            YZJLog.error(TAG, "parsePendingFailureData: 解析完成 outTrackId=$outTrackId, errorCode=$errorCode, isAutoSign=$isAutoSign")
            Triple(outTrackId, errorCode, isAutoSign)
        } catch (e: Exception) {
            YZJLog.error(TAG, "parsePendingFailureData: 解析数据时发生异常: ${e.message}")
            // 如果解析失败，使用原始数据
            Triple(data, "", false)
        }
    }
    /**
     * 解析待保存的成功信息数据
     */
    private fun parsePendingSuccessData(data: String): Triple<String?, String?, Boolean> {
        // Reads the text written by savePendingSuccessDialog through Map.toString, for example
        // {address=A, signInTime=B, isAutoCheckIn=false}. The result feeds
        // showPendingSuccessDialog. On any exception the three values fall back to null, null and
        // false.
        return try {
            YZJLog.error(TAG, "parsePendingSuccessData: 开始解析数据=$data")
            // 格式: {address=xxx, signInTime=yyy, isAutoCheckIn=zzz}
            val cleanData = data.substringAfter("{").substringBefore("}")
            
            YZJLog.error(TAG, "parsePendingSuccessData: 清理后数据=$cleanData")
            
            // 按逗号分割，然后处理
            val parts = cleanData.split(Regex(",\\s*(?=(?:address|signInTime|isAutoCheckIn)=)"))
            var address: String? = null
            var signInTime: String? = null
            var isAutoCheckIn = false
            
            for (part in parts) {
                val trimmedPart = part.trim()
                YZJLog.error(TAG, "parsePendingSuccessData: 处理部分=$trimmedPart")
                
                when {
                    trimmedPart.contains("address=") -> {
                        // takeIf turns an empty value into null. savePendingSuccessDialog stores
                        // null as "", so a missing address and an empty one both come back as
                        // null.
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
    internal fun parseSignInApiResponse(json: String): SignInApiResult {
        // Only one path leads to a category-based result: the outer object, then message with code
        // 200, then a data object. The outer code is logged but never decides anything. Every
        // other shape, and any parse exception, gives FAILURE with all string fields left at their
        // empty defaults.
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
            
            // A missing inner code reads as -1 and takes the failure branch below.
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
                // optString with "" defaults turns absent fields into empty strings, never null.
                // An absent category falls into the else branch.
                val category = data.optString("category", "")
                val outTrackId = data.optString("outTrackId", "")
                val address = data.optString("address", "")
                val date = data.optString("date", "")
                
                YZJLog.error(TAG, "parseSignInApiResponse: dataCode=$dataCode, msg=$msg, userCode=$userCode, category=$category, outTrackId=$outTrackId, address=$address, date=$date")
                
                // The category letter alone picks the result type, and performSignIn handles each
                // type differently. For example, category C gives NEED_RETRY: today's flags stay
                // unset, so a later trigger after the interval may try again, and the failure
                // dialog opens.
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
                        // An unknown category still carries msg, code and outTrackId, so failure
                        // tracking and the dialog can show the server's message.
                        return SignInApiResult(SignInApiResult.ResultType.FAILURE, outTrackId, address, date, msg, dataCode)
                    }
                }
            } else {
                YZJLog.error(TAG, "parseSignInApiResponse: API返回失败，内层code=$innerCode")
                return SignInApiResult(SignInApiResult.ResultType.FAILURE)
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "parseSignInApiResponse: 解析JSON失败", e)
            // Malformed JSON, for example an empty body, ends here as FAILURE.
            return SignInApiResult(SignInApiResult.ResultType.FAILURE)
        }
    }
    /**
     * 失败弹窗的用户操作结果
     */
    enum class FailureDialogResult {
        /**
         * handleFailureDialogResult delivers exactly one of these per dialog: the first button
         * press or dismissal wins.
         */
        CLICK_SIGN_IN,    // 点击签到按钮
        CLICK_DISABLE,    // 点击不再提醒
        DISMISS           // 关闭弹窗
    }
    /**
     * Holds the singleton and a few static helpers. Every call below that needs state goes through
     * getInstance, which creates the manager on first use.
     */
    companion object {
        /**
         * Mutable and internal, so other classes in the module can log under the same tag.
         */
        internal var TAG = "SignInTimeRangeManager"
        @Volatile
        private var instance: SignInTimeRangeManager? = null
        /**
         * Used by the day, hour, interval and time-parsing helpers. logTag and tag are used
         * elsewhere; all three hold the class name.
         */
        private var LOG_TAG = SignInTimeRangeManager::class.java.simpleName
        private var logTag: String = "SignInTimeRangeManager"
        /**
         * Only runs initTimeRange on the singleton. getInstance also calls this once, right after
         * building a new manager.
         */
        @JvmStatic
        fun resumePendingDialogs(context: Context?) {
            getInstance().initTimeRange()
        }
        /**
         * 判断该Activity是否适合显示弹框
         *
         * @param activity 当前Activity
         * @return true如果适合显示弹框，false如果不适合
         */
        fun isActivitySuitableForDialog(activity: Activity?): Boolean {
            // A null activity can never host the dialog, so this answers false without touching
            // the singleton.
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
            // Reads the in-memory flag only and does not consult prefs, so right after process
            // start it reflects whatever initTimeRange set.
            return getInstance().autoSignEnabled
        }
        /**
         * 线程安全地执行失败回调
         */
        internal fun handleFailureDialogResult(
            called: BooleanArray,
            callback: (FailureDialogResult) -> Unit,
            result: FailureDialogResult,
        ) {
            // The first call sets called[0] and invokes the callback. Later calls with the same
            // array return without invoking it, so a dialog whose buttons and dismissal all fire
            // still reports once. An exception from the callback is logged, not rethrown, and the
            // flag stays set.
            if (!called[0]) {
                called[0] = true
                try {
                    callback.invoke(result)
                } catch (e: Exception) {
                    YZJLog.errorWithThrowable(TAG, "showSignInFailurePrompt: onResult 回调异常: ${e.message}", e)
                }
            }
        }
        /**
         * 获取当前类的 TAG（用于日志）
         */
        fun getTag(): String {
            // Returns logTag, the class's simple name, which the geofence clearing, reset and
            // location helpers use.
            return logTag
        }
        private var tag = "SignInTimeRangeManager"
        /**
         * 销毁单例：取消协程作用域并清空实例
         */
        fun destroyInstance() {
            // Locks the companion object, the same monitor getInstance uses, so destroying and
            // creating the singleton cannot interleave.
            synchronized(this) {
                val manager = instance
                if (manager != null) {
                    YZJLog.error(logTag, "destroyInstance: 开始销毁 SignInTimeRangeManager 单例")
                    try {
                        // Cancelling the scope cancels the coroutines this instance launched, and
                        // later launches on it never run. It does not reset prefs or alarms.
                        manager.scope.cancel()
                        YZJLog.error(logTag, "destroyInstance: 协程作用域已取消，锁已释放")
                    } catch (e: Exception) {
                        YZJLog.errorWithThrowable(logTag, "destroyInstance: 取消协程作用域时发生异常: ${e.message}", e)
                    }
                    // After this, the next getInstance builds a new manager with cleared in-memory
                    // caches and runs initTimeRange again.
                    instance = null
                    YZJLog.error(logTag, "destroyInstance: SignInTimeRangeManager 单例已销毁")
                } else {
                    YZJLog.error(logTag, "destroyInstance: 单例实例已为空，无需销毁")
                }
            }
        }
        fun getInstance(): SignInTimeRangeManager {
            // Double-checked locking on the volatile instance: once the manager is built, the fast
            // path skips the lock. instance is assigned before resumePendingDialogs runs, so the
            // getInstance call inside it returns this same object. initTimeRange runs on the
            // calling thread while the lock is held.
            return instance ?: synchronized(this) {
                instance ?: SignInTimeRangeManager().also {
                    instance = it
                    resumePendingDialogs(null)
                }
            }
        }
    }
    // 自动打卡定位开关配置缓存（-1: 未初始化）
    @Volatile
    private var autoSignLocationEnabled = -1
    // 按天检测并重置签到状态，按小时重置配置请求标记
    private fun checkResetIfNeeded() {
        // 获取当前日期
        val currentDate = dateFormat.format(Date())

        // 获取上次请求的日期（从缓存或 SharedPreferences 读取）
        val lastRequestDate = autoConfigData
            ?: SignInAppPrefs.getInstance().getStringOrDefault("lastApiRequestDate", "")
                .also { autoConfigData = it }

        // Two independent checks follow: the date uses the device clock and the hour uses
        // NetWorkManager's server time. The stored date starts as an empty string, which never
        // equals a formatted date, so the first call on a fresh install takes the new-day branch.
        YZJLog.debug(LOG_TAG, "checkAndResetSignInStatusIfNeeded: today=$currentDate, lastRequestDate=$lastRequestDate")

        // The date is persisted before the reset, so a second call on the same day takes the else
        // branch. resetSignInStatus therefore runs at most once per new date.
        if (currentDate != lastRequestDate) {
            // 新的一天，需要重置缓存
            YZJLog.debug(LOG_TAG, "checkAndResetSignInStatusIfNeeded: 检测到新的一天，重置签到状态")

            // 保存当前日期
            SignInAppPrefs.getInstance().putString("lastApiRequestDate", currentDate)
            autoConfigData = currentDate

            // Clears the shared signed-in flags for every window the current time is outside of;
            // resetSignInStatusForType describes the early-morning exception.
            resetSignInStatus()
        } else {
            YZJLog.debug(LOG_TAG, "checkAndResetSignInStatusIfNeeded: 同一天，不需要重置签到状态")
        }

        // 按时重置配置请求标记 - 检测是否到新的一小时，到了则重置 autoSignEnabled 为 false
        val currentHour = hourFormat.format(Date(NetWorkManager.getInstance().getServerTime()))
        // Only saveTimeRangeToLocal writes lastApiRequestHour, so once an hour has passed since
        // the last configuration fetch, every call here finds a new hour. Only autoSignEnabled is
        // cleared. isTimeRangeRequested is left as is, so no new fetch follows. Example: a stored
        // stamp ending in -09 and a server hour ending in -10 clear the flag.
        val lastRequestHour = lastApiRequestHour
            ?: SignInAppPrefs.getInstance().getStringOrDefault("lastApiRequestHour", "")
                .also { lastApiRequestHour = it }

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
            // An empty range is reported invalid with zero minutes; callers must check the third
            // value rather than the numbers.
            return Triple(0, 0, false)
        }

        return try {
            // A range must split on "-" into two or three parts, and any third part is ignored.
            // "08:00-09:30" gives (480, 570, true); "08:00" gives one part and is invalid.
            val parts = timeRange.split("-")
            if (parts.size == 2 || parts.size == 3) {
                val startTime = parts[0].trim()
                val endTime = parts[1].trim()
                YZJLog.debug(LOG_TAG, "parseTimeRange: 开始解析时间范围 - startTime=$startTime, endTime=$endTime")

                // Each side must be HH:mm or HH:mm:ss with a valid hour and minute. Any failure
                // yields -1, which makes the whole range invalid.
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
        // Returns (hour, minute) for HH:mm or longer colon forms and (-1, -1) on any failure. Only
        // the first two parts are read, so seconds are neither used nor checked. "9:5" gives (9,
        // 5) and "24:00" gives (-1, -1). setupAlarmTimers checks both values against 0.
        return try {
            val parts = timeString.split(":")
            if (parts.size >= 2) {
                val hour = parts[0].toInt()
                val minute = parts[1].toInt()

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
        // Device wall-clock time, matching updateLastProcessTime, which writes the stamps compared
        // here.
        val currentTime = System.currentTimeMillis()

        // 根据打卡类型选择上次执行时间的存储键
        val lastProcessTimeKey = if(isAutoSign){"autoSigninLastProcessTime"}else{ "lastSigninProcessTime"}
        // Each type has its own stamp, so a recent fast attempt does not hold back an automatic
        // one, and the reverse.
        val spUtils = SignInAppPrefs.getInstance()
        // A type that never ran reads 0, which makes the elapsed time huge and always allows a
        // run.
        val lastProcessTime =
            spUtils.getLongOrDefault(lastProcessTimeKey, 0L)

        // 获取配置的间隔时间（分钟），没有则用默认值5分钟
        val intervalMinutes = if (isAutoSign) {
            // The first read caches the pref value in memory, even an empty string. Later stored
            // values reach this method only through the parse and H5 handlers, which also set the
            // cache, or after clearCache.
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
            // Minutes arrive from the config as text. An empty or non-numeric value, for example
            // "5m", falls back to 5 minutes instead of failing. "10" gives 10 minutes, which
            // becomes 600000 ms below.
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

        // The 1000L literal makes the product a Long, so the milliseconds do not overflow Int for
        // large minute counts.
        val intervalMs = intervalMin * 60 * 1000L

        // 计算距离上次执行的时间
        val timeSinceLastProcess = currentTime - lastProcessTime

        val debugSignInTime = if(isAutoSign){"自动打卡"}else{"极速打卡"}
        YZJLog.debug(LOG_TAG, "checkSignInProcessInterval: $debugSignInTime 签到流程间隔时间=${intervalMin}分钟，距离上次执行=${timeSinceLastProcess / 1000 / 60}分钟")

        // 检查是否达到间隔时间
        return when {
            // A stamp in the future means the clock moved backwards since the last run. The run is
            // allowed rather than blocked until the clock catches up.
            lastProcessTime > currentTime -> {
                // 时间异常检测：如果上次执行时间大于当前时间，说明系统时间被调整过，直接允许执行
                YZJLog.warn(LOG_TAG, "checkSignInProcessInterval: 检测到时间异常，lastProcessTime=$lastProcessTime > currentTime=$currentTime，可能是系统时间被调整，重置时间戳")

                true
            }
            // The comparison is inclusive. With a 5-minute interval and the last run 4 minutes ago
            // the result is false; exactly 5 minutes after the last run it is true.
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
        // Converts HH:mm or HH:mm:ss to minutes since midnight, ignoring seconds, and returns -1
        // for anything else. "18:30" and "18:30:59" give 1110, "8:05" gives 485, and "24:00" and
        // "18" give -1. isTimeInRange and parseTimeRange rely on -1 meaning failure.
        return try {
            val parts = timeString.split(":")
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
        // Fast check-in counterpart of parseAutoSignInTimeWindows. Each valid on or off window
        // overwrites startSigninTimeRange or endSigninTimeRange, so the last window of each type
        // wins, and no alarms are scheduled.
        YZJLog.debug(LOG_TAG, "parseTimeWindows: 开始解析时间窗口，数量=${windows.size}")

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
                            // The next line nulls autoTimeRangeCache, which backs
                            // getTimeRangeMap(false), so the next read of the fast map picks up
                            // this value.
                            SignInAppPrefs.getInstance().putString( "startSigninTimeRange", timeRange)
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
                        YZJLog.warn(LOG_TAG, "parseTimeWindows: 未知的时间类型=$type")
                    }
                }
            } catch (e: Exception) {
                // A failing window is logged and the loop continues with the next one.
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
        // Sets the in-memory caches back to their not-loaded values so the next reads go to
        // SignInAppPrefs. signInEnabled and autoSignEnabled are not reset here.
        autoSignLocationEnabled = -1

        // 清除时间范围缓存
        autoTimeRangeCache = null
        timeRangeCache = null

        // 清除流程间隔时间缓存
        intervalTime = null
        autoIntervalTime = null
        // Clearing the cached date and hour makes the next day and hour checks re-read
        // lastApiRequestDate and lastApiRequestHour from prefs.
        autoConfigData =null
        lastApiRequestHour = null
    }
    // 上次记录的小时，-1 表示尚未记录
    @Volatile
    private var cachedHour: Int = -1
    /**
     * 检查是否允许打卡（只检查小时是否有变化）
     * @param timeRanges 时间范围列表
     * @param context 上下文（用于保存触发时间）
     * @param isTriggered 是否已触发 默认不触发（工作日不补）
     * @return 是否允许打卡
     */
    fun isAllowPunchIn(
        timeRanges: List<SignStaffAutoWorkingDaysConfService.TimeRange>,
        context: Context,
        isTriggered: Boolean = false
    ): Boolean {
        // No ranges means no restriction: the call returns true without touching cachedHour or any
        // stored trigger state.
        if (timeRanges.isEmpty()) {
            return true
        }
        // Device time, passed to the working-day service and used for the hour check.
        val currentTime = Date()
        val currentHour = TimeUtils.getCurrentHour(currentTime)
        
        // 如果小时有变化，清除当天的触发时间记录
        if (currentHour != cachedHour) {
            // 检查是否在工作日内
            val isInWorkDay = SignStaffAutoWorkingDaysConfService.getInstance().isInWorkDay(context, currentTime)
            
            // Runs only on the first call after the manager is built (cachedHour starts at -1) or
            // when the hour differs from the last call. On a working day it zeroes
            // LAST_TRIGGER_TIME. At hour 0 it also clears every range's status through the
            // service.
            if (isInWorkDay) {
                // 清除当天的触发时间记录
                val prevHour = cachedHour
                SignInAppPrefs.getInstance().putLong(PrefKeyStore.LAST_TRIGGER_TIME, 0L)
                
                // 如果小时为0点，清除所有时间段的触发状态
                if (currentHour == 0) {
                    SignStaffAutoWorkingDaysConfService.getInstance().clearAllTimeRangeStatus(context)
                }
                if (prevHour != -1) {
                    YZJLog.debug(
                        logTag,
                        "isAllowPunchIn: 小时变化，已清除当天的触发时间记录, 从 $prevHour -> $currentHour"
                    )
                }
            }
            // Recorded even on a non-working day, so the same hour is not checked again on the
            // next call.
            cachedHour = currentHour
        }
        // When not already triggered, the answer comes entirely from
        // shouldAllowComplementarySignTime. When isTriggered is true, the method always allows the
        // check-in.
        if (!isTriggered) {
            val hasComplementaryRecord = SignStaffAutoWorkingDaysConfService.getInstance()
                .shouldAllowComplementarySignTime(context, timeRanges, currentTime)
            YZJLog.debug(
                logTag,
                "isAllowPunchIn: 是否有补签记录: $hasComplementaryRecord, 当前小时-分钟: ${
                    TimeUtils.formatDate(
                        currentTime,
                        hourFormat
                    )
                }, 时间范围数量: ${timeRanges.size}"
            )
            // 其他情况不允许打卡
            YZJLog.debug(
                logTag,
                "isAllowPunchIn: 不在时间范围内且无触发时间记录，阻止打卡"
            )
            return hasComplementaryRecord

        }
        
        // 如果已触发，直接允许打卡
        return true
    }
    /**
     * 更新时间范围缓存（从 API 获取后调用）
     */
    fun updateTimeRangeCache(context: Context, forceRefresh: Boolean = false) {
        // Returns at once. The work runs on the scope and waits for the same mutex as start, so it
        // never overlaps a running sign-in flow.
        scope.launch {
            mutex.withLock {
                try {
                    // A present, non-empty cache is kept unless forceRefresh is set. An empty map
                    // counts as missing, so a disabled result is fetched again on the next call.
                    if (timeRangeCache.isNullOrEmpty() || forceRefresh) {
                        val service = SignStaffAutoWorkingDaysConfService.getInstance()
                        val result = service.getUserAutoSignConfig(context)

                        result.onSuccess { configData ->
                            autoSignEnabled = configData?.autoSignEnabled == true
                            // A disabled config stores an empty map rather than null.
                            // getTimeRangeMap(true) then returns the map written here, because it
                            // reloads from prefs only while the field is null.
                            timeRangeCache =
                                if (autoSignEnabled) configData?.timeRanges ?: emptyMap()
                                else emptyMap()

                            YZJLog.debug(logTag,"updateTimeRangeCache: autoSignEnabled=$autoSignEnabled, timeRanges=$timeRangeCache")
                            
                            YZJLog.infoWithTag(logTag,"onSuccess: 时间范围缓存已更新，等待轮询触发")
                        }.onFailure {
                            // Cancellation is rethrown so that cancelling the scope actually stops
                            // this job instead of being logged as a failed fetch.
                            if (it is CancellationException) throw it
                            YZJLog.errorWithThrowable(logTag,"updateTimeRangeCache: 获取配置失败: ${it.message}",it)
                        }
                    }
                    else {
                        YZJLog.debug(
                            logTag,
                            "updateTimeRangeCache: 时间范围缓存已存在，不再更新"
                        )
                    }
                } catch (e: Exception) {
                    YZJLog.errorWithThrowable(logTag,"updateTimeRangeCache: 更新缓存异常: ${e.message}", e)
                    // Any other exception leaves an empty map, which the check above treats as
                    // missing and fetches again next time.
                    autoSignEnabled = false
                    timeRangeCache = emptyMap()
                }
            }
        }
    }
    /**
     * 清除时间范围缓存（配置变更时调用）
     */
    fun clearTimeRangeCache(context: Context) {
        // Because both are reset before the forced refresh, readers see no ranges and a disabled
        // flag until the background fetch completes.
        YZJLog.debug(logTag,"clearTimeRangeCache: 配置变更，清除缓存")
        // 清除缓存（下次执行时会重新获取）
        timeRangeCache = null
        autoSignEnabled = false
        updateTimeRangeCache(context,true)
    }
    /**
     * 统一的签到执行流程
     */
    private suspend fun performSignIn(
        context: Context,
        isManual: Boolean,
        isAlarmTriggered: Boolean,
        isLatLongTriggered: Boolean,
        pointId: String,
        remark: String
    ) {
        // Parameters arrive by position from processSignInLogic: isManual carries isAutoSign,
        // isAlarmTriggered carries start's isFromAlarm, isLatLongTriggered carries isFromGeofence,
        // pointId carries the pointId, and remark carries triggerType. isManual therefore selects
        // the automatic or fast keys in the timestamp, status and failure calls below.
        YZJLog.debug(logTag, "performSignIn: 开始执行签到")
        
        // 检查是否有待显示的失败弹框，如果有则执行新的签到逻辑，清除待显示弹框
        if (hasPendingFailureDialog()) {
            YZJLog.debug(logTag, "performSignIn: 执行新的签到逻辑，但是有待显示的失败弹框，清除待显示弹框并重新执行签到流程")
            // Stored dialogs from an earlier attempt are dropped, so a later replay cannot show an
            // outdated result next to this attempt's outcome.
            clearPendingFailureDialog()
        }
        
        // 检查是否有待显示的成功弹框，如果有则清除待显示弹框
        if (hasPendingSuccessDialog()) {
            clearPendingSuccessDialog()
        }
        
        // 1. 获取定位信息
        YZJLog.debug(logTag, "performSignIn: 准备获取定位信息")
        // Can suspend for up to 15 seconds. null means no location permission, location switched
        // off, a timeout or an error, and the flow continues either way.
        val location = getLocationInfoSync(context)
        YZJLog.debug(logTag, "performSignIn: 定位信息获取完成，location=$location")
        
        // 1.1 如果是围栏触发（WiFi围栏或Cell围栏）且定位信息不为空，执行距离判断
        // 通过pointId区分WiFi围栏、Cell围栏和经纬度围栏
        val isFromWifiGeofence = SystemGeofenceManager.isWifiFenceId(pointId)
        val isFromCellGeofence = SystemGeofenceManager.isCellFenceId(pointId)
        // 经纬度围栏：isLatLongTriggered为true且不是WiFi或Cell围栏
        val isFromLatLongGeofence = isLatLongTriggered && !isFromWifiGeofence && !isFromCellGeofence
        
        // The distance filter needs both a geofence trigger and a location. A geofence trigger
        // without a location skips it and goes straight to the request.
        if ((isFromWifiGeofence || isFromCellGeofence || isFromLatLongGeofence) && location != null) {
            val targetPoint: GeofencePoint? = when {
                // 经纬度围栏：如果传入了pointId，直接获取对应的围栏点
                isFromLatLongGeofence && pointId.isNotEmpty() -> {
                    YZJLog.debug(logTag, "performSignIn: [经纬度围栏 触发] 使用传入的 pointId=$pointId 获取围栏点")
                    // A lat-long trigger with an id must match that exact stored point; an empty
                    // id falls through to the nearest-point search instead.
                    findGeofencePoint(context, pointId)
                }
                // WiFi围栏或Cell围栏：查找最近的围栏点
                else -> {
                    // WiFi围栏或Cell围栏：查找最近的围栏点
                    val fenceType = when {
                        isFromWifiGeofence -> "WiFi围栏"
                        isFromCellGeofence -> "Cell围栏"
                        else -> "未知类型"
                    }
                    YZJLog.debug(logTag, "performSignIn: [$fenceType 触发] 根据当前位置查找最近的围栏点")
                    // findNearestGeofencePoint already drops a point beyond deviation plus radius,
                    // so null here also covers being too far from every point.
                    findNearestGeofencePoint(context, location.latitude, location.longitude)
                }
            }
            
            if (targetPoint != null) {
                // 计算当前定位到围栏点中心的距离
                val distanceToCenter = distanceMeters(location.latitude, location.longitude, targetPoint.latitude, targetPoint.longitude)
                
                // 从配置中获取定位偏差阈值
                val distanceThreshold = SignInAppPrefs.getInstance()
                    .getInt("signin_positioning_deviation_value")
                
                // 构建日志标签，区分不同类型的围栏或触发方式
                val fenceTypeLabel = when {
                    isFromWifiGeofence -> "WiFi围栏"
                    isFromCellGeofence -> "Cell围栏"
                    else -> "经纬度围栏"
                }
                
                // The limit is signin_positioning_deviation_value plus the point's radius. With a
                // deviation of 100 and a radius of 200, a location 280 m from the center
                // continues, and one 320 m away returns without a request.
                YZJLog.debug(logTag, "performSignIn: [$fenceTypeLabel 触发] 当前定位距离围栏点的距离=${distanceToCenter.toInt()}米, 阈值=${distanceThreshold}米, 围栏点ID=${targetPoint.locId}, 围栏点半径:${targetPoint.radius}")
                
                // 只判断是否超过阈值（阈值 + 中心点半径），如果超过则跳过，不再查找其他围栏点
                if (distanceToCenter > distanceThreshold + targetPoint.radius) {
                    YZJLog.debug(logTag, "performSignIn: [$fenceTypeLabel 触发] 当前定位距离围栏点的距离(${distanceToCenter.toInt()}米)超过阈值(${distanceThreshold}米 + 中心点半径${targetPoint.radius}米)，跳过打卡")
                    // Returning before updateLastProcessTime leaves the interval stamp untouched,
                    // so this skipped attempt does not hold back the next trigger.
                    return
                }
            } else {
                val fenceTypeLabel = when {
                    isFromWifiGeofence -> "WiFi围栏"
                    isFromCellGeofence -> "Cell围栏"
                    else -> "经纬度围栏"
                }
                
                if (isFromLatLongGeofence && pointId.isNotEmpty()) {
                    YZJLog.debug(logTag, "performSignIn: [$fenceTypeLabel 触发] 未找到对应的围栏点 pointId=$pointId，不执行打卡流程")
                } else {
                    YZJLog.debug(logTag, "performSignIn: [$fenceTypeLabel 触发] 未找到最近的围栏点，不执行打卡流程")
                }
                // A geofence trigger with a location but no matching point never reaches the
                // request or the timestamp update.
                return
            }
        } else {
            // 1.1.1 情况1：是WiFi或Cell围栏，但是定位信息为空，继续执行打卡
            // 1.1.2 情况2：是闹钟触发的，继续执行打卡
            // 1.1.3 情况3：是手动触发且不是WiFi或Cell围栏，继续执行打卡
            if (isAlarmTriggered) {
                // Non-geofence triggers, and geofence triggers without a location, reach this
                // branch. Only the logging differs, and all of them continue to the request.
                YZJLog.debug(logTag, "performSignIn: 闹钟触发，不进行距离过滤，继续执行打卡流程")
            } else if (location == null) {
                YZJLog.debug(logTag, "performSignIn: 定位信息为空，继续执行打卡流程")
            }
        }
        
        // 2. 更新最后处理时间
        updateLastProcessTime(isManual)
        
        // 3. 发起请求
        YZJLog.debug(logTag, "performSignIn: 准备调用签到API, isFromWifiGeofence=$isFromWifiGeofence, isFromCellGeofence=$isFromCellGeofence (通过pointId判断)")
        // The stamp written just above uses the key picked by isManual, so the interval applies to
        // this attempt whatever the server answers. The private requestSignInApi receives
        // isAlarmTriggered, isLatLongTriggered, pointId and remark in its isAutoSign, isManual,
        // remark and triggerType positions.
        val requestResult = requestSignInApi(context, location, isAlarmTriggered, isLatLongTriggered, pointId, remark)
        YZJLog.debug(logTag, "performSignIn: 签到API调用完成，结果=$requestResult")
        
        // 4. 处理请求结果
        when (requestResult.result) {
            // Success sets the shared flag for the window the clock is in now and records
            // tracking. It then starts the Cell upload in the background without waiting for it,
            // and shows the success prompt on the main thread.
            SignInApiResult.ResultType.SUCCESS -> {
                YZJLog.debug(logTag, "performSignIn: 签到成功")
                // 成功状态
                updateSignInStatus(isManual)
                
                // 成功狀態的埋點
                trackSignInResult(
                    isSuccess = true,
                    isFromAlarm = isAlarmTriggered,
                    isFromGeofence = isLatLongTriggered,
                    location = location,
                    pointId = pointId,
                    context = context,
                    triggerType = remark,
                    centerName = requestResult.address
                )
                
                // 签到成功后的定位成功上报
                uploadGeofenceInfoAfterSignInSuccess(context, isFromWifiGeofence, isLatLongTriggered, pointId, location)
                
                // 判断使用哪个地址
                val activeAddress = if (requestResult.address.isNotEmpty()) {
                    // The prompt's address prefers the server's address, then the location's
                    // featureName, then a single space, so the dialog never receives an empty
                    // string.
                    YZJLog.debug(logTag, "performSignIn: 使用接口返回的地址=${requestResult.address}")
                    requestResult.address
                } else if (location?.featureName != null && location.featureName.isNotEmpty()) {
                    YZJLog.debug(logTag, "performSignIn: 使用定位地址=${location.featureName}")
                    location.featureName!!
                } else {
                    YZJLog.debug(logTag, "performSignIn: 使用默认地址")
                    space
                }
                val activeTime = requestResult.date
                // The prompt shows the check-in as automatic when an alarm or a geofence triggered
                // it, whatever the value of isManual.
                val isAlarmOrMapTriggered = isAlarmTriggered || isLatLongTriggered
                showSignInSuccessPrompt(activeTime, activeAddress, isAlarmOrMapTriggered)
            }
            // NO_NEED_RETRY sets the signed-in flag and today's no-retry date for the current
            // window, so processSignInLogic skips that window for the rest of the day. No dialog
            // is shown.
            SignInApiResult.ResultType.NO_NEED_RETRY -> {
                YZJLog.debug(logTag, "performSignIn: 本次无需再次发起，静默处理")
                updateSignInStatus(isManual)
                markCurrentTimeRangeNoRetry(isManual)
                
                // 签到结果埋点
                trackSignInResult(
                    isSuccess = false,
                    errorReason = requestResult.msg,
                    isFromAlarm = isAlarmTriggered,
                    isFromGeofence = isLatLongTriggered,
                    location = location,
                    pointId = pointId,
                    context = context,
                    triggerType = remark,
                    centerName = requestResult.address
                )
                return
            }
            // NEED_RETRY leaves the flags and the no-retry date alone, so another trigger in the
            // same window tries again once the interval has passed. The user sees the failure
            // dialog, or it is stored for later.
            SignInApiResult.ResultType.NEED_RETRY -> {
                YZJLog.warn(logTag, "performSignIn: 需要再次发起")
                
                // 签到结果埋点
                trackSignInResult(
                    isSuccess = false,
                    errorReason = requestResult.msg,
                    isFromAlarm = isAlarmTriggered,
                    isFromGeofence = isLatLongTriggered,
                    location = location,
                    pointId = pointId,
                    context = context,
                    triggerType = remark,
                    centerName = requestResult.address
                )
                
                // 需要再次发起
                handleSignInFailure(context, requestResult.outTrackId, requestResult.code, isManual)
                return
            }
            // Handled like NEED_RETRY, except that an empty server message is replaced in tracking
            // by a fixed failure text.
            SignInApiResult.ResultType.FAILURE -> {
                YZJLog.warn(logTag, "performSignIn: 签到失败")
                
                // 签到结果埋点
                trackSignInResult(
                    isSuccess = false,
                    errorReason = requestResult.msg.ifEmpty { "签到失败，接口异常" },
                    isFromAlarm = isAlarmTriggered,
                    isFromGeofence = isLatLongTriggered,
                    location = location,
                    pointId = pointId,
                    context = context,
                    triggerType = remark,
                    centerName = requestResult.address
                )

                // 签到失败
                handleSignInFailure(context, requestResult.outTrackId, requestResult.code, isManual)
                return
            }
        }
    }
    /**
     * Result of getCurrentTimeRange for one check-in type. WORK_IN is tested before WORK_OUT, so a
     * time inside both windows counts as WORK_IN.
     */
    enum class TimeRange {
        WORK_IN, WORK_OUT, NONE
    }
    private var initialized = false
    private var cachedDateKey: String? = null
    @Volatile
    private var autoSignTimeRangeCache: Map<String, String>? = null
    @Volatile
    private var fastSignTimeRangeCache: Map<String, String>? = null
    @Volatile
    private var autoSignConfigCache: String? = null
    @Volatile
    private var fastSignConfigCache: String? = null
    /**
     * 处理签到逻辑
     */
    private suspend fun processSignInLogic(
        context: Context,
        isAutoSign: Boolean,
        isManual: Boolean,
        isFromGeofence: Boolean,
        remark: String,
        triggerType: String
    ) {
        // When called from start, isManual carries isFromAlarm and remark carries the pointId;
        // both are forwarded by position into performSignIn. The gates run in this order: stored
        // windows, current window, geofence event against window, interval, shared signed-in flag,
        // today's no-retry mark. Only then does performSignIn run.
        YZJLog.debug(tag, "processSignInLogic: 开始处理签到逻辑 - isAutoSign=$isAutoSign")

        // 检查时间范围数据是否存在
        val timeRangeMap = getTimeRangeMap(isAutoSign)
        // An empty map means one of this type's two windows is missing, so the flow ends before
        // any location or network work.
        if (timeRangeMap.isEmpty()) {
            YZJLog.warn(tag, "processSignInLogic: 本地存储没有${if (isAutoSign) "自动打卡" else "极速打卡"} 时间范围，直接结束流程")
            return
        }

        val timeRange = getCurrentTimeRange(isAutoSign)
        YZJLog.debug(tag, "processSignInLogic: 当前时间范围=$timeRange, triggerType=$triggerType, isFromGeofence=$isFromGeofence")

        // 检查围栏事件和时间范围的对应关系
        if (isFromGeofence && triggerType.isNotEmpty()) {
            // An enter event (入圈) may only sign in during the work-in window, and an exit event
            // (出圈) only during the work-out window. Any other non-empty triggerType passes this
            // check.
            val isEnterEvent = triggerType == "入圈"
            val isExitEvent = triggerType == "出圈"

            if (isEnterEvent && timeRange != TimeRange.WORK_IN) {
                YZJLog.debug(
                    tag,
                    "processSignInLogic: 入圈事件不在上班卡时间范围内（当前时间范围=$timeRange），跳过打卡"
                )
                return
            }

            if (isExitEvent && timeRange != TimeRange.WORK_OUT) {
                YZJLog.debug(
                    tag,
                    "processSignInLogic: 出圈事件不在下班卡时间范围内（当前时间范围=$timeRange），跳过打卡"
                )
                return
            }

            YZJLog.debug(
                tag,
                "processSignInLogic: 围栏事件和时间范围对应关系检查通过 - triggerType=$triggerType, currentTimeRange=$timeRange"
            )
        }

        when (timeRange) {
            TimeRange.WORK_IN -> {
                YZJLog.debug(tag, "processSignInLogic: 当前在上班时间范围内")
                // 检查签到流程间隔时间
                if (!checkSignInProcessInterval(isAutoSign)) {
                    YZJLog.debug(tag, "processSignInLogic: 签到流程间隔时间未到，跳过本次签到")
                    return
                }
                // Both types share the signed-in flags. A fast check-in that succeeded in its
                // work-in window also stops a later automatic one in the automatic work-in window,
                // until the flag is reset.
                if (isWorkInSignedIn()) {
                    YZJLog.debug(
                        tag,
                        "processSignInLogic: ${if (isAutoSign) "自动打卡" else "极速打卡"} 上班已签到成功（共用状态）"
                    )
                } else if (!isWorkInNoRetryToday()) {
                    YZJLog.debug(tag, "processSignInLogic: 上班未签到，执行签到")
                    YZJLog.debug(tag, "processSignInLogic: 准备调用performSignIn方法")
                    // Reached only when the interval has elapsed, the shared flag is unset, and
                    // today is not marked no-retry for work-in.
                    performSignIn(context, isAutoSign, isManual, isFromGeofence, remark, triggerType)
                    YZJLog.debug(tag, "processSignInLogic: performSignIn方法调用完成")
                } else {
                    YZJLog.debug(tag, "processSignInLogic: 上班打卡已标记为无需再次发起，跳过")
                }
            }

            TimeRange.WORK_OUT -> {
                YZJLog.debug(tag, "processSignInLogic: 当前在下班时间范围内")
                // 检查签到流程间隔时间
                if (!checkSignInProcessInterval(isAutoSign)) {
                    YZJLog.debug(tag, "processSignInLogic: 签到流程间隔时间未到，跳过本次签到")
                    return
                }
                // Same gate order as work-in, using the work-out flag and the workOutNoRetryDate
                // mark.
                if (isWorkOutSignedIn()) {
                    YZJLog.debug(
                        tag,
                        "processSignInLogic: ${if (isAutoSign) "自动打卡" else "极速打卡"} 下班已签到成功（共用状态）"
                    )
                } else if (!isWorkOutNoRetryToday()) {
                    YZJLog.debug(tag, "processSignInLogic: 下班未签到，执行签到")
                    performSignIn(context, isAutoSign, isManual, isFromGeofence, remark, triggerType)
                    YZJLog.debug(tag, "processSignInLogic: performSignIn方法调用完成")
                } else {
                    YZJLog.debug(tag, "processSignInLogic: 下班打卡已标记为无需再次发起，跳过")
                }
            }

            TimeRange.NONE -> {
                YZJLog.debug(tag, "processSignInLogic: 当前不在任何时间范围内，直接结束流程")
            }
        }
    }
    /**
     * 重新请求后端数据
     * @param context 上下文
     * @return 是否请求成功
     */
    private suspend fun requestAutoSignInConfigFromApi(context: Context): Boolean =
        withContext(OCDDispatchers.httpDispatcher) {
            // Runs on the HTTP dispatcher and blocks there on executeSync. It reports true
            // whenever the response succeeds, even when the result is null or the parse returned
            // false; only a failed response or an exception gives false. start only logs the
            // value.
            YZJLog.debug(tag, "requestAutoSignInConfigFromApi: 开始请求自动打卡配置API")
            try {
                // 构建请求参数
                val attendanceRequest = AutoSignInConfigRequest(
                    Me.get().jobNo,
                )

                // 使用 NetManager 执行请求
                val response = NetManager.getInstance().executeSync(attendanceRequest)
                YZJLog.debug(tag, "requestAutoSignInConfigFromApi: API响应 isSuccess=${response.isSuccess}")

                if (response.isSuccess) {
                    val result = response.result
                    YZJLog.debug(tag, "requestAutoSignInConfigFromApi: API返回数据 configData=$result")
                    if (result != null) {
                        // 解析新的配置数据
                        val isWorkInAllowed = parseAndSaveAutoSignInConfig(result, context)
                        YZJLog.debug(tag, "requestAutoSignInConfigFromApi: 解析结果=$isWorkInAllowed")
                    } else {
                        YZJLog.error(tag, "requestAutoSignInConfigFromApi: API返回数据为空")
                    }
                    return@withContext true
                } else {
                    YZJLog.error(tag, "requestAutoSignInConfigFromApi: API请求失败")
                    return@withContext false
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    tag,
                    "requestAutoSignInConfigFromApi: 请求过程中发生异常: ${e.message}",
                    e
                )
                return@withContext false
            }
        }
    /**
     * 清除待显示的失败弹框标记
     */
    private fun clearPendingFailureDialog() {
        YZJLog.debug(tag, "clearPendingFailureDialog: 清除待显示的失败弹框标记")
        // After removal hasPendingFailureDialog is false, which also changes what
        // isSuitableActivityForDialog answers.
        SignInAppPrefs.getInstance().removeKey("pendingFailureDialog")
    }
    /**
     * 请求地理围栏API
     * @param context 上下文
     * @return 是否请求成功
     */
    private suspend fun requestGeofenceFromApi(context: Context): Boolean = withContext(OCDDispatchers.httpDispatcher) {
        // Without lat-long mode the fetch is skipped and reported as success, and the stored
        // geofences stay as they are.
        if (!isLatLongSignInMode()) {
            //非经纬度不支持围栏
            YZJLog.debug(tag, "requestGeofenceFromApi: 不支持经纬度围栏，跳过请求后端接口")
            return@withContext true
        }
        YZJLog.debug(tag, "requestGeofenceFromApi: 开始请求地理围栏API")
        try {
            // 构建请求参数
            val geofenceRequest = SignInGeofenceRequest()

            // 设置用户ID
            geofenceRequest.empNoList = listOf(Me.get().jobNo)

            // 使用 NetManager 执行请求
            val response = NetManager.getInstance().executeSync(geofenceRequest)
            YZJLog.debug(tag, "requestGeofenceFromApi: API响应 isSuccess=${response.isSuccess}")

            if (response.isSuccess) {
                val result = response.result
                // A null or empty list from a successful response leaves the stored geofences
                // unchanged and still counts as success.
                if (!result.isNullOrEmpty()) {
                    YZJLog.debug(
                        tag,
                        "requestGeofenceFromApi: API返回成功，获取到 ${result.size} 个围栏点"
                    )
                    val geofenceManager = SystemGeofenceManager.getInstance()
                    // The pair holds a success flag and a message. A save failure is logged, but
                    // the method still returns true.
                    val saveResult = geofenceManager.setupGeofenceList(context, result)
                    val isSuccess = saveResult.first
                    val errorMessage = saveResult.second
                    if (isSuccess) {
                        YZJLog.debug(tag, "requestGeofenceFromApi: 地理围栏数据保存成功")
                    } else {
                        YZJLog.error(tag, "requestGeofenceFromApi: 地理围栏数据保存失败: $errorMessage")
                    }
                } else {
                    YZJLog.warn(tag, "requestGeofenceFromApi: API返回数据为空")
                }
                return@withContext true
            } else {
                YZJLog.error(tag, "requestGeofenceFromApi: API请求失败")
                return@withContext false
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                tag,
                "requestGeofenceFromApi: 请求过程中发生异常: ${e.message}",
                e
            )
            return@withContext false
        }
    }
    /**
     * 清除待显示的成功弹框标记
     */
    private fun clearPendingSuccessDialog() {
        YZJLog.debug(tag, "clearPendingSuccessDialog: 清除待显示的成功弹框标记")
        SignInAppPrefs.getInstance().removeKey("pendingSuccessDialog")
    }
    /**
     * 请求签到API
     * @param context 上下文
     * @param location 位置信息
     * @return 签到结果
     */
    private suspend fun requestSignInApi(
        context: Context, location: KDLocation?, isAutoSign: Boolean, isManual: Boolean,
        remark: String, triggerType: String
    ): SignInApiResult = withContext(OCDDispatchers.httpDispatcher) {
        // Thin switch to the HTTP dispatcher. The work is done by the top-level requestSignInApi,
        // which receives this manager as an argument.
        return@withContext requestSignInApi(isAutoSign, isManual, remark, this@SignInTimeRangeManager, context, location)
    }
    private var cachedConfig: String? = null
    /**
     * 从API请求时间范围配置并解析
     *
     * @return true表示请求成功，false表示请求失败或发生异常
     */
    private suspend fun requestTimeRangeFromApi(context: Context): Boolean =
        withContext(OCDDispatchers.httpDispatcher) {
            // Fetches the fast check-in configuration for the current user's job number and saves
            // it through parseAndSaveSignInConfig. As with the automatic fetch, a successful
            // response returns true even when the result is null.
            YZJLog.debug(logTag, "requestTimeRangeFromApi: 开始请求时间范围API")
            try {
                val jobNo = Me.get().jobNo
                val request = SignInConfigRequest(jobNo)
                val response = NetManager.getInstance().executeSync(request)
                YZJLog.debug(logTag, "requestTimeRangeFromApi: API响应 isSuccess=${response.isSuccess}")
                if (response.isSuccess) {
                    val configData: SignInConfigData? = response.result
                    YZJLog.debug(logTag, "requestTimeRangeFromApi: API返回数据 configData=$configData")
                    if (configData != null) {
                        val parsed = parseAndSaveSignInConfig(configData, context)
                        YZJLog.debug(logTag, "requestTimeRangeFromApi: 解析结果=$parsed")
                    } else {
                        YZJLog.error(logTag, "requestTimeRangeFromApi: API返回数据为空")
                    }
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
        // Only the enter and exit values pass through; an empty or any other value becomes 入圈
        // (enter).
        if (triggerType.isNotEmpty() && (triggerType == "入圈" || triggerType == "出圈")) {
            YZJLog.debug(logTag, "determineGeofenceTriggerType: 使用传入的触发类型 - pointId=$pointId, triggerType=$triggerType")
            return triggerType
        }
        YZJLog.debug(logTag, "determineGeofenceTriggerType: 未传入有效的triggerType，使用默认值'入圈' - pointId=$pointId")
        return "入圈"
    }
    /**
     * 根据时间范围重置特定类型的签到状态
     * 
     * @param typeName 类型名称（用于日志）
     * @param timeRangeStr 时间范围字符串（用 * 分割多个时间段）
     * @param currentTimeStr 当前时间字符串
     * @param suffix 标志位后缀（用于区分不同的打卡类型）
     */
    private fun resetSignInStatusForType(
        typeName: String,
        timeRangeStr: String,
        currentTimeStr: String,
        suffix: String
    ) {
        // timeRangeStr may hold several start-end intervals joined by "*", and the current time
        // counts as in range if it falls in any of them. "08:00-09:00*12:00-13:00" at 12:30 gives
        // true.
        var inRange = false
        if (timeRangeStr.isNotEmpty()) {
            val timeIntervals = timeRangeStr.split("*")
            for (timeInterval in timeIntervals) {
                val times = timeInterval.split("-")
                // Intervals that do not split into exactly two parts are ignored rather than
                // failing the whole check.
                if (times.size == 2) {
                    val startTime = times[0].trim()
                    val endTime = times[1].trim()
                    val isInInterval = isTimeInRange(currentTimeStr, "$startTime-$endTime")
                    if (isInInterval) {
                        inRange = true
                    }
                }
            }
        }
        val continuousFlag = if (inRange) 1 else 0

        // The key names carry the suffix, for example enableContinuousSignIn_workInSigninStatus
        // and continuousSignInFlag_workInSigninStatus. They are written whatever the early check
        // below decides.
        SignInAppPrefs.getInstance().putBoolean("enableContinuousSignIn_$suffix", inRange)
        SignInAppPrefs.getInstance().putInt("continuousSignInFlag_$suffix", continuousFlag)

        val allowSuccessFlag = UserPrefs.getAllowSuccessSignin()
        // Comparing strings against the first interval's start works only because both values are
        // zero-padded HH:mm, so "07:30" sorts before "08:00". An empty timeRangeStr compares
        // against "" and is never early.
        val isEarly = currentTimeStr.compareTo(timeRangeStr.split("-")[0].split("*")[0]) < 0
        // When the allow-success flag is set and the time is before the first start, the signed-in
        // flags are kept, so the early reset on a new day does not clear them.
        if (allowSuccessFlag && isEarly) {
            return
        }
        // 动态生成状态标志位 key（根据后缀区分，使用 SignInAppPrefs）
        val statusKey = suffix
        // Outside every interval, both loc_signin_status and the suffix key itself, such as
        // workInSigninStatus, are cleared. Inside an interval they are left as they are.
        if (!inRange) {
            // 清除两个状态位
            SignInAppPrefs.getInstance().putInt("loc_signin_status", 0)
            SignInAppPrefs.getInstance().putBoolean(statusKey, false)
        }
    }
    /**
     * 格式化API返回的时间字符串
     * @param time API返回的时间字符串
     * @return 格式化后的时间字符串，格式为 "HH:mm"
     */
    internal fun formatApiTime(time: String): String {
        // Turns a server time in yyyy-MM-dd HH:mm:ss form into HH:mm; a value whose time part is
        // 08:59:30 gives "08:59". Empty or unparsable input, or a parse that returns null, falls
        // back to the device's current HH:mm.
        if (time.isEmpty()) {
            YZJLog.debug(logTag, "formatApiTime: 时间字符串为空，使用当前时间")
            return hourMinute
        }

        return try {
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
        // Stored through Map.toString, which parsePendingFailureData reads back. Null values are
        // written as the text null.
        val failureData = mapOf(
            "outTrackId" to outTrackId,
            "errorCode" to errorCode,
            "isAutoSign" to isAutoSign.toString()
        )
        SignInAppPrefs.getInstance().putString("pendingFailureDialog", failureData.toString())
    }
    /**
     * Single-space placeholder used when no address is known, so dialogs never receive an empty
     * string.
     */
    private val space: String
        get() = " "
    /**
     * 保存待显示的成功弹框信息到本地
     * @param address 地址
     * @param signInTime 签到时间
     * @param isAutoCheckIn 是否是自动打卡
     */
    internal fun savePendingSuccessDialog(address: String?, signInTime: String?, isAutoCheckIn: Boolean) {
        YZJLog.debug(logTag, "savePendingSuccessDialog: 保存待显示的成功弹框信息，address=$address, signInTime=$signInTime, isAutoCheckIn=$isAutoCheckIn")
        // Nulls become empty strings before storing, and parsePendingSuccessData turns empty
        // values back into null.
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
    internal val hourMinute: String
        get() {
            // Device clock in the default locale, used as the fallback time in dialogs; a new
            // formatter is built on every read.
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
            // Read from prefs once and then cached. A switch that was never stored reads as 0, so
            // the type counts as off.
            if (autoSignInEnabled == -1) {
                autoSignInEnabled = SignInAppPrefs.getInstance().getIntOrDefault("autoSigninEnabled", 0)
            }
            autoSignInEnabled
        } else {
            // signInEnabled holds the "signinEnabled" switch value. Like the auto switch, it is read
            // from prefs only once.
            if (signInEnabled == -1) {
                signInEnabled = SignInAppPrefs.getInstance().getIntOrDefault("signinEnabled", 0)
            }
            signInEnabled
        }

        val signinType = if (isAutoSign) "自动打卡" else "极速打卡"

        // 检查开关状态
        if (enabled != 1) {
            YZJLog.debug(logTag, "getCurrentTimeRange: ${signinType} 未开启")
            // A disabled switch returns NONE before any windows or the time are read.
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
        // The time comes from NetWorkManager.getCurrentTimeMillis and is formatted as HH:mm in the
        // device time zone, the form isTimeInRange expects.
        val currentTimeStr = this.timeFormat.format(Date(currentTime))
        YZJLog.debug(logTag, "getCurrentTimeRange: 当前时间=$currentTimeStr")

        // 直接获取上班和下班时间范围
        val workInTimeRange = timeRangeMap["workIn"]
        val workOutTimeRange = timeRangeMap["workOut"]

        YZJLog.debug(logTag, "getCurrentTimeRange: 上班范围=$workInTimeRange, 下班范围=$workOutTimeRange")
        // 检查是否在上班时间范围内
        if (workInTimeRange != null && isTimeInRange(currentTimeStr, workInTimeRange)) {
            YZJLog.debug(logTag, "getCurrentTimeRange: 当前时间在上班范围内")
            // Work-in is checked first, so with workIn 08:00-10:00 and workOut 09:30-19:00, the
            // time 09:45 yields WORK_IN.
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
        // Uses getCurrentTimeMillis, while checkResetIfNeeded and initTimeRange compare against
        // getServerTime.
        SignInAppPrefs.getInstance().putString("lastApiRequestHour", requestHour)
        lastApiRequestHour = requestHour

        // Marks configuration as fetched in this hour; checkResetIfNeeded clears the flag at the
        // next hour change.
        autoSignEnabled = true

        YZJLog.debug(logTag, "saveTimeRangeToLocal: 保存最后请求小时=$requestHour")
    }
    /**
     * 配置请求完成：本次进程内不再重复请求配置，并记录请求的小时
     */
    private fun onConfigRequested() {
        // Held in memory only. Once true, start skips all three fetches for the rest of the
        // process unless resetTimeRangeRequest clears it.
        isTimeRangeRequested = true
        saveTimeRangeToLocal()
    }
    /**
     * 设置极速打卡的GPS坐标
     */
    internal fun setGeofenceLocationForRequest(
        request: SignInQuickRequest,
        context: Context,
        useGeofence: Boolean,
        pointId: String,
        location: KDLocation?
    ) {
        // With a geofence trigger and an id, the request gets the fence's coordinates, or the
        // device location when they cannot be found. Otherwise it gets the nearest stored point
        // within deviation plus radius. With no such point or no location, this method leaves the
        // request's coordinates unset.
        if (useGeofence && !TextUtils.isEmpty(pointId)) {
            val geofenceCoords = getGeofenceCoordinates(context, pointId, location)
            if (geofenceCoords != null) {
                // In the triple, second is latitude and third is longitude, matching
                // getGeofenceCoordinates.
                val latitude = geofenceCoords.second
                val longitude = geofenceCoords.third

                request.locLongitude = longitude
                request.locLatitude = latitude

                YZJLog.debug(
                    logTag, "setGeofenceLocationForRequest: 设置围栏经纬度 - 经度=$longitude, 纬度=$latitude"
                )
            } else {
                YZJLog.warn(logTag, "setGeofenceLocationForRequest: 无法获取围栏经纬度，使用当前定位信息")

                // 如果无法获取围栏坐标，使用当前定位信息
                if (location != null) {
                    request.locLongitude = location.longitude
                    request.locLatitude = location.latitude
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

                // Only a point within the limit replaces the coordinates; this branch never uses
                // the device's own location.
                if (nearestGeofencePoint != null) {
                    request.locLongitude = nearestGeofencePoint.longitude
                    request.locLatitude = nearestGeofencePoint.latitude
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
        // Resolution order: WiFi id, then Cell id, then stored lat-long point. Each falls back to
        // the device location, and finally to null when there is no location.
        if (pointId.isEmpty()) {
            return null
        }

        // 先检查是否为WiFi或Cell围栏ID
        val geofenceManager = SystemGeofenceManager.Companion
        val isWifi = geofenceManager.isWifiFenceId(pointId)
        val isCell = geofenceManager.isCellFenceId(pointId)
        
        if (isWifi) {
            // WiFi围栏标识，从fenceId中解析经纬度
            val parsedFence = geofenceManager.parseWifiFenceId(pointId)
            if (parsedFence != null) {
                // For WiFi and Cell ids the first value is the point id decoded from the fence id,
                // not the fence id that was passed in.
                val (fencePointId, latitude, longitude) = parsedFence
                YZJLog.debug(logTag, "getGeofenceCoordinates: WiFi围栏，从fenceId解析经纬度 - pointId=$fencePointId, 纬度=$latitude, 经度=$longitude")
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
        // An id that matches no stored point still yields coordinates, with the original id, if a
        // location is known.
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
        // The lookup goes only through SystemGeofenceManager; an empty id returns null without a
        // lookup.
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
    @Volatile
    private var cachedSwitchState = -1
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
        // Schedules up to two daily alarms: one a minute before the work-in window ends, with
        // request code 9999, and one at the start of the work-out window, with request code 10000.
        // clearAlarms cancels these same two codes. A null or unparsable time skips its alarm and
        // leaves any earlier one in place.
        YZJLog.debug(TAG, "setupAlarmTimers: 开始设置定时器 - workInEndTime=$workInEndTime, workOutStartTime=$workOutStartTime")

        // 设置上班卡末尾时间定时器
        if (!workInEndTime.isNullOrEmpty()) {
            val (hour, minute) = parseTimeString(workInEndTime)
            // parseTimeString returns -1 for both values on failure, so one check covers bad
            // input.
            if (hour >= 0 && minute >= 0) {
                // 将时间提前1分钟
                var adjustedMinute = minute - 1
                var adjustedHour = hour
                // Stepping back one minute wraps across the hour and across midnight: 09:00
                // becomes 08:59 and 00:00 becomes 23:59.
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
                AlarmWakeUpReceiver.scheduleDailyAlarm(context, adjustedHour, adjustedMinute, true, 9999)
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
            if (hour >= 0 && minute >= 0) {
                YZJLog.debug(
                    TAG,
                    "setupAlarmTimers: 设置下班卡开始时间定时器 - ${String.format("%02d:%02d", hour, minute)}"
                )
                // The work-out alarm is set at the window's exact start, with no adjustment.
                AlarmWakeUpReceiver.scheduleDailyAlarm(context, hour, minute, true, 10000)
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
        // Without a context no point can be looked up, so tracking gets no center coordinates.
        if (context == null) {
            return null
        }

        var targetPoint: GeofencePoint? = null

        // For WiFi and Cell triggers the passed id is a fence id; it is decoded to a point id,
        // which is then looked up, and a decode failure leaves null. Without a geofence trigger,
        // the nearest point is searched only when a location exists and needImmediateLocation is
        // true; the caller fills that flag from isFromAlarm.
        if (hasGeofenceTriggered && geofencePointId.isNotEmpty()) {
            if (isWifiGeofenceTriggered) {
                // WiFi围栏触发，geofencePointId实际是fenceId，需要从fenceId中解析经纬度信息
                YZJLog.debug(TAG, "getGeofencePointForTracking: WiFi围栏触发，pointId=$geofencePointId（fenceId），从fenceId中解析经纬度信息")
                val wifiGeofenceInfo = SystemGeofenceManager.parseWifiFenceId(geofencePointId)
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
        // A range or current time that fails to parse asks for a reset, so bad data errs toward
        // resetting.
        if (!isValid) {
            YZJLog.error(TAG, "shouldResetCrossDaySignIn: 时间范围解析失败 - $timeRange")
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

        // True only when the current minute lies strictly after the end and strictly before the
        // start, which is possible only for a cross-day range. For 22:00-06:00 at 12:00, 720 > 360
        // and 720 < 1320 give true. For 09:00-18:00 both conditions can never hold together, so
        // the result is always false.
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
        // Returns a map with keys workIn and workOut, each a start-end string as stored. When the
        // cache is null, both prefs are read. If either is empty, an empty map is cached and
        // returned, so half a configuration counts as no configuration.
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
            val newTimeRangeMap = if (!startTimeRange.isEmpty() && !endTimeRange.isEmpty()) {
                mapOf(
                    "workIn" to startTimeRange, "workOut" to endTimeRange
                )
            } else {
                emptyMap<String, String>()
            }
            // The result is cached even when empty. Only the window parsers and clearCache set the
            // field back to null to force a reload.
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
        // Posts to the main thread. The result handler comes from failureDialogHandler, which
        // receives this manager, the activity and outTrackId.
        scope.launch(Dispatchers.Main) {
            try {
                showSignInFailurePrompt(
                    activity,
                    outTrackId,
                    errorCode,
                    isAutoSign,
                    failureDialogHandler(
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
        // showFailureDialog only launches a coroutine, so this try can catch only failures that
        // happen before the launch; errors while showing are caught inside that coroutine.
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
            // Reads the stored text at show time. Clearing it is the caller's job, done after this
            // method returns.
            val pendingData = SignInAppPrefs.getInstance()
                .getStringOrDefault("pendingSuccessDialog", "")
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
                    // The stored time is the server's date string, reduced to HH:mm; without it,
                    // the current device time is shown.
                    formatApiTime(signInTime)
                } else {
                    // 降级方案：使用当前时间
                    hourMinute
                }

                // Falls back to a single space, as performSignIn does for an unknown address.
                val safeAddress = address ?: " "

                QuickSignInDialog.getInstance().showSuccessDialog(
                    activity,
                    formattedTime,
                    safeAddress,
                    isAutoCheckIn,
                    pendingSuccessDialogAck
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
            // With no top activity, the failure is stored and replayed later by
            // checkAndShowPendingDialogs.
            savePendingFailureDialog(context, outTrackId, errorCode, isAutoSign)
            return
        }

        // HomeMainActivity在，尝试显示弹框
        val currentActivity = YzjFoundationEnv.getCurrentActivity()
        // isSuitableActivityForDialog is true whenever any dialog is pending; otherwise it
        // requires an activity that is not finishing.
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
    /**
     * Each of the three dialog actions receives the same called array, so the first action reports
     * a result and the rest are ignored. If showing the dialog throws, DISMISS is reported through
     * the same guard, so onResult still gets exactly one value.
     */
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

        // This is the one-shot flag for handleFailureDialogResult. It is created per dialog, so
        // each prompt delivers at most one result.
        val called = BooleanArray(1)
        try {
            YZJLog.debug(
                TAG,
                "showSignInFailurePrompt: 当前Activity类型=${currentActivity.javaClass.simpleName}"
            )

            // The failure time shown is the device's current HH:mm, not the server's time. A null
            // outTrackId is passed as an empty string.
            QuickSignInDialog.getInstance().showFailureDialog(
                context = currentActivity,
                failureTime = hourMinute,
                outTrackId = outTrackId ?: "",
                errorCode = errorCode,
                onCheckInNow = signInNowPromptAction(isAutoSign, called, onResult),
                onNoMore = disableRemindPromptAction(isAutoSign, called, onResult),
                onDismiss = dismissPromptAction(called, onResult),
                isAutoSign = isAutoSign
            )

        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "showSignInFailurePrompt: 显示失败提示时发生异常：${e.message}", e)
            handleFailureDialogResult(called, onResult, FailureDialogResult.DISMISS)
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
        // True when either check-in type has both of its windows stored. initTimeRange uses this
        // to set autoSignEnabled within the same hour.
        val timeRange = getTimeRangeMap(false)
        val autoSigninTimeRange = getTimeRangeMap(true)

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
        // While any dialog is pending, any activity qualifies, even one that is finishing;
        // otherwise a finishing activity is refused.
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
        // Only a non-empty stored string counts as pending.
        val pendingData = SignInAppPrefs.getInstance()
            .getStringOrDefault("pendingFailureDialog", "")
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
        // Suspends until the prompt call returns on the main thread, so performSignIn finishes
        // only after that.
        withContext(Dispatchers.Main) {
            runSignInSuccessPrompt(
                isAutoSign,
                address,
                signInTime
            )
        }

    }
    /**
     * 判断是否有待显示的成功弹框
     */
    private fun hasPendingSuccessDialog(): Boolean {
        val pendingData = SignInAppPrefs.getInstance()
            .getStringOrDefault("pendingSuccessDialog", "")
        return pendingData.isNotEmpty()
    }
    private var lastSignInKey: String? = null
    @Volatile
    private var fastSignInEnabled: Int = -1
    @Volatile
    private var lastApiTimeRange: String? = null
    /**
     * 判断自动打卡的时间范围是否为跨天
     * 例如：23:00-02:00 表示从晚上23点到第二天凌晨2点
     */
    private fun isCrossDayTimeRange(timeRange: String): Boolean {
        // A range whose start is after its end wraps midnight: 23:00-02:00 gives 1380 > 120 and is
        // cross-day. An invalid range is reported as not cross-day.
        val (startMinutes, endMinutes, isValid) = parseTimeRange(timeRange)
        if (!isValid) return false
        val isCrossDay = startMinutes > endMinutes
        YZJLog.debug(logTag, "isCrossDayTimeRange: $timeRange -> isCrossDay=$isCrossDay")
        return isCrossDay
    }
    /**
     * 初始化时间范围信息
     */
    private fun initTimeRange() {
        // Returns early unless isNullPackage is true for the application context, in which case no
        // state is restored.
        if (!AppPackageNameUtils.isNullPackage(MelvenixApplication.getContext())) return

        // Here both the hour and the date come from getServerTime, while checkResetIfNeeded takes
        // the date from the device clock.
        val currentTime = NetWorkManager.getInstance().getServerTime()
        val currentHour = hourFormat.format(Date(currentTime))
        // Loads the stored hour into the cache, so later checks compare against it without reading
        // prefs.
        val lastHour = lastApiRequestHour ?: run {
            SignInAppPrefs.getInstance().getStringOrDefault("lastApiRequestHour", "").also {
                lastApiRequestHour = it
            }
        }
        YZJLog.debug(logTag, "initTimeRangeRequested: currentHour=$currentHour, lastRequestHour=$lastHour")

        val currentDate = dateFormat.format(Date(currentTime))
        val lastApiDate = autoConfigData ?: run {
            SignInAppPrefs.getInstance().getStringOrDefault("lastApiRequestDate", "").also {
                autoConfigData = it
            }
        }
        // Same daily reset as checkResetIfNeeded. Whichever runs first on a new date persists that
        // date, and the other then finds it already stored.
        if (currentDate != lastApiDate) {
            YZJLog.debug(logTag, "initTimeRangeRequested: 检测到新的一天，重置签到状态")
            SignInAppPrefs.getInstance().putString("lastApiRequestDate", currentDate)
            autoConfigData = currentDate
            resetSignInStatus()
        }

        // Within the hour of the last fetch, autoSignEnabled is true when either type has both
        // windows stored; otherwise it starts false.
        if (currentHour == lastHour) {
            autoSignEnabled = hasLocalTimeRange()
            YZJLog.debug(logTag, "initTimeRangeRequested: 同一小时内已请求过API, hasLocalTimeRange=$autoSignEnabled")
        } else {
            autoSignEnabled = false
            YZJLog.debug(logTag, "initTimeRangeRequested: 新的一小时或还未请求过API, 重置状态")
        }

        try {
            YZJLog.debug(logTag, "initTimeRangeRequested: 开始恢复定时器")
            // Alarms are restored on every initialization. A failure is logged and does not stop
            // the manager from being created.
            AlarmWakeUpReceiver.restoreAlarms(MelvenixApplication.getContext())
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(logTag, "initTimeRangeRequested: 恢复定时器失败: ${e.message}", e)
        }
    }
    /**
     * 检查当前时间是否在指定的时间范围内
     * @param currentTime 当前时间 "15:00"
     * @param timeRange 时间范围，格式必须包含一个"-"分隔符，例如："15:00-19:00" 或 "20:00-02:00"
     * @return 是否在范围内
     */
    private fun isTimeInRange(currentTime: String, timeRange: String): Boolean {
        // Both ends are inclusive, and a start after the end wraps midnight. Any parse failure,
        // wrong part count or exception answers false, so bad configuration never counts as inside
        // a window.
        try {
            YZJLog.debug(logTag, "isTimeInRange: 开始检查时间范围 - currentTime=$currentTime, timeRange=$timeRange")

            // 解析时间范围字符串，直接按"-"分割
            val parts = timeRange.split("-")

            // 确保分割后有两个或三个部分
            if (parts.size != 2 && parts.size != 3) {
                YZJLog.error(logTag, "isTimeInRange: 时间范围格式错误，必须包含一个'-'分隔符 - $timeRange")
                return false
            }

            // With three parts only the first two are used, so anything after a second "-" is
            // ignored.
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

            // For the cross-day range 20:00-02:00, 01:00 gives 60 <= 120 and is inside, while
            // 12:00 fails both sides and is outside. For 14:10-16:00 at 16:00, 960 <= 960, so it
            // is inside. A range like 09:00-09:00 is not cross-day and matches only 09:00.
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
        // Alarm and geofence triggers are tracked as automatic and read the automatic windows.
        // Everything else is tracked as fast check-in, with the fast windows and interval.
        try {
            // 计算是否是自动打卡（闹钟或围栏触发都算自动打卡）
            val isAutoSign = isFromAlarm || isFromGeofence
            // 获取签到时间段（自动打卡和极速打卡都需要）
            val timeRangeMap = getTimeRangeMap(isAutoSign)
            val workIn = timeRangeMap["workIn"] ?: ""
            val workOut = timeRangeMap["workOut"] ?: ""

            if (isAutoSign) {
                // 判断触发类型：指定时间点（闹钟）、WiFi围栏、Cell围栏或经纬度围栏
                // 使用 SystemGeofenceManager 判断 pointId 是否是 WiFi 围栏或 Cell 围栏
                val isFromWifiGeofence = com.galvonex.checkin.auto.SystemGeofenceManager.isWifiFenceId(pointId)
                val isFromCellGeofence = com.galvonex.checkin.auto.SystemGeofenceManager.isCellFenceId(pointId)

                // The alarm check comes before the id checks, so an alarm-triggered run is
                // labelled as a fixed time point whatever pointId holds.
                val geofenceType = when {
                    isFromAlarm -> "指定时间点" // 闹钟触发
                    isFromWifiGeofence -> "WiFi围栏" // WiFi围栏触发
                    isFromCellGeofence -> "Cell围栏" // Cell围栏触发
                    else -> "经纬度围栏" // GPS围栏触发
                }

                YZJLog.debug(logTag, "trackSignInResult: 自动打卡埋点 - isSuccess=$isSuccess, isFromAlarm=$isFromAlarm, isFromGeofence=$isFromGeofence, isFromWifiGeofence=$isFromWifiGeofence, isFromCellGeofence=$isFromCellGeofence (通过pointId判断), geofenceType=$geofenceType, pointId=$pointId")

                // 确定触发类型（用于埋点记录）
                val actualTriggerType = if (isFromGeofence && context != null && pointId.isNotEmpty()) {
                    // A trigger type is derived only for geofence runs that have a context and an
                    // id. Enter and exit pass through, other values become 入圈, and non-geofence
                    // runs are labelled 定点.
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
                    // Distance from the location to the point's center, truncated to whole meters;
                    // empty when either side is missing.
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
                    // The tracked method combines the fence kind with the trigger type, for
                    // example WiFi围栏-入圈. Alarm runs use the fixed time point label alone.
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
                    ?: SignInAppPrefs.getInstance().getStringOrDefault("intervalTime", "").also {
                        // Loads the fast interval into the shared cache if needed; the automatic
                        // branch sends an empty interval.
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
            // Tracking failures are only logged, so they never interrupt the sign-in flow that
            // called this.
            YZJLog.error(logTag, "trackSignInResult: 埋点调用异常: ${e.message}")
        }

    }
    /**
     * 判断上班时间范围是否已经标记为“本日不再重试”
     */
    private fun isWorkInNoRetryToday(): Boolean {
        // The mark holds a device-clock date. It matches only on the day it was written, so it
        // lapses at midnight without being cleared.
        val currentDate = dateFormat.format(Date())
        val lastNoRetryDate = SignInAppPrefs.getInstance().getStringOrDefault("workInNoRetryDate", "")
        return currentDate == lastNoRetryDate
    }
    /**
     * 判断下班时间范围是否已经标记为“本日不再重试”
     */
    private fun isWorkOutNoRetryToday(): Boolean {
        // Same daily comparison as isWorkInNoRetryToday, using workOutNoRetryDate.
        val currentDate = dateFormat.format(Date())
        val lastNoRetryDate = SignInAppPrefs.getInstance().getStringOrDefault("workOutNoRetryDate", "")
        return currentDate == lastNoRetryDate
    }
    /**
     * 判断上班时间范围是否已签到
     */
    private fun isWorkInSignedIn(): Boolean {
        // One flag serves both check-in types. updateSignInStatus sets it;
        // resetSignInStatusForType and clearAllCache clear it.
        return SignInAppPrefs.getInstance().getBoolean("workInSigninStatus", false)
    }
    /**
     * 更新签到状态（共用状态变量）
     */
    private fun updateSignInStatus(isAutoSign: Boolean) {
        // The window is recomputed now rather than taken from when the request started. A request
        // that finishes after the window closes therefore yields NONE and sets no flag.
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
    /**
     * 上传Cell信息（用于Cell围栏触发的场景）
     * 遵循规则：
     * 1. 不支持Cell围栏 → 跳过
     * 2. 非欧加系列手机 → 跳过
     * 3. 从fenceId解析经纬度，生成唯一标识后上传Cell信息
     */
    internal suspend fun uploadCellInfoForCellGeofence(
        context: Context,
        fenceId: String, // Cell围栏的fenceId
        location: KDLocation
    ) {
        // Gates, in order: Cell mode on, a device for which SystemGeofenceManager.isOppoSeries()
        // is true, a decodable fence id, and a non-empty cell list. A failed gate or an exception
        // returns quietly.
        try {
            // 1. 不支持Cell围栏 → 跳过
            if (!isCellSignInMode()) {
                YZJLog.debug(logTag, "uploadCellInfoForCellGeofence: 不支持Cell围栏，跳过上传")
                return
            }

            // 2. 非欧加系列 → 跳过上传 Cell 信息，避免在非欧加手机上调用可能导致闪退的 Cell 围栏 API
            if (!SystemGeofenceManager.isOppoSeries()) {
                YZJLog.debug(logTag, "uploadCellInfoForCellGeofence: 非欧加系列手机，跳过调用Cell围栏 API，避免闪退")
                return
            }

            YZJLog.debug(logTag, "uploadCellInfoForCellGeofence: Cell围栏触发，使用fenceId=$fenceId")

            // 从fenceId解析围栏点ID和经纬度
            val fenceInfo = SystemGeofenceManager.parseCellFenceId(fenceId)
            // Without the decoded point id and coordinates no unique id can be built, so nothing
            // is uploaded.
            if (fenceInfo == null) {
                YZJLog.warn(logTag, "uploadCellInfoForCellGeofence: 从fenceId解析经纬度失败，跳过上传")
                return
            }

            val geofencePointId = fenceInfo.first
            val fenceLatitude = fenceInfo.second
            val fenceLongitude = fenceInfo.third

            YZJLog.debug(logTag, "uploadCellInfoForCellGeofence: 从fenceId解析经纬度围栏经纬度成功 - 纬度=$fenceLatitude, 经度=$fenceLongitude")

            // 获取Cell信息列表
            val cellInfoList = SystemGeofenceManager.getInstance().getCellInfoList(context)
            if (cellInfoList.isEmpty()) {
                YZJLog.debug(logTag, "uploadCellInfoForCellGeofence: 未获取到Cell信息，跳过上传")
                return
            }

            // 生成唯一标识：geofencePointId + 围栏经纬度
            val finalFenceId = SystemGeofenceManager.createCellFenceId(geofencePointId, fenceLatitude, fenceLongitude)

            // 上传Cell信息（同时传入原始 fenceId）
            val manager = SystemGeofenceManager.getInstance()
            // Sends an id freshly built from the decoded point and coordinates, together with the
            // original fence id.
            manager.uploadCellInfoAfterCheckIn(
                context,
                finalFenceId,
                fenceId,
                fenceLatitude,
                fenceLongitude,
                cellInfoList
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                logTag,
                "uploadCellInfoForCellGeofence: 上传Cell信息异常: ${e.message}",
                e
            )
        }
    }
    /**
     * 下班打卡状态
     */
    private fun isWorkOutSignedIn(): Boolean =
        SignInAppPrefs.getInstance().getBoolean("workOutSigninStatus", false)
    /**
     * 定位成功后，如果是欧加系列，上传Cell信息
     * location 必须传递，用于确定围栏点或作为围栏经纬度
     *
     * @param context 上下文
     * @param isFromGeofence 是否来自围栏触发
     * @param isFromWifiGeofence 是否来自WiFi围栏触发
     * @param isFromCellGeofence 是否来自Cell围栏触发
     * @param pointId 点位ID
     */
    internal suspend fun uploadCellInfoForNonCellGeofence(
        context: Context,
        isFromGeofence: Boolean,
        isFromWifiGeofence: Boolean,
        isFromCellGeofence: Boolean,
        pointId: String,
        location: KDLocation
    ) {
        // Picks the point id and coordinates. A lat-long id is looked up, falling back to the
        // device location with the same id. Anything else uses the nearest point within the limit,
        // or an empty id when none qualifies.
        try {
            // 非欧加系列手机直接返回，避免在非欧加手机上调用Cell相关API
            if (!SystemGeofenceManager.isOppoSeries()) {
                YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: 非欧加系列手机，跳过调用Cell围栏 API，避免闪退")
                return
            }

            val (geofencePointId, geofenceLatitude, geofenceLongitude) =
                if (pointId.isNotEmpty() && !isFromWifiGeofence && !isFromCellGeofence) {

                    YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: 经纬度围栏触发，使用传入的 pointId=$pointId")
                    val point = findGeofencePoint(context, pointId)
                    if (point != null) {
                        Triple(pointId, point.latitude, point.longitude)
                    } else {
                        YZJLog.warn(
                            logTag,
                            "uploadCellInfoForNonCellGeofence: 无法找到围栏点 pointId=$pointId，使用当前位置"
                        )
                        // 使用当前位置作为围栏经纬度
                        Triple(pointId, location.latitude, location.longitude)
                    }
                } else {
                    // 其他情况，需要根据当前位置查找最近的围栏点
                    val scenario = if (isFromWifiGeofence) {
                        "WiFi围栏触发"
                    } else if (isFromCellGeofence) {
                        "Cell围栏触发"
                    } else if (pointId.isEmpty()) {
                        "无围栏点ID（可能是闹钟触发或极速打卡）"
                    } else {
                        "未知类型"
                    }
                    YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: $scenario（isFromGeofence=$isFromGeofence, pointId=$pointId），根据位置查找最近的围栏点")

                    // 根据当前位置查找最近的围栏点
                    val nearestPoint = findNearestGeofencePoint(context, location.latitude, location.longitude)
                    if (nearestPoint != null) {
                        val nearestPointId = nearestPoint.locId
                        val distance = distanceMeters(
                            location.latitude,
                            location.longitude,
                            nearestPoint.latitude,
                            nearestPoint.longitude
                        ).toInt()
                        YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: 找到最近的围栏点 pointId=$nearestPointId, 距离=${distance}米, 围栏经纬度=(${nearestPoint.latitude}, ${nearestPoint.longitude})")
                        Triple(nearestPointId, nearestPoint.latitude, nearestPoint.longitude)
                    } else {
                        YZJLog.warn(logTag, "uploadCellInfoForNonCellGeofence: 未找到最近的围栏点，使用当前位置")
                        Triple("", location.latitude, location.longitude)
                    }
                }

            // 如果无法确定围栏点ID，则不上传Cell信息（因为Cell围栏需要围栏点ID）
            if (geofencePointId.isEmpty()) {
                // An empty id comes only from the no-nearest-point branch; without an id no Cell
                // fence id can be built.
                YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: 无法确定围栏点ID，跳过Cell信息上传")
                return
            }

            // 生成唯一标识：使用 geofencePointId + 围栏经纬度
            val finalFenceId = SystemGeofenceManager.createCellFenceId(geofencePointId, geofenceLatitude, geofenceLongitude)
            YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: 生成Cell围栏唯一标识 fenceId=$finalFenceId, geofencePointId=$geofencePointId, 围栏经纬度=($geofenceLatitude, $geofenceLongitude)")

            // 获取Cell信息列表
            val cellInfoList = SystemGeofenceManager.getInstance().getCellInfoList(context)
            if (cellInfoList.isEmpty()) {
                YZJLog.debug(logTag, "uploadCellInfoForNonCellGeofence: 未获取到Cell信息，跳过上传")
                return
            }

            // 上传Cell信息（非Cell围栏触发，原始 fenceId 传空字符串）
            val manager = SystemGeofenceManager.getInstance()
            // The empty original id marks an upload that no Cell fence triggered.
            manager.uploadCellInfoAfterCheckIn(
                context,
                finalFenceId,
                "",
                geofenceLatitude,
                geofenceLongitude,
                cellInfoList
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                logTag,
                "uploadCellInfoForNonCellGeofence: 上传Cell信息异常: ${e.message}",
                e
            )
        }
    }
    /**
     * 将当前时间范围对应的打卡标记为无需再次发起
     */
    internal fun markCurrentTimeRangeNoRetry(isAutoSign: Boolean = false) {
        // Writes today's no-retry date for whichever window the clock is in now; outside both
        // windows nothing is marked.
        when (getCurrentTimeRange(isAutoSign)) {
            TimeRange.WORK_IN -> markWorkInNoRetryToday()
            TimeRange.WORK_OUT -> markWorkOutNoRetryToday()
            TimeRange.NONE -> YZJLog.warn(logTag, "markCurrentTimeRangeNoRetry: 当前不在任何时间范围内，无法标记")
        }
    }
    /**
     * 打卡成功后，上传围栏信息（根据 autoSignInEnabled 控制）
     * 如果 autoSignInEnabled 不为 1，则跳过上传，直接返回
     *
     * @param context 上下文
     * @param isFromWifiGeofence 是否来自WiFi围栏触发
     * @param isFromGeofence 是否来自围栏触发
     * @param pointId 点位ID
     */
    private fun uploadGeofenceInfoAfterSignInSuccess(
        context: Context,
        isFromWifiGeofence: Boolean,
        isFromGeofence: Boolean,
        pointId: String,
        location: KDLocation?
    ) {
        // 通过 pointId 判断是否是Cell围栏
        val isFromCellGeofence = SystemGeofenceManager.isCellFenceId(pointId)

        // 首次使用时读取 autoSignInEnabled 字段并缓存
        if (autoSignInEnabled == -1) {
            // Lazy load shared with getCurrentTimeRange. Once cached, later pref changes are seen
            // only through the parse or H5 handlers, which set this field.
            autoSignInEnabled = SignInAppPrefs.getInstance()
                .getIntOrDefault("autoSigninEnabled", 0)
        }
        // The upload needs automatic check-in enabled and a known location; both checks run before
        // any coroutine is launched.
        val enabled = autoSignInEnabled

        YZJLog.debug(logTag, "uploadGeofenceInfoAfterSignInSuccess: pointId=$pointId, isFromWifiGeofence=$isFromWifiGeofence, isFromCellGeofence=$isFromCellGeofence, autoSignInEnabled=$enabled")

        // 关键：autoSignInEnabled = 1 时才上传
        if (enabled != 1) {
            YZJLog.debug(logTag, "uploadGeofenceInfoAfterSignInSuccess: 自动打卡未开启，跳过信息上传")
            return
        }

        // 需要有位置信息才能上传
        if (location == null) {
            return
        }

        // 在后台线程执行
        scope.launch(OCDDispatchers.ioDispatcher) {
            // Fire and forget on the IO dispatcher: performSignIn goes on to the success prompt
            // without waiting, and failures are only logged.
            try {
                // 上传Cell信息：Cell围栏触发时使用 fenceId 上传，否则查找最近的围栏点后上传
                // 两个方法内部都会检查是否为欧加系列手机，非欧加系列直接返回
                if (SystemGeofenceManager.isCellFenceId(pointId)) {
                    uploadCellInfoForCellGeofence(context, pointId, location)
                } else {
                    // The Cell flag is passed as false here, because Cell fence ids already took
                    // the other branch. A WiFi fence id resolves through the nearest-point search,
                    // and any other non-empty pointId through findGeofencePoint.
                    uploadCellInfoForNonCellGeofence(context, isFromGeofence, isFromWifiGeofence, false, pointId, location)
                }

                YZJLog.debug(logTag, "uploadGeofenceInfoAfterSignInSuccess: 围栏信息上传完成")

            } catch (e: Exception) {
                YZJLog.errorWithThrowable(logTag, "uploadGeofenceInfoAfterSignInSuccess: 上传失败: ${e.message}", e)
            }
        }
    }
    /**
     * 上班打卡成功后，标记上班打卡为无需再次发起的日期
     */
    private fun markWorkInNoRetryToday() {
        // Device-clock date in yyyy-MM-dd form, compared by isWorkInNoRetryToday.
        val dateStr = dateFormat.format(Date())
        SignInAppPrefs.getInstance().putString("workInNoRetryDate", dateStr)
        YZJLog.debug(logTag, "markWorkInNoRetryToday: 标记上班打卡为无需再次发起，日期=$dateStr")
    }
    private var enabled: Boolean = false
    @Volatile
    private var cachedMap: Map<String, String>? = null
    @Volatile
    private var cachedState: Int = -1
    /**
     * 非WiFi围栏触发打卡后，确定对应的围栏点并上传扫描到的WiFi信息
     */
    internal suspend fun uploadWifiInfoForNonWifiGeofence(
        context: Context,
        isFromGeofence: Boolean,
        isWifiTrigger: Boolean,
        isCellTrigger: Boolean,
        pointId: String, // 经纬度围栏触发时的围栏点ID
        location: KDLocation // 当前位置，用于查找最近的围栏点
    ) {
        // WiFi counterpart of uploadCellInfoForNonCellGeofence. Only devices for which
        // isOppoSeries() is true proceed. The point comes from the lat-long id, or from the
        // nearest point within the limit.
        try {
            // 仅在欧加系列手机调用 WiFi 围栏相关 API，避免闪退
            if (!SystemGeofenceManager.isOppoSeries()) {
                YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: 非欧加系列手机，跳过调用WiFi围栏 API，避免闪退")
                return
            }

            // A lat-long id that matches no stored point keeps the id with the device location.
            // The nearest-point branch gives an empty id when no point is close enough.
            val (actualPointId, actualLatitude, actualLongitude) = when {
                // 经纬度围栏触发：使用传入的pointId查找围栏点信息
                pointId.isNotEmpty() && !isWifiTrigger && !isCellTrigger -> {
                    YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: 经纬度围栏触发，使用传入的 pointId=$pointId")
                    val geofencePoint = findGeofencePoint(context, pointId)
                    if (geofencePoint != null) {
                        Triple(pointId, geofencePoint.latitude, geofencePoint.longitude)
                    } else {
                        YZJLog.warn(TAG, "uploadWifiInfoForNonWifiGeofence: 无法找到围栏点 pointId=$pointId，使用当前位置")
                        Triple(pointId, location.latitude, location.longitude)
                    }
                }
                // WiFi围栏触发或非经纬度围栏触发：根据当前位置查找最近的围栏点
                else -> {
                    val reason = when {
                        isWifiTrigger -> "WiFi围栏触发"
                        isCellTrigger -> "Cell围栏触发"
                        pointId.isEmpty() -> "无围栏点ID（可能是闹钟触发或极速打卡）"
                        else -> "未知类型"
                    }
                    YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: $reason（isFromGeofence=$isFromGeofence, pointId=$pointId），根据位置查找最近的围栏点")
                    val nearestGeofence = findNearestGeofencePoint(context, location.latitude, location.longitude)
                    if (nearestGeofence != null) {
                        val distance = distanceMeters(
                            location.latitude, location.longitude,
                            nearestGeofence.latitude, nearestGeofence.longitude
                        )
                        YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: 找到最近的围栏点 pointId=${nearestGeofence.locId}, 距离=${distance.toInt()}米, 围栏经纬度=(${nearestGeofence.latitude}, ${nearestGeofence.longitude})")
                        Triple(nearestGeofence.locId, nearestGeofence.latitude, nearestGeofence.longitude)
                    } else {
                        YZJLog.warn(TAG, "uploadWifiInfoForNonWifiGeofence: 未找到最近的围栏点，使用当前位置")
                        Triple("", location.latitude, location.longitude)
                    }
                }
            }

            // Nothing is uploaded without a point id, because the WiFi fence id is built from it.
            if (actualPointId.isEmpty()) {
                YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: 无法确定围栏点ID，跳过WiFi信息上传")
                return
            }

            val uniqueFenceId = SystemGeofenceManager.createWifiFenceId(
                actualPointId,
                actualLatitude,
                actualLongitude
            )
            YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: 生成WiFi围栏唯一标识 fenceId=$uniqueFenceId, geofencePointId=$actualPointId, 围栏经纬度=($actualLatitude, $actualLongitude)")

            val manager = SystemGeofenceManager.getInstance()
            // A scan that finds no WiFi entries ends the method without an upload.
            val wifiFences = manager.fetchWifiFences(context)
            if (wifiFences.isEmpty()) {
                YZJLog.debug(TAG, "uploadWifiInfoForNonWifiGeofence: 未扫描到WiFi信息，跳过上传")
                return
            }

            // 上传WiFi信息
            SystemGeofenceManager.getInstance().uploadWifiInfoAfterCheckIn(
                context, uniqueFenceId, "", actualLatitude, actualLongitude, wifiFences
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "uploadWifiInfoForNonWifiGeofence: 上传WiFi信息异常: ${e.message}", e)
        }
    }
    /**
     * 标记下班打卡为无需再次发起
     */
    private fun markWorkOutNoRetryToday() {
        // Device-clock date in yyyy-MM-dd form, compared by isWorkOutNoRetryToday.
        val currentDate = dateFormat.format(Date())
        SignInAppPrefs.getInstance().putString("workOutNoRetryDate", currentDate)
        YZJLog.debug(TAG, "markWorkOutNoRetryToday: 标记下班打卡为无需再次发起，日期=$currentDate")
    }
    /**
     * WIFI围栏触发后上传WIFI信息
     *
     * @param context Android Context
     * @param uniqueFenceId WiFi围栏点的唯一标识
     * @param location 当前位置
     */
    internal suspend fun uploadWifiInfoForWifiGeofence(
        context: Context,
        uniqueFenceId: String,
        location: KDLocation
    ) {
        // Gates, in order: WiFi mode on, a device passing isOppoSeries(), a decodable fence id,
        // and a non-empty WiFi scan.
        try {
            if (!isWifiSignInMode()) {
                YZJLog.debug(TAG, "uploadWifiInfoForWifiGeofence: 不支持WIFI围栏，跳过上传")
                return
            }

            // 仅在欧加系列手机调用 WiFi 围栏相关 API，避免闪退
            if (!SystemGeofenceManager.isOppoSeries()) {
                YZJLog.debug(TAG, "uploadWifiInfoForWifiGeofence: 非欧加系列手机，跳过调用WiFi围栏 API，避免闪退")
                return
            }

            YZJLog.debug(TAG, "uploadWifiInfoForWifiGeofence: WiFi围栏触发，使用fenceId=$uniqueFenceId")

            // 从fenceId解析经纬度围栏经纬度（直接解析，不需要从围栏点列表中查找）
            val parseResult = SystemGeofenceManager.parseWifiFenceId(uniqueFenceId)
            if (parseResult == null) {
                YZJLog.warn(TAG, "uploadWifiInfoForWifiGeofence: 从fenceId解析经纬度失败，跳过上传")
                return
            }

            val (geofencePointId, fenceLatitude, fenceLongitude) = parseResult
            YZJLog.debug(TAG, "uploadWifiInfoForWifiGeofence: 从fenceId解析经纬度围栏经纬度成功 - 纬度=$fenceLatitude, 经度=$fenceLongitude")

            val manager = SystemGeofenceManager.getInstance()
            val wifiFences = manager.fetchWifiFences(context)
            if (wifiFences.isEmpty()) {
                YZJLog.debug(TAG, "uploadWifiInfoForWifiGeofence: 未扫描到WiFi信息，跳过上传")
                return
            }

            // The id is rebuilt from the decoded parts and sent along with the original fence id
            // that triggered the upload.
            val finalUniqueFenceId = SystemGeofenceManager.createWifiFenceId(
                geofencePointId,
                fenceLatitude,
                fenceLongitude
            )

            // 上传WiFi信息
            SystemGeofenceManager.getInstance().uploadWifiInfoAfterCheckIn(
                context, finalUniqueFenceId, uniqueFenceId, fenceLatitude, fenceLongitude, wifiFences
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "uploadWifiInfoForWifiGeofence: 上传WiFi信息异常: ${e.message}", e)
        }
    }
    /**
     * 跳转到手动打卡页面
     * 
     * @param context Activity 上下文
     */
    internal fun navigateToManualSignInPage(context: Context) {
        YZJLog.debug(TAG, "navigateToManualSignInPage: 跳转手动打卡页面:$cachedValue")
        // Does nothing while cachedValue is null.
        cachedValue?.let {
            val intent = WebActivity.startShortCase(context, it)
            context.startActivity(intent)
        }
    }
    /**
     * 围栏状态变化时触发自动打卡流程
     * @param activity 当前上下文
     * @param pointId 围栏点ID
     * @param triggerType 触发类型
     */
    fun onGeofenceChangeToSign(activity: Context, pointId: String, triggerType: String) {
        // The fence kind is taken from the id format. Tablets never sign in from geofence events.
        val isPad = AutoApplication.isPad(activity)
        val isWifiGeofence = SystemGeofenceManager.isWifiFenceId(pointId)
        val isCellGeofence = SystemGeofenceManager.isCellFenceId(pointId)
        val geofenceType = if (isWifiGeofence) {
            "WiFi围栏"
        } else if (isCellGeofence) {
            "Cell围栏"
        } else {
            "经纬度围栏"
        }
        YZJLog.debug(TAG, "onGeofenceChangeToSign: 开始处理（自动打卡），isTimeRangeRequested=$autoSignEnabled, currentActivity=$activity, pointId=$pointId, triggerType=$triggerType, geofenceType=$geofenceType, isPad=$isPad")

        // An event reaches the sign-in flow only when isNullPackage is true for the context, the
        // device is not a tablet, and the mode for the fence kind is enabled.
        if (AppPackageNameUtils.isNullPackage(activity) && !isPad) {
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

            scope.launch {
                try {
                    // Arguments by position: isAutoSign true, isFromAlarm false, isFromGeofence
                    // true, then the point id and the trigger type.
                    start(activity, true, false, true, pointId, triggerType)
                } catch (e: Exception) {
                    YZJLog.error(TAG, "onGeofenceChangeToSign: 处理过程中发生异常:${e.message}")
                }
            }
            return
        }
        YZJLog.debug(TAG, "onGeofenceChangeToSign: 过滤条件不满足，跳过处理 - isTT=${AppPackageNameUtils.isNullPackage(activity)}, isPad=$isPad")
    }
    /**
     * 接收H5端传递的时间段数据，直接用于计算
     * @param timeRangeJson 完整的JSON数据字符串，包含enabled和windows字段
     * @param context 组件上下文
     */
    fun handleH5TimeRangeChanged(timeRangeJson: String, context: Context) {
        // Applies configuration pushed from the web page directly, without a server fetch.
        // signType auto updates the automatic switch and interval; anything else updates the fast
        // ones. Windows are parsed only when enabled is 1 and at least one complete window exists.
        // A JSON error anywhere is logged, and whatever was already written stays written.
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
            
            // The comparison ignores case, so AUTO and Auto also select the automatic
            // configuration; an absent signType means fast.
            val isAutoSignConfig = signType.equals("auto", ignoreCase = true)
            val configTypeName = if (isAutoSignConfig) "自动打卡" else "极速打卡"
            YZJLog.debug(TAG, "onH5TimeRangeChanged: signType=$signType, isAutoSign=$isAutoSignConfig, configType=$configTypeName")
            
            // 根据signType区分配置来源和作用范围
            if (isAutoSignConfig) {
                // 是自动打卡配置（signType=auto）
                // 保存开启状态
                SignInAppPrefs.getInstance().putInt("autoSigninEnabled", enabled)
                // Cache and pref are written together, so getCurrentTimeRange sees the new switch
                // at once.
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
                // In the non-auto branch, signInEnabled holds the fast sign-in enabled flag, matching
                // autoSignInEnabled in the auto branch. Both start at -1, so they differ from the
                // 0 default that optInt gives when "enabled" is absent.
                signInEnabled = enabled
                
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
                    try {
                        val windowObj = windowsArray.getJSONObject(i)
                        val start = windowObj.optString("start", "")
                        val end = windowObj.optString("end", "")
                        val remark = windowObj.optString("type", "")
                        
                        // Entries missing start, end or type are skipped here, whereas the server
                        // path keeps them and skips incomplete ones only while saving.
                        if (start.isNotEmpty() && end.isNotEmpty() && remark.isNotEmpty()) {
                            windows.add(TimeWindow(start, end, remark))
                        }
                    } catch (e: Exception) {
                        YZJLog.errorWithThrowable(TAG, "onH5TimeRangeChanged: 解析窗口失败", e)
                    }
                }
                
                // Turning the switch off, or sending no valid windows, leaves the stored windows
                // and alarms from before untouched.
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
        // Haversine great-circle distance in meters, using a mean earth radius of 6371000 m.
        // Moving 0.001 degrees in latitude gives about 111 m.
        val R = 6371000.0

        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = kotlin.math.sin(dLat / 2) * kotlin.math.sin(dLat / 2) +
                kotlin.math.cos(Math.toRadians(lat1)) * kotlin.math.cos(Math.toRadians(lat2)) *
                kotlin.math.sin(dLng / 2) * kotlin.math.sin(dLng / 2)
        val c = 2 * kotlin.math.atan2(kotlin.math.sqrt(a), kotlin.math.sqrt(1 - a))
        return R * c
    }
    /**
     * 清除所有缓存和定时器
     */
    fun clearAllCache() {
        // Removes the named keys, then calls clearAll, then resets memory and clears geofences and
        // alarms. Each part has its own exception handling.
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
            // Clears whatever remains in SignInAppPrefs beyond the named keys.
            prefs.clearAll()
            // 清除内存中的标志
            autoSignEnabled = false
            // Memory caches are reset after prefs, so nothing reloads old values in between.
            clearCache()
            try {
                val context: Context? = MelvenixApplication.getContext()
                if (context != null) {
                    clearSystemGeofence(context)
                    clearWifiGeofence(context)
                    clearCellGeofence(context)

                    YZJLog.debug(TAG, "clearAllCache: 所有围栏（高德+系统+WiFi+Cell）已清除完成")
                    // Alarms, like the geofences, are cleared only when an application context is
                    // available.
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
    fun clearAlarms(context: Context?) {
        // 清除用户的定时器
        try {
            // Cancels the two window alarms by their request codes, then the remaining alarms
            // through cancelAlarms.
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
        // A stored dialog is replayed only while both types are still inside their interval since
        // their last run. If either interval has elapsed, both stored dialogs are discarded
        // without being shown. A type that never ran reads 0 and counts as elapsed.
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
        // A stored failure takes priority; in that case a stored success is left for a later call.
        if (pendingFailureData.isNotEmpty()) {
            YZJLog.debug(TAG, "checkAndShowPendingDialog: 发现待显示的失败弹框，data=$pendingFailureData")
            
            // The failure record is cleared before the launch, so it is dropped even if no
            // activity is available to show it.
            val (outTrackId, errorCode, isAutoSign) = parsePendingFailureData(pendingFailureData)
            YZJLog.debug(TAG, "checkAndShowPendingDialog: 解析结果 outTrackId=$outTrackId, errorCode=$errorCode, isAutoSign=$isAutoSign")
            
            // 清除待显示标志
            clearPendingFailureDialog()
            
            // Runs on the manager's IO scope; showFailureDialog then switches to the main thread.
            scope.launch {
                try {
                    val activity = YzjFoundationEnv.getCurrentActivity()
                    if (activity != null) {
                        showPendingFailureDialog(activity, outTrackId, errorCode, isAutoSign)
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
            // Cleared inside the launched job, after the stored data has been read.
            
            scope.launch {
                try {
                    val activity = YzjFoundationEnv.getCurrentActivity()
                    if (activity != null) {
                        showPendingSuccessDialog(activity)
                    } else {
                        YZJLog.warn(TAG, "checkAndShowPendingSuccessDialog: 当前Activity为空，无法显示成功弹框")
                    }
                } catch (e: Exception) {
                    YZJLog.error(TAG, "checkAndShowPendingSuccessDialog: 显示待显示成功弹框时发生异常: ${e.message}")
                }
                // Runs after the try, so the record is removed even when no activity was available
                // or showing failed.
                clearPendingSuccessDialog()
            }
        }
    }
    private var isTimeRangeRequested: Boolean = false
    /**
     * 打卡来源
     */
    private var signInSource: String? = null
    /**
     * 获取是否开启自动打卡功能
     * 如果内存缓存为 -1（未初始化），则自动从 SP 读取并更新内存缓存
     */
    private fun isAutoSignInEnabled(): Boolean {
        // Shares the autoSignInEnabled cache with the readers of autoSigninEnabled; the
        // commutEnable key is read only while that cache is still -1.
        val cached = autoSignInEnabled
        if (cached != -1) {
            return cached == 1
        }

        // 内存缓存未初始化，从 SP 读取
        return SignInAppPrefs.getInstance().getBoolean("commutEnable", false).also { enabled ->
            // 更新内存缓存（使用 -1/0/1 表示未初始化/false/true）
            autoSignInEnabled = if (enabled) 1 else 0
        }
    }
    /**
     * 清除 Cell 类型的打卡点位围栏
     * 
     * 注意：只对欧加系列手机执行，避免闪退
     */
    fun clearCellGeofence(context: Context? = null) {
        // context 为空时使用 Application 的 Context
        val ctx = context ?: MelvenixApplication.getContext()
        
        // Falls back to the application context when none is passed, and skips clearing when there
        // is still no context.
        if (ctx == null) {
            YZJLog.warn(getTag(), "clearCellGeofence: Context 为空，无法清除 Cell 围栏")
            return
        }
        
        // On devices where isOppoSeries() is false, the Cell fence data is left in place.
        if (!SystemGeofenceManager.isOppoSeries()) {
            YZJLog.debug(getTag(), "clearCellGeofence: 非欧加系列手机，跳过清除 Cell 围栏，避免闪退")
            return
        }
        
        // Returns before clearing finishes; the work runs on the manager's scope.
        scope.launch {
            clearCellGeofenceInternal(ctx)
        }
    }
    /**
     * 内部方法：清除 Cell 类型的打卡点位围栏
     */
    private suspend fun clearCellGeofenceInternal(context: Context) {
        // Reads the current points from TimeRangeGeofenceProcessor and removes each point's in and
        // out status keys. It then removes the list and enabled keys and stops monitoring.
        try {
            YZJLog.debug(getTag(), "clearCellGeofenceInternal: 开始清除 Cell 类型的打卡点位围栏")
            
            val geofenceProcessor =TimeRangeGeofenceProcessor.getInstance()
            val prefs = SignInAppPrefs.getInstance()
            
            // 1. 获取当前保存的打卡点位围栏列表（用于清除点状态）
            val currentGeofences = geofenceProcessor.getGeofencePoints(context)

            // 2. 先清除每个点位的状态缓存（必须在清除配置之前，因为需要读取 pointId）
            for (geofence in currentGeofences) {
                val inKey = "geofence_status_in_${geofence.locId}"
                val outKey = "geofence_status_out_${geofence.locId}"
                prefs.removeKey(inKey)
                prefs.removeKey(outKey)
                YZJLog.debug(getTag(), "clearCellGeofenceInternal: 清除点位状态缓存 - pointId=${geofence.locId}, name=${geofence.name}")
            }
            
            // 3. 清除 SignInAppPrefs 中的 Cell 围栏配置
            prefs.removeKey(SignInConstants.KEY_GEOFENCE_LIST)
            prefs.removeKey(SignInConstants.KEY_GEOFENCE_ENABLED)
            YZJLog.debug(getTag(), "clearCellGeofenceInternal: 清除 SignInAppPrefs 中的 Cell 围栏配置")

            // 4. 停止围栏监听
            geofenceProcessor.stopGeofence(context)
            YZJLog.debug(getTag(), "clearCellGeofenceInternal: Cell 围栏监听已停止")
            
            YZJLog.debug(getTag(), "clearCellGeofenceInternal: Cell 类型的打卡点位围栏清除完成")
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(getTag(), "clearCellGeofenceInternal: 清除 Cell 围栏时发生异常: ${e.message}", e)
        }
    }
    /**
     * 清除 WiFi 类型的打卡点位围栏
     * 
     * 注意：只对欧加系列手机执行，避免闪退
     */
    fun clearWifiGeofence(context: Context? = null) {
        // context 为空时使用 Application 的 Context
        val ctx = context ?: MelvenixApplication.getContext()
        
        // Same context and device checks as clearCellGeofence; clearing runs in the background.
        if (ctx == null) {
            YZJLog.warn(getTag(), "clearWifiGeofence: Context 为空，无法清除 WiFi 围栏")
            return
        }
        
        if (!SystemGeofenceManager.isOppoSeries()) {
            YZJLog.debug(getTag(), "clearWifiGeofence: 非欧加系列手机，跳过清除 WiFi 围栏，避免闪退")
            return
        }
        
        scope.launch {
            clearWifiGeofenceInternal(ctx)
        }
    }
    /**
     * 内部方法：清除 WiFi 类型的打卡点位围栏
     */
    private suspend fun clearWifiGeofenceInternal(context: Context) {
        // The stored WiFi config list is parsed only to find the per-entry status keys. A parse
        // failure still lets the list itself be removed below.
        try {
            YZJLog.debug(getTag(), "clearWifiGeofenceInternal: 开始清除 WiFi 类型的打卡点位围栏")
            
            val signInAppPrefs = SignInAppPrefs.getInstance()
            val gson = GsonUtils.gson
            
            // 1. 获取当前保存的 WiFi 配置列表（用于清除 BSSID 状态）
            val wifiConfigListJson = signInAppPrefs.getStringOrDefault(SignInConstants.KEY_WIFI_CONFIG_LIST, "")
            if (wifiConfigListJson.isNotEmpty()) {
                try {
                    // The TypeToken keeps the generic List<WifiConfig> type for Gson, which a
                    // plain class literal would lose.
                    val wifiConfigListType = object : TypeToken<List<WifiConfig>>() {}.type
                    val wifiConfigList = gson.fromJson<List<WifiConfig>>(wifiConfigListJson, wifiConfigListType)
                    
                    // 2. 清除每个 WiFi 的 BSSID 状态缓存（必须在清除配置之前，因为需要读取 BSSID）
                    wifiConfigList?.forEach { wifiConfig ->
                        wifiConfig.bssidList?.forEach { wifi ->
                            val bssid = wifi.ssid
                            if (!bssid.isNullOrEmpty()) {
                                val bssidKey = "wifi_geofence_status_$bssid"
                                signInAppPrefs.removeKey(bssidKey)
                                YZJLog.debug(getTag(), "clearWifiGeofenceInternal: 清除 BSSID 状态缓存 - bssid=$bssid, wifiName=${wifiConfig.wifiName}")
                            }
                        }
                    }
                } catch (e: Exception) {
                    YZJLog.error(getTag(), "clearWifiGeofenceInternal: 解析 WiFi 配置列表失败: ${e.message}")
                }
            }
            
            // 3. 清除 SignInAppPrefs 中的 WiFi 配置
            signInAppPrefs.removeKey(SignInConstants.KEY_WIFI_CONFIG_LIST)
            YZJLog.debug(getTag(), "clearWifiGeofenceInternal: 清除 SignInAppPrefs 中的 WiFi 配置 - key=${SignInConstants.KEY_WIFI_CONFIG_LIST}")

            YZJLog.debug(getTag(), "clearWifiGeofenceInternal: WiFi 类型的打卡点位围栏清除完成")
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(getTag(), "clearWifiGeofenceInternal: 清除 WiFi 围栏时发生异常: ${e.message}", e)
        }
    }
    /**
     * 清除系统围栏
     */
    fun clearSystemGeofence(context: Context? = null) {
        // context 为空时使用 Application 的 Context
        val ctx = context ?: MelvenixApplication.getContext()
        // Runs synchronously on the calling thread, unlike the WiFi and Cell clearing, and has no
        // device check.
        if (ctx == null) {
            YZJLog.warn(getTag(), "clearSystemGeofence: Context 为空，无法清除系统围栏")
            return
        }
        
        try {
            YZJLog.debug(getTag(), "clearSystemGeofence: 开始清除系统围栏")
            
            val systemGeofenceManager = SystemGeofenceManager.getInstance()
            val prefs = SignInAppPrefs.getInstance()

            // 1. 先清除每个系统围栏点位的状态缓存（必须在清除配置之前，因为需要读取 pointId）
            val systemGeofences = systemGeofenceManager.getRegisteredGeofencePoints(ctx)
            YZJLog.debug(getTag(), "clearSystemGeofence: 系统围栏列表数量=${systemGeofences.size}")

            // Status keys are removed point by point before the list is removed, since the point
            // ids come from the list.
            for (geofence in systemGeofences) {
                val inKey = "system_geofence_status_inner_${geofence.locId}"
                val outKey = "system_geofence_status_outer_${geofence.locId}"
                prefs.removeKey(inKey)
                prefs.removeKey(outKey)
                YZJLog.debug(getTag(), "clearSystemGeofence: 清除系统围栏点状态缓存 - pointId=${geofence.locId}")
            }

            // 2. 清除系统围栏列表
            prefs.removeKey("system_geofence_list")
            // 3. 清除系统围栏启用状态
            prefs.removeKey("system_geofence_enabled")
            YZJLog.debug(getTag(), "clearSystemGeofence: 清除系统围栏 SP 配置完成")

            // 4. 移除系统 API 设置的围栏
            systemGeofenceManager.removeGeofences(ctx)
            YZJLog.debug(getTag(), "clearSystemGeofence: 系统围栏 API 设置已清除")

            YZJLog.debug(getTag(), "clearSystemGeofence: 系统围栏清除完成")
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(getTag(), "clearSystemGeofence: 清除系统围栏时发生异常: ${e.message}", e)
        }
    }
    /**
     * 清除所有围栏和闹钟
     * 包括：系统围栏、WiFi 围栏、Cell 围栏、闹钟
     */
    fun clearAllGeofences(context: Context? = null) {
        // Each clear method applies its own context fallback. WiFi and Cell clearing finish later
        // in the background.
        clearSystemGeofence(context)
        clearWifiGeofence(context)
        clearCellGeofence(context)
        clearAlarms(context)
    }
    /**
     * 重置时间区间请求标记
     * 清除所有相关标记，允许重新请求
     */
    fun resetTimeRangeRequest() {
        // 重置 SignInAppPrefs 中的状态
        SignInAppPrefs.getInstance().reset()

        // Lets the next start fetch all configuration again; the prefs reset and clearCache force
        // fresh reads.
        isTimeRangeRequested = false

        // 清除缓存
        clearCache()
    }
    /**
     * 根据时间范围重置签到状态
     * 分别按上班、下班的时间范围重置对应的签到状态
     */
    fun resetSignInStatus() {
        // Uses the fast windows when both exist, otherwise the automatic ones, and resets the
        // work-in and work-out flags against them at the current server time.
        YZJLog.debug(getTag(), "resetSignInStatus: 开始重置签到状态（极速打卡和自动打卡共用状态）")
        // 获取当前时间（毫秒）
        val currentTimeMillis = NetWorkManager.getInstance().getServerTime()
        // HH:mm in the device time zone, matching the window strings.
        val currentTimeStr = timeFormat.format(Date(currentTimeMillis))
        // 优先使用非自动打卡的时间区间，为空时使用自动打卡的时间区间
        val nonAutoTimeRangeMap = getTimeRangeMap(false)
        val autoTimeRangeMap = getTimeRangeMap(true)

        // 获取可用的 timeRangeMap（非自动的为空时使用自动的）
        val timeRangeMap = if (nonAutoTimeRangeMap.isNotEmpty()) {
            // An empty fast map, meaning a fast window is missing, falls back to the automatic
            // windows.
            nonAutoTimeRangeMap
        } else {
            autoTimeRangeMap
        }

        // A missing key becomes an empty string. resetSignInStatusForType treats an empty string
        // as out of range and never early, so that flag is cleared.
        val workInTimeStr = timeRangeMap.get("workIn").orEmpty()
        val workOutTimeStr =timeRangeMap.get("workOut").orEmpty()

        YZJLog.debug(getTag(), "resetSignInStatus: 时间范围配置 - workIn=$workInTimeStr, workOut=$workOutTimeStr")

        // 重置签到状态（根据不同的打卡类型传入不同的后缀）
        resetSignInStatusForType("上班", workInTimeStr, currentTimeStr, "workInSigninStatus")
        // The suffix doubles as the status key, so each call clears only its own flag.
        resetSignInStatusForType("下班", workOutTimeStr, currentTimeStr, "workOutSigninStatus")

        YZJLog.debug(getTag(), "resetSignInStatus: 签到状态重置完成")
    }
    /**
     * 从系统围栏列表中找到最近的围栏点
     * 如果距离 <= 规划偏差值 + 围栏半径，返回该围栏点；否则返回 null
     *
     * @param context 上下文
     * @param latitude 当前纬度
     * @param longitude 当前经度
     * @return 最近的围栏点，如果不在任何围栏区域内则返回 null
     */
    fun findNearestGeofencePoint(context: Context, latitude: Double, longitude: Double): GeofencePoint? {
        // Searches only the points registered with SystemGeofenceManager; an empty list means no
        // point.
        val geofences = SystemGeofenceManager.getInstance().getRegisteredGeofencePoints(context)
        YZJLog.debug(getTag(), "findNearestGeofencePoint: 系统围栏数量=${geofences.size}")

        if (geofences.isEmpty()) {
            YZJLog.warn(getTag(), "findNearestGeofencePoint: 围栏列表为空")
            return null
        }

        // 找到距离当前位置最近的围栏点
        var nearestPoint: GeofencePoint? = null
        // Starting at Double.MAX_VALUE makes the first point the initial candidate.
        var minDistance = Double.MAX_VALUE

        for (point in geofences) {
            val pointLat = point.latitude
            val pointLng = point.longitude
            val distance = distanceMeters(latitude, longitude, pointLat, pointLng)

            YZJLog.debug(getTag(), "findNearestGeofencePoint: 围栏点 pointId=${point.locId}, 距离=${distance.toInt()}米， point=${pointLat},${pointLng}， current=${latitude},${longitude}")

            // The strict comparison keeps the earlier point when two are equally distant.
            if (distance < minDistance) {
                minDistance = distance
                nearestPoint = point
            }
        }

        if (nearestPoint != null) {
            // 从 SignInAppPrefs 中获取规划偏差值
            val positioningDeviation = SignInAppPrefs.getInstance().getInt("signin_positioning_deviation_value")
            val geofenceRadius = nearestPoint.radius // 获取围栏半径

            YZJLog.debug(getTag(), "findNearestGeofencePoint: 找到最近的围栏点 pointId=${nearestPoint.locId}, 距离=${minDistance.toInt()}米, 阈值=${positioningDeviation}米, 半径=${geofenceRadius}米")

            // 距离超过 规划偏差值 + 半径 时，视为不在围栏内
            if (minDistance > positioningDeviation + geofenceRadius) {
                // A point beyond deviation plus radius is discarded. With a deviation of 100 and a
                // radius of 200, 250 m returns the point and 350 m returns null.
                nearestPoint = null
            }
        }

        return nearestPoint
    }
    /**
     * 记录上一次处理时间（时间戳）
     *
     * @param isAutoSignIn 是否是自动打卡
     */
    fun updateLastProcessTime(isAutoSignIn: Boolean) {
        // Device wall-clock time, the same clock checkSignInProcessInterval compares against.
        val currentTimestamp = System.currentTimeMillis()
        // 使用时间戳存储到 SignInAppPrefs，key 根据类型区分
        val key = if (isAutoSignIn) {
            "autoSigninLastProcessTime"
        } else {
            "lastSigninProcessTime"
        }
        SignInAppPrefs.getInstance().putLong(key, currentTimestamp)
    }
    /**
     * 设置打卡来源
     *
     * @param source 打卡来源，如 "manual_loadDataAnalysis"
     */
    fun setSignInSource(source: String?) {
        this.signInSource = source
    }
    /**
     * 同步获取位置信息（使用协程，超时 15 秒）
     *
     * @param context 上下文
     * @return KDLocation 对象，成功返回位置信息，失败或超时返回 null
     */
    suspend fun getLocationInfoSync(context: Context): KDLocation? {
        YZJLog.debug(getTag(), "getLocationInfoSync: 开始获取定位信息")

        // Both the location service and the permission group must be on; otherwise the method
        // returns null at once, without starting location.
        val hasLocationService = PermissionUtils.getInstance().isLocationEnabled(context)

        val hasLocationPermission = TTPermissionUtils.hasPermissionGroup(context, PermissionGroup.locationPermissions)

        YZJLog.debug(getTag(), "getLocationInfoSync: 定位权限检查 - isLocationEnabled=$hasLocationService, hasPermission=$hasLocationPermission")

        // 如果没有定位权限，返回 null
        if (!hasLocationService || !hasLocationPermission) {
            YZJLog.warn(getTag(), "getLocationInfoSync: 没有定位权限，调用接口返回11")
            return null
        }

        YZJLog.debug(getTag(), "getLocationInfoSync: 定位权限检查通过，开始定位")

        return try {
            // The wait is capped at 15 seconds. A failure callback only logs, so after a failed
            // fix the wait ends through this timeout.
            withTimeout(15000L) {
                val locationResult = CompletableDeferred<KDLocation?>()
                // 创建定位监听器
                val locationListener = object : KDLocationListener {
                    override fun onDetected(location: KDLocation) {
                        YZJLog.debug(getTag(), "getLocationInfoSync: 定位成功，location: $location")
                        // 停止定位
                        LocationRouterManager.getNewLocationManagerService()?.stopLocation()
                        // complete stores only the first location; callbacks that arrive before
                        // stopLocation takes effect are ignored.
                        locationResult.complete(location)
                    }

                    override fun onDetecting() {
                        YZJLog.debug(getTag(), "getLocationInfoSync: 定位中")
                    }

                    override fun onDetectStopped() {
                        YZJLog.debug(getTag(), "getLocationInfoSync: 定位停止")
                    }
                }

                requestLocation(
                    context = context,
                    interval = 3000L, // 3秒间隔
                    kdLocationListener = locationListener
                )
                // Suspends until the first location arrives or the timeout cancels the wait.
                locationResult.await()
            }
        } catch (e: TimeoutCancellationException) {
            // 超时时停止定位
            LocationRouterManager.getNewLocationManagerService()?.stopLocation()
            // Location is also stopped on timeout, so no listener keeps running after null is
            // returned.
            YZJLog.error(getTag(), "getLocationInfoSync: 定位超时，15000ms")
            null
        } catch (e: Exception) {
            LocationRouterManager.getNewLocationManagerService()?.stopLocation()
            YZJLog.error(getTag(), "getLocationInfoSync: 定位过程中发生异常: ${e.message}")
            null
        }
    }
    /**
     * 通过定位服务开始连续定位，把结果转交给 KDLocationListener；由监听方在收到结果后停止定位
     *
     * @param interval 期望的定位间隔（毫秒），仅用于日志，定位服务自行决定回调频率
     */
    private fun requestLocation(context: Context, interval: Long, kdLocationListener: KDLocationListener) {
        // With no location service, the listener is told detection stopped and nothing starts.
        val service = LocationRouterManager.getNewLocationManagerService()
        if (service == null) {
            YZJLog.error(getTag(), "requestLocation: 无可用定位服务")
            kdLocationListener.onDetectStopped()
            return
        }
        YZJLog.debug(getTag(), "requestLocation: 开始定位, interval=$interval")
        kdLocationListener.onDetecting()
        service.startLocation(
            context,
            object : com.galvonex.location.LocationListener {
                override fun onLocationChanged(locationType: com.galvonex.location.LocationType, location: com.galvonex.location.Location) {
                    // Every fix is wrapped in a KDLocation and passed on; stopping is left to the
                    // listener.
                    kdLocationListener.onDetected(KDLocation(location))
                }

                override fun onLocationFailed(
                    locationType: com.galvonex.location.LocationType,
                    errorCode: Int,
                    errorType: com.galvonex.location.LocationErrorType,
                    message: String?
                ) {
                    YZJLog.warn(getTag(), "requestLocation: 定位失败 errorCode=$errorCode, message=$message")
                    // A failure reports stopped and does not complete the caller's wait.
                    kdLocationListener.onDetectStopped()
                }
            },
            true,
            "SIGN_IN_LOCATION_TAG",
            false
        )
    }
    /**
     * 创建桌面快捷方式
     */
    fun createShortcut(currentActivity: Activity?) {
        // Shortcut creation is limited to contexts for which isNullPackage is true.
        if (!AppPackageNameUtils.isNullPackage(currentActivity)) return

        // 创建签到快捷方式
        ShortcutCase.requestSignInShortcut(currentActivity)
    }
    /**
     * 刷新快速打卡弹窗
     */
    fun smartRefreshDialog(isTimeChange: Boolean) {
        // Without a current activity nothing is refreshed.
        val activity = YzjFoundationEnv.getCurrentActivity()
        YZJLog.error(getTag(),"smartRefreshDialog activity is : ${activity}")
        activity?.let {
            QuickSignInDialog.getInstance().smartRefreshDialog(it, isTimeChange)
        }
    }
    fun isCellSignInMode():Boolean{
        // Substring match on the stored support type, so a value such as wifi,cell enables both
        // the WiFi and the Cell modes.
        return UserPrefs.getGeofenceSupportType().contains("cell")
    }
    fun isLatLongSignInMode():Boolean{
        return UserPrefs.getGeofenceSupportType().contains("latlong")

    }
    fun isWifiSignInMode():Boolean{
        return UserPrefs.getGeofenceSupportType().contains("wifi")

    }
    /**
     * 处理闹钟触发的自动打卡
     *
     * @param activity 上下文
     */
    fun onAlarmToSign(activity: Context) {
        // Same context and tablet filter as geofence events, but the flow is not gated on any
        // geofence mode.
        val isPad = AutoApplication.isPad(activity)
        YZJLog.debug(getTag(), "onAlarmToSign: 开始处理（自动打卡），isTimeRangeRequested=$isTimeRangeRequested, currentActivity=$activity, isPad=$isPad")
        // 过滤条件：仅 TT 系、非 Pad 时触发
        if (!AppPackageNameUtils.isNullPackage(activity) || isPad) {
            YZJLog.debug(getTag(), "onAlarmToSign: 过滤条件不满足，跳过处理 - isTT=${AppPackageNameUtils.isNullPackage(activity)}, isPad=$isPad")
            return
        }
        YZJLog.debug(getTag(), "onAlarmToSign: 开始处理，isTimeRangeRequested=$isTimeRangeRequested, currentActivity=$activity")
        scope.launch {
            try {
                // Maps by position to start with isAutoSign true, isFromAlarm true (from
                // autoShowDialog), isFromGeofence false, and an empty point id and trigger type.
                onEnterForegroundInternal(
                    currentActivity = activity,
                    isAutoSignIn = true,
                    autoShowDialog = true,
                    isDailySignTop = false,
                )
            } catch (e: Exception) {
                YZJLog.error(getTag(), "onAlarmToSign: 处理过程中发生异常:${e.message}")
            }
        }
    }
    /**
     * 处理页面回到前台的逻辑（极速打卡）
     * 启动页和推送页不处理
     *
     * @param currentActivity 当前页面
     */
    fun onEnterForeground(currentActivity: Activity?) {
        // 排除两个页面的处理逻辑：启动页和推送页不需要处理打卡
        if (currentActivity is StartActivity || currentActivity is PushActivity || null ==currentActivity) {
            // Start and push screens, and a null activity, never trigger a check-in.
            YZJLog.debug(getTag(), "onEnterForeground: 启动页或者推送页，不处理")
            return
        }
        // 过滤条件：仅 TT 系时触发
        if (!AppPackageNameUtils.isNullPackage(currentActivity)) {
            return
        }
        YZJLog.debug(getTag(), "onEnterForeground: 开始处理（极速打卡），isTimeRangeRequested=$isTimeRangeRequested, currentActivity=$currentActivity")
        // Leads to start with every flag false and empty strings: a fast check-in attempt without
        // alarm or geofence.
        scope.launch {
            try {
                YZJLog.debug(getTag(), "onEnterForeground: 协程已启动，准备调用 onEnterForegroundInternal")
                onEnterForegroundInternal(currentActivity)
                YZJLog.debug(getTag(), "onEnterForeground: onEnterForegroundInternal 执行完成")
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(getTag(), "onEnterForeground: 处理过程中发生异常: ${e.message}", e)
            }
        }
    }
    /**
     * 内部方法：处理页面回到前台的逻辑（协程在后台线程执行）
     */
    private suspend fun onEnterForegroundInternal(
        currentActivity: Context,
        isAutoSignIn: Boolean = false,
        autoShowDialog: Boolean = false,
        isDailySignTop: Boolean = false,
        timeKey: String? = null,
        timeRange: String? = null
    ) {
        // Runs on the manager's IO scope. Its last four arguments reach start by position:
        // autoShowDialog as isFromAlarm, isDailySignTop as isFromGeofence, timeKey as pointId and
        // timeRange as triggerType, with null strings turned into empty ones.
        YZJLog.debug(getTag(), "onEnterForegroundInternal: 进入方法，isTimeRangeRequested=$isTimeRangeRequested")
        val isLocationEnabled = PermissionUtils.getInstance().isLocationEnabled(currentActivity)

        val hasLocationPermission = PermissionUtils.getInstance()
            .hasPermissionGroup(currentActivity, PermissionGroup.locationPermissions)

        YZJLog.debug(getTag(), "onEnterForegroundInternal: 定位权限检查 - isLocationEnabled=$isLocationEnabled, hasPermission=$hasLocationPermission")


        // Without location permission and a running location service, the flow stops here, before
        // any configuration fetch.
        if (hasLocationPermission && isLocationEnabled) {
                YZJLog.debug(getTag(), "onEnterForegroundInternal: 定位权限检查通过，开始定位")
                // 在后台线程执行 start 方法
                start(currentActivity, isAutoSignIn, autoShowDialog, isDailySignTop, timeKey ?: "", timeRange ?: "")
                YZJLog.debug(getTag(), "onEnterForegroundInternal: start 方法调用完成")

        } else {
            YZJLog.warn(getTag(), "onEnterForegroundInternal: 没有定位权限，不执行 start，直接调用 AUTO_SIGN_CALLBACK 返回11")
        }
    }
    @Volatile
    private var lastRefreshDate: String? = null
    /**
     * 打卡流程
     * 在单个 Mutex 锁内依次执行：极速打卡配置 -> 自动打卡配置 -> 地理围栏 -> 打卡
     */
    suspend fun start(
        context: Context,
        isAutoSign: Boolean,
        isFromAlarm: Boolean,
        isFromGeofence: Boolean,
        pointId: String,
        triggerType: String
    ) {
        // The whole flow is serialized by the mutex and bounded at 60 seconds, which covers both
        // the wait for the lock and the work inside it.
        YZJLog.debug(tag, "onEnterForegroundInternal: 开始执行，准备获取 Mutex 锁，isAutoSign=$isAutoSign")
        try {
            // 获取 Mutex 锁（withTimeoutOrNull 防止锁内逻辑卡死导致永久阻塞）
            val completed = withTimeoutOrNull(60000L) {
                // The lock is held through the fetches and the full sign-in, including the
                // location wait of up to 15 seconds.
                mutex.withLock {
                    YZJLog.debug(
                        tag,
                        "onEnterForegroundInternal: ✅ 已获取 Mutex 锁，开始执行，isTimeRangeRequested=${
                            isTimeRangeRequested
                        }，isAutoSign=$isAutoSign"
                    )

                    // Daily and hourly resets run under the lock, before the flow reads any flags.
                    checkResetIfNeeded()

                    YZJLog.debug(tag, "========== 打卡流程开始 自动打卡:$isAutoSign ==========")

                    try {
                        // The three fetches run once per process; they run again after
                        // resetTimeRangeRequest or in a new instance.
                        if (isTimeRangeRequested) {
                            YZJLog.debug(tag, "onEnterForegroundInternal: 使用本地缓存的配置")
                        } else {
                            YZJLog.debug(tag, "onEnterForegroundInternal: 开始请求配置API（同时请求极速打卡和自动打卡配置）")

                            // 请求极速打卡配置
                            val success = requestTimeRangeFromApi(context)
                            if (success) {
                                YZJLog.debug(tag, "onEnterForegroundInternal: 极速打卡配置API请求成功")
                            } else {
                                YZJLog.error(tag, "onEnterForegroundInternal: 极速打卡配置API请求失败")
                            }

                            // 获取自动打卡配置
                            val configSuccess =
                                requestAutoSignInConfigFromApi(context)
                            if (configSuccess) {
                                YZJLog.debug(tag, "onEnterForegroundInternal: 自动打卡配置API请求成功")
                            } else {
                                YZJLog.error(tag, "onEnterForegroundInternal: 自动打卡配置API请求失败")
                            }

                            // 同步地理围栏数据
                            val syncSuccess = requestGeofenceFromApi(context)
                            if (syncSuccess) {
                                YZJLog.debug(tag, "onEnterForegroundInternal: 地理围栏API请求成功")
                            } else {
                                YZJLog.error(tag, "onEnterForegroundInternal: 地理围栏API请求失败")
                            }

                            // Called even when every fetch failed, so the process keeps using
                            // whatever prefs already hold instead of retrying.
                            onConfigRequested()
                        }

                        // 执行打卡
                        processSignInLogic(
                            context,
                            isAutoSign,
                            isFromAlarm,
                            isFromGeofence,
                            pointId,
                            triggerType
                        )
                    } catch (e: Exception) {
                        YZJLog.errorWithThrowable(
                            tag,
                            "onEnterForegroundInternal: Mutex 锁内执行过程中发生异常: ${e.message}",
                            e
                        )
                        // Rethrown after logging so the caller's try sees it; the finally block
                        // still logs the end of the flow.
                        throw e
                    } finally {
                        YZJLog.debug(tag, "========== 打卡流程结束 ==========")
                    }
                }
            }

            // null means the 60-second limit was hit, either while waiting for the lock or inside
            // it. That run is dropped without a retry.
            if (completed == null) {
                YZJLog.error(
                    tag,
                    "onEnterForegroundInternal: 获取 Mutex 或打卡执行超时(60000ms)，跳过本次，isAutoSign=$isAutoSign"
                )
                return
            }
            YZJLog.debug(tag, "onEnterForegroundInternal: ✅ Mutex 锁已释放，执行完成")
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                tag,
                "onEnterForegroundInternal: 执行过程中发生异常: ${e.message}",
                e
            )
            YZJLog.debug(tag, "onEnterForegroundInternal: ✅ Mutex 锁已释放（异常路径）")
            // Rethrown; the launching coroutines in onEnterForeground, onAlarmToSign and
            // onGeofenceChangeToSign catch and log it.
            throw e
        }
    }
    private var timeRangeLoaded: Boolean = false
    /**
     * 签到API返回结果
     */
    data class SignInApiResult(
        val result: ResultType,
        val outTrackId: String = "",
        val address: String = "",
        val date: String = "",
        val msg: String = "",
        val code: String = ""// 签到返回的状态码
    ) {
        /**
         * SUCCESS and NO_NEED_RETRY set the shared signed-in flag, and only NO_NEED_RETRY also
         * marks today as no-retry. NEED_RETRY and FAILURE open the failure dialog.
         */
        enum class ResultType {
            SUCCESS,          // 打卡成功
            NO_NEED_RETRY,    // 不需要再次打卡
            NEED_RETRY,       // 需要再次打卡
            FAILURE           // 完全失败
        }
    }
}
