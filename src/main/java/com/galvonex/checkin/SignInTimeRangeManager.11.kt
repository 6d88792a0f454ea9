package com.galvonex.checkin

import android.app.Activity
import android.content.Context
import com.google.gson.reflect.TypeToken
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.ui.activity.StartActivity
import com.melvenix.android.ui.push.PushActivity
import com.oppo.im.autosize.AutoApplication
import com.alnedex.im.permission.PermissionUtils
import com.alnedex.im.router.location.LocationRouterManager
import com.galvonex.PermissionUtil.PermissionGroup
import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.checkin.data.GeofencePoint
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.checkin.domain.KDLocationListener
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.checkin.widget.QuickSignInDialog
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.NetWorkManager
import com.galvonex.shortcut.ShortcutCase
import com.galvonex.utils.AppPackageNameUtils
import com.galvonex.utils.TTPermissionUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeout

/**
 * 打卡管理器
 * 负责打卡时间区间、打卡围栏和打卡流程管理
 */
class SignInTimeRangeManager {

    /**
     * SupervisorJob keeps one failed launch from cancelling the others sharing this scope. The
     * work runs on the IO dispatcher.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher() + SupervisorJob())

    /**
     * 用于线程安全的 Mutex 锁
     */
    private val mutex = Mutex()

    companion object {
        private var logTag: String = "SignInTimeRangeManager"

        /**
         * 获取当前类的 TAG（用于日志）
         */
        private fun getTag(): String {
            return logTag
        }
    }

    // 时间区间缓存
    @Volatile
    private var timeRangeCache: Map<String, String>? = null
    @Volatile
    private var autoTimeRangeCache: Map<String, String>? = null
    private var isTimeRangeRequested: Boolean = false
    /**
     * 上一个接口请求的小时信息
     */
    @Volatile
    private var lastApiRequestHour: String? = null

    // 时间格式化对象
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val hourFormat = SimpleDateFormat("yyyy-MM-dd-HH", Locale.getDefault())

    /**
     * 缓存的当前小时
     */
    @Volatile
    private var cachedHour: Int = -1

    /**
     * 打卡来源
     */
    private var signInSource: String? = null

    /**
     * 是否开启自动打卡功能（内存缓存，用于快速读取，避免频繁读写 SP）
     * 使用 @Volatile 确保多线程可见性
     * -1：未初始化，自动从 SP 读取
     */
    @Volatile
    private var autoSignInEnabled: Int = -1

    /**
     * 获取是否开启自动打卡功能
     * 如果内存缓存为 -1（未初始化），则自动从 SP 读取并更新内存缓存
     */
    private fun isAutoSignInEnabled(): Boolean {
        // Reads the volatile field once into a local, so the check and the return see the same
        // value. -1 means not loaded yet, 1 means enabled, 0 means disabled.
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
        
        if (ctx == null) {
            YZJLog.warn(getTag(), "clearCellGeofence: Context 为空，无法清除 Cell 围栏")
            return
        }
        
        if (!SystemGeofenceManager.isSupportedPlatform()) {
            YZJLog.debug(getTag(), "clearCellGeofence: 非欧加系列手机，跳过清除 Cell 围栏，避免闪退")
            return
        }
        
        // Returns before the clear finishes. Failures are only logged inside
        // clearCellGeofenceInternal.
        scope.launch {
            clearCellGeofenceInternal(ctx)
        }
    }

    /**
     * 内部方法：清除 Cell 类型的打卡点位围栏
     */
    private suspend fun clearCellGeofenceInternal(context: Context) {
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
        
        if (ctx == null) {
            YZJLog.warn(getTag(), "clearWifiGeofence: Context 为空，无法清除 WiFi 围栏")
            return
        }
        
        if (!SystemGeofenceManager.isSupportedPlatform()) {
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
        try {
            YZJLog.debug(getTag(), "clearWifiGeofenceInternal: 开始清除 WiFi 类型的打卡点位围栏")
            
            val signInAppPrefs = SignInAppPrefs.getInstance()
            val gson = YzjFoundationEnv.getInterfaceRouter(
                SettingInfoInterface::class.java
            ).getGson()
            
            // 1. 获取当前保存的 WiFi 配置列表（用于清除 BSSID 状态）
            val wifiConfigListJson = signInAppPrefs.getString(SignInConstants.KEY_WIFI_CONFIG_LIST, "")
            // An empty or unparsable list skips the per-BSSID cleanup only. The parse error is
            // caught locally, so the config key is still removed below.
            if (wifiConfigListJson.isNotEmpty()) {
                try {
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
        // Runs synchronously on the caller's thread and, unlike the cell and WiFi clears, is not
        // limited to supported platforms.
        if (ctx == null) {
            YZJLog.warn(getTag(), "clearSystemGeofence: Context 为空，无法清除系统围栏")
            return
        }
        
        try {
            YZJLog.debug(getTag(), "clearSystemGeofence: 开始清除系统围栏")
            
            val systemGeofenceManager = SystemGeofenceManager.getInstance()
            val prefs = SignInAppPrefs.getInstance()

            // 1. 先清除每个系统围栏点位的状态缓存（必须在清除配置之前，因为需要读取 pointId）
            val systemGeofences = systemGeofenceManager.getGeofencePoints(ctx)
            YZJLog.debug(getTag(), "clearSystemGeofence: 系统围栏列表数量=${systemGeofences.size}")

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
        // Only the system clear runs on the caller's thread. The WiFi and cell clears are launched
        // on scope, so they may still be running when this method returns.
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

        // Prefs are reset and the in-memory time-range caches are cleared together, so the next
        // request starts from an empty state.
        isTimeRangeRequested = false

        // 清除缓存
        clearCache()
    }

    /**
     * 根据时间范围重置签到状态
     * 分别按上班、下班的时间范围重置对应的签到状态
     */
    fun resetSignInStatus() {
        YZJLog.debug(getTag(), "resetSignInStatus: 开始重置签到状态（极速打卡和自动打卡共用状态）")
        // 获取当前时间（毫秒）
        val currentTimeMillis = NetWorkManager.getInstance().getServerTime()
        val currentTimeStr = timeFormat.format(Date(currentTimeMillis))
        // 优先使用非自动打卡的时间区间，为空时使用自动打卡的时间区间
        val nonAutoTimeRangeMap = getTimeRangeMap(false)
        val autoTimeRangeMap = getTimeRangeMap(true)

        // 获取可用的 timeRangeMap（非自动的为空时使用自动的）
        val timeRangeMap = if (nonAutoTimeRangeMap.isNotEmpty()) {
            nonAutoTimeRangeMap
        } else {
            autoTimeRangeMap
        }

        val workInTimeStr = timeRangeMap.get("workIn").orEmpty()
        val workOutTimeStr =timeRangeMap.get("workOut").orEmpty()

        YZJLog.debug(getTag(), "resetSignInStatus: 时间范围配置 - workIn=$workInTimeStr, workOut=$workOutTimeStr")

        // 重置签到状态（根据不同的打卡类型传入不同的后缀）
        resetSignInStatusForType("上班", workInTimeStr, currentTimeStr, "workInSigninStatus")
        resetSignInStatusForType("下班", workOutTimeStr, currentTimeStr, "workOutSigninStatus")

        YZJLog.debug(getTag(), "resetSignInStatus: 签到状态重置完成")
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
        var inRange = false
        if (timeRangeStr.isNotEmpty()) {
            // Segments are separated by "*" and each must be "start-end". A segment without
            // exactly one "-" is skipped. The loop does not stop at a match, and any matching
            // segment sets inRange.
            val timeIntervals = timeRangeStr.split("*")
            for (timeInterval in timeIntervals) {
                val times = timeInterval.split("-")
                if (times.size == 2) {
                    val startTime = times[0].trim()
                    val endTime = times[1].trim()
                    val isInInterval = TimeUtil.isTimeInInterval(currentTimeStr, startTime, endTime)
                    if (isInInterval) {
                        inRange = true
                    }
                }
            }
        }
        // Integer mirror of inRange, 1 inside an interval and 0 otherwise.
        val continuousFlag = if (inRange) 1 else 0

        // Both continuous-sign-in values are written before the early return below, so they are
        // refreshed on every call, even when the success status is kept.
        SignInAppPrefs.getInstance().putBooleanWithSuffix("enableContinuousSignIn_$suffix", inRange)
        SignInAppPrefs.getInstance().putIntWithSuffix("continuousSignInFlag_$suffix", continuousFlag)

        val allowSuccessFlag = UserPrefs.allowSuccessSignin
        // Picks the first start time of the whole range. For "08:00-09:00*13:00-14:00",
        // split("-")[0] is "08:00" and split("*")[0] keeps "08:00". Zero-padded "HH:mm" strings
        // compare correctly as text, so "07:45" < "08:00" counts as early. An empty range gives
        // "", which nothing sorts before, so isEarly is then false.
        val isEarly = currentTimeStr.compareTo(timeRangeStr.split("-")[0].split("*")[0]) < 0
        if (allowSuccessFlag && isEarly) {
            return
        }
        // 动态生成状态标志位 key（根据后缀区分，使用 SignInAppPrefs）
        val statusKey = "isSigninSuccess_$suffix"
        // Status is cleared only outside every interval. Inside an interval the stored success
        // state is left as it is.
        if (!inRange) {
            // 清除两个状态位
            SignInAppPrefs.getInstance().putIntWithSuffix("loc_signin_status", 0)
            SignInAppPrefs.getInstance().putBooleanWithSuffix(statusKey, false)
        }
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
        val geofences = SystemGeofenceManager.getInstance().getRegisteredGeofencePoints(context)
        YZJLog.debug(getTag(), "findNearestGeofencePoint: 系统围栏数量=${geofences.size}")

        if (geofences.isEmpty()) {
            YZJLog.warn(getTag(), "findNearestGeofencePoint: 围栏列表为空")
            return null
        }

        // 找到距离当前位置最近的围栏点
        var nearestPoint: GeofencePoint? = null
        var minDistance = Double.MAX_VALUE

        for (point in geofences) {
            val pointLat = point.latitude
            val pointLng = point.longitude
            val distance = distanceMeters(latitude, longitude, pointLat, pointLng)

            YZJLog.debug(getTag(), "findNearestGeofencePoint: 围栏点 pointId=${point.locId}, 距离=${distance.toInt()}米， point=${pointLat},${pointLng}， current=${latitude},${longitude}")

            // Strict less-than keeps the earlier point when two distances are equal.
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
            // The 15000 ms limit covers both the request and the wait for the first fix. Further
            // fixes are ignored once the deferred is completed.
            withTimeout(15000L) {
                val locationResult = CompletableDeferred<KDLocation?>()
                // 创建定位监听器
                val locationListener = object : KDLocationListener {
                    override fun onDetected(location: KDLocation) {
                        YZJLog.debug(getTag(), "getLocationInfoSync: 定位成功，location: ${location.locationInfo}")
                        // 停止定位
                        LocationRouterManager.getNewLocationManagerService()?.stopLocation()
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
                locationResult.await()
            }
        } catch (e: TimeoutCancellationException) {
            // 超时时停止定位
            LocationRouterManager.getNewLocationManagerService()?.stopLocation()
            YZJLog.error(getTag(), "getLocationInfoSync: 定位超时，15000ms")
            null
        } catch (e: Exception) {
            LocationRouterManager.getNewLocationManagerService()?.stopLocation()
            YZJLog.error(getTag(), "getLocationInfoSync: 定位过程中发生异常: ${e.message}")
            null
        }
    }

    /**
     * 创建桌面快捷方式
     */
    fun createShortcut(currentActivity: Activity?) {
        // The shortcut is requested only when isNullPackage returns true for this activity.
        if (!AppPackageNameUtils.isNullPackage(currentActivity)) return

        // 创建签到快捷方式
        ShortcutCase.requestSignInShortcut(currentActivity)
    }

    /**
     * 刷新快速打卡弹窗
     */
    fun smartRefreshDialog(isTimeChange: Boolean) {
        val activity = YzjFoundationEnv.getCurrentActivity()
        YZJLog.error(getTag(),"smartRefreshDialog activity is : ${activity}")
        activity?.let {
            QuickSignInDialog.getInstance().smartRefreshDialog(it, isTimeChange)
        }
    }

    fun isCellSignInMode():Boolean{
        // Substring match on the support-type string, so one value can enable several modes at
        // once.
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
            YZJLog.debug(getTag(), "onEnterForeground: 启动页或者推送页，不处理")
            return
        }
        // 过滤条件：仅 TT 系时触发
        if (!AppPackageNameUtils.isNullPackage(currentActivity)) {
            return
        }
        YZJLog.debug(getTag(), "onEnterForeground: 开始处理（极速打卡），isTimeRangeRequested=$isTimeRangeRequested, currentActivity=$currentActivity")
        scope.launch {
            try {
                YZJLog.debug(getTag(), "onEnterForeground: 协程已启动，准备调用 onEnterForegroundInternal")
                // Called with all defaults, so this path is a quick (non-auto) sign-in that does
                // not show the dialog automatically.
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
        currentActivity: Context?,
        isAutoSignIn: Boolean = false,
        autoShowDialog: Boolean = false,
        isDailySignTop: Boolean = false,
        timeKey: String? = null,
        timeRange: String? = null
    ) {
        YZJLog.debug(getTag(), "onEnterForegroundInternal: 进入方法，isTimeRangeRequested=$isTimeRangeRequested")
        val isLocationEnabled = PermissionUtils.getInstance().isLocationEnabled(currentActivity)

        val hasLocationPermission = PermissionUtils.getInstance()
            .hasPermissionGroup(currentActivity, PermissionGroup.locationPermissions)

        YZJLog.debug(getTag(), "onEnterForegroundInternal: 定位权限检查 - isLocationEnabled=$isLocationEnabled, hasPermission=$hasLocationPermission")


        // Without both the permission and enabled location, nothing is started. The only effect is
        // the warning log.
        if (hasLocationPermission && isLocationEnabled) {
                YZJLog.debug(getTag(), "onEnterForegroundInternal: 定位权限检查通过，开始定位")
                // 在后台线程执行 start 方法
                start(currentActivity, isAutoSignIn, autoShowDialog, isDailySignTop, timeKey, timeRange)
                YZJLog.debug(getTag(), "onEnterForegroundInternal: start 方法调用完成")

        } else {
            YZJLog.warn(getTag(), "onEnterForegroundInternal: 没有定位权限，不执行 start，直接调用 AUTO_SIGN_CALLBACK 返回11")
        }
    }
}
