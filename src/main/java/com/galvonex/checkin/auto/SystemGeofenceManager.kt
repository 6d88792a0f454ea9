/*
 * Manages system fences on phones that pass isOppoSeries. Latitude/longitude circles are
 * registered through GeofencingClient, an inner and an outer one per check-in point, and Wi-Fi and
 * cell fences through NetFencingClient. Circle events arrive as broadcasts to
 * SystemGeofenceReceiver through one fixed PendingIntent. SignInAppPrefs holds the registered
 * point list, the enabled flag and an inside flag per circle. Wi-Fi and cell fences come from a
 * live scan, current cell info, or the server's saved fences, which syncServerFences adds when the
 * system lacks them. Asynchronous system tasks are wrapped as suspend calls that resume once.
 */
package com.galvonex.checkin.auto

import android.Manifest
import android.app.Activity
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.telephony.CellInfo
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import com.galvonex.checkin.data.GeofencePoint
import com.galvonex.checkin.utils.SignInAppPrefs
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.google.gson.reflect.TypeToken
import com.oplus.ocs.base.task.OnSuccessListener
import com.oplus.ocs.location.Geofence
import com.oplus.ocs.location.GeofencingClient
import com.oplus.ocs.location.GeofencingRequest
import com.oplus.ocs.location.LocationServices
import com.oplus.ocs.location.enhance.CellFence
import com.oplus.ocs.location.enhance.ICellFenceResultCallback
import com.oplus.ocs.location.enhance.ICellFenceStatusCallback
import com.oplus.ocs.location.enhance.IWifiFenceResultCallback
import com.oplus.ocs.location.enhance.IWifiFenceStatusCallback
import com.oplus.ocs.location.enhance.NetFencingClient
import com.oplus.ocs.location.enhance.WifiFence
import com.oplus.ocs.location.enhance.WifiInfo
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 系统级围栏管理：欧加设备上的经纬度低功耗围栏（每个打卡点一个小圈一个大圈）、WiFi 围栏和 Cell 围栏。
 * 围栏点列表与每个圈的进出状态保存在 SignInAppPrefs 中。
 */
class SystemGeofenceManager private constructor() {

    /** 服务端返回的 WiFi 围栏里的一个 WiFi */
    data class WifiInfoData(
        val ssid: String,
        val bssid: String,
        val level: Int,
        val frequency: Int
    )

    /** 服务端保存的 WiFi 围栏 */
    data class WifiFenceInfo(
        val fenceId: String,
        val pointId: String,
        val latitude: Double,
        val longitude: Double,
        val wifiInfoList: List<WifiInfoData>,
        val createTime: Long,
        val updateTime: Long
    )

    /** 服务端保存的 Cell 围栏，cellInfoArr 为 Cell 信息列表的 JSON */
    data class CellFenceInfo(
        val fenceId: String,
        val pointId: String,
        val latitude: Double,
        val longitude: Double,
        val cellInfoArr: String,
        val createTime: Long,
        val updateTime: Long
    )

    /** 一个围栏点的小圈/大圈状态 */
    data class GeofencePointStatus(
        val pointId: String,
        val inInner: Boolean,
        val inOuter: Boolean,
        val latitude: Double,
        val longitude: Double,
        val innerRadius: Float,
        val outerRadius: Float
    )

    /** 全部围栏点的状态与围栏是否启用 */
    data class GeofenceStatusUpdate(
        val geofenceList: List<GeofencePointStatus>,
        val isEnabled: Boolean
    )

    companion object {
        private const val TAG = "SignInTimeRangeManager#SystemGeofenceManager"

        /**
         * Prefixed with system_ so they stay apart from the geofence_list and geofence_enabled
         * keys in SignInConstants.
         */
        private const val KEY_GEOFENCE_LIST = "system_geofence_list"
        private const val KEY_GEOFENCE_ENABLED = "system_geofence_enabled"
        /**
         * A status key is the prefix plus locId, e.g. system_geofence_status_inner_A1: one boolean
         * per circle of each point.
         */
        private const val KEY_STATUS_INNER = "system_geofence_status_inner_"
        private const val KEY_STATUS_OUTER = "system_geofence_status_outer_"

        /**
         * Action and request code are the same on every call, so each PendingIntent built from
         * them compares equal, and removeGeofences can remove what setupGeofenceList added.
         */
        private const val OCS_GEOFENCE_ACTION = "com.galvonex.checkin.OCS_GEOFENCE_ACTION"
        private const val OCS_GEOFENCE_REQUEST_CODE = 20001

        /**
         * The prefix of a Wi-Fi or cell fence ID tells its kind; the suffix of a circle fence ID
         * tells inner from outer.
         */
        private const val WIFI_FENCE_PREFIX = "wifi_"
        private const val CELL_FENCE_PREFIX = "cell_"
        private const val INNER_SUFFIX = "_inner"
        private const val OUTER_SUFFIX = "_outer"

        /** 等待 WiFi 扫描结果的最长时间 */
        private const val WIFI_SCAN_WAIT_MS = 10_000L

        /**
         * Volatile so a thread that skips the lock sees a fully built instance; the second check
         * inside the lock keeps it single.
         */
        @Volatile
        private var instance: SystemGeofenceManager? = null

        @JvmStatic
        fun getInstance(): SystemGeofenceManager =
            instance ?: synchronized(this) {
                instance ?: SystemGeofenceManager().also { instance = it }
            }

        /**
         * 是否欧加系列手机（OPPO / 一加 / realme），只有这些机型提供系统围栏能力
         */
        @JvmStatic
        fun isOppoSeries(): Boolean {
            // Either value may match, compared in lower case, so the capitalisation of the build
            // strings does not matter.
            val brands = setOf("oppo", "oneplus", "realme")
            return Build.MANUFACTURER.lowercase() in brands || Build.BRAND.lowercase() in brands
        }

        /** WiFi 围栏 ID：wifi_{pointId}_{纬度}_{经度} */
        @JvmStatic
        fun createWifiFenceId(pointId: String, latitude: Double, longitude: Double): String =
            "$WIFI_FENCE_PREFIX${pointId}_${latitude}_$longitude"

        /** Cell 围栏 ID：cell_{pointId}_{纬度}_{经度} */
        @JvmStatic
        fun createCellFenceId(pointId: String, latitude: Double, longitude: Double): String =
            "$CELL_FENCE_PREFIX${pointId}_${latitude}_$longitude"

        /**
         * A null ID is neither kind.
         */
        @JvmStatic
        fun isWifiFenceId(fenceId: String?): Boolean = fenceId?.startsWith(WIFI_FENCE_PREFIX) == true

        @JvmStatic
        fun isCellFenceId(fenceId: String?): Boolean = fenceId?.startsWith(CELL_FENCE_PREFIX) == true

        /** 解析 WiFi 围栏 ID，返回 (pointId, 纬度, 经度)，格式不符时返回 null */
        @JvmStatic
        fun parseWifiFenceId(fenceId: String): Triple<String, Double, Double>? =
            if (isWifiFenceId(fenceId)) parseFenceId(fenceId.removePrefix(WIFI_FENCE_PREFIX)) else null

        /** 解析 Cell 围栏 ID，返回 (pointId, 纬度, 经度)，格式不符时返回 null */
        @JvmStatic
        fun parseCellFenceId(fenceId: String): Triple<String, Double, Double>? =
            if (isCellFenceId(fenceId)) parseFenceId(fenceId.removePrefix(CELL_FENCE_PREFIX)) else null

        /** pointId 本身可含下划线，所以经纬度从右边取 */
        private fun parseFenceId(body: String): Triple<String, Double, Double>? {
            // E.g. createWifiFenceId("p_1", 30.5, 120.25) gives wifi_p_1_30.5_120.25. After the
            // prefix is removed, the last underscore splits off 120.25 and the one before it 30.5,
            // leaving p_1 as pointId.
            val lngIndex = body.lastIndexOf('_')
            // Index 0 or no underscore leaves no room for a pointId before the coordinates.
            if (lngIndex <= 0) return null
            val latIndex = body.lastIndexOf('_', lngIndex - 1)
            if (latIndex <= 0) return null
            // A non-numeric coordinate part makes the whole ID unparsable rather than partly
            // parsed.
            val latitude = body.substring(latIndex + 1, lngIndex).toDoubleOrNull() ?: return null
            val longitude = body.substring(lngIndex + 1).toDoubleOrNull() ?: return null
            return Triple(body.substring(0, latIndex), latitude, longitude)
        }

        /** 经纬度围栏小圈 ID */
        @JvmStatic
        fun createInnerFenceId(locId: String): String = "$locId$INNER_SUFFIX"

        /** 经纬度围栏大圈 ID */
        @JvmStatic
        fun createOuterFenceId(locId: String): String = "$locId$OUTER_SUFFIX"

        /** 解析经纬度围栏 ID，返回 (点位ID, 是否小圈) */
        @JvmStatic
        fun parseGeofenceId(geofenceId: String): Pair<String, Boolean>? = when {
            // E.g. A1_inner gives (A1, true) and A1_outer gives (A1, false); any other ID returns
            // null.
            geofenceId.endsWith(INNER_SUFFIX) -> Pair(geofenceId.removeSuffix(INNER_SUFFIX), true)
            geofenceId.endsWith(OUTER_SUFFIX) -> Pair(geofenceId.removeSuffix(OUTER_SUFFIX), false)
            else -> null
        }
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope and the other launches. Work
     * started here outlives the caller's coroutine.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())

    /** 欧加 WiFi/Cell 围栏客户端，initNetFencingClient 成功后可用 */
    var netFencingClient: NetFencingClient? = null
        /**
         * Assigned only by initNetFencingClient, so callers go through it before using the client.
         */
        private set

    /**
     * Taken from the application context; set lazily by initNetFencingClient or fetchWifiFences.
     */
    private var wifiManager: WifiManager? = null

    /** 本进程创建过的 WiFi 围栏 */
    val wifiFences: MutableList<WifiFence> = mutableListOf()

    /** 本进程创建过的 Cell 围栏 */
    val cellFences: MutableList<CellFence> = mutableListOf()

    /**
     * Set by the first syncGeofencesOnHomeMainCreate call and never reset, so later calls in the
     * same process skip the sync.
     */
    @Volatile
    private var homeMainSynced = false

    fun getWifiManager(): WifiManager? = wifiManager

    /**
     * 初始化 NetFencingClient（只在欧加系列手机上）
     */
    fun initNetFencingClient(context: Context): Boolean {
        // On other brands nothing is created and the client stays null.
        if (!isOppoSeries()) {
            YZJLog.debug(TAG, "initNetFencingClient: 非欧加系列手机，不初始化")
            return false
        }
        return try {
            // Both objects are created once and reused; an exception from the client factory is
            // logged and reported as false.
            if (wifiManager == null) {
                wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
            }
            if (netFencingClient == null) {
                netFencingClient = LocationServices.getNetFencingClient(context)
            }
            // The result depends only on the client; a missing WifiManager does not make it false.
            netFencingClient != null
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "initNetFencingClient: 初始化失败: ${e.message}", e)
            false
        }
    }

    fun createBroadcastPendingIntentFor(
        context: Context,
        action: String,
        receiverClass: Class<out BroadcastReceiver>,
        requestCode: Int
    ): PendingIntent {
        // Explicit receiver class plus action, so the broadcast is delivered to receiverClass
        // directly.
        val intent = Intent(context, receiverClass).setAction(action)
        // The system fills the fence event into the intent, so it must stay mutable.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and
        // intent, replacing its extras instead of creating a second one.
        return PendingIntent.getBroadcast(context, requestCode, intent, flags)
    }

    // ==================== 权限与设置 ====================

    fun isLocationPermissionGranted(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED

    /**
     * Scanning needs both fine location and Wi-Fi state permission; either one missing gives
     * false.
     */
    fun isWifiScanReady(context: Context): Boolean =
        isLocationPermissionGranted(context) &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) ==
                PackageManager.PERMISSION_GRANTED

    fun isBatteryOptimizationIgnored(context: Context): Boolean {
        // Without a PowerManager, the app is reported as optimised.
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager ?: return false
        return powerManager.isIgnoringBatteryOptimizations(context.packageName)
    }

    /**
     * 系统不提供查询自启动权限的接口，无法判断时返回 null
     */
    fun checkAutoStartPermission(context: Context): Boolean? {
        // Always returns null, so callers must treat null as unknown, not as refused.
        YZJLog.debug(TAG, "checkAutoStartPermission: 系统未提供自启动状态查询，package=${context.packageName}")
        return null
    }

    fun openLocationPermissionSettings(activity: Activity) {
        openAppDetailsSettings(activity)
    }

    fun openBatteryOptimizationSettings(activity: Activity) {
        // Tries the direct request for this package first. If no activity takes it, falls back to
        // the general list; a second failure is only logged.
        try {
            activity.startActivity(
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                    .setData(Uri.parse("package:${activity.packageName}"))
            )
        } catch (e: Exception) {
            YZJLog.warnWithThrowable(TAG, "openBatteryOptimizationSettings: 打开失败，改为电池优化列表: ${e.message}", e)
            try {
                activity.startActivity(Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS))
            } catch (e2: Exception) {
                YZJLog.errorWithThrowable(TAG, "openBatteryOptimizationSettings: 打开失败: ${e2.message}", e2)
            }
        }
    }

    /**
     * Opens the same page as openLocationPermissionSettings.
     */
    fun openAutostartSettings(activity: Activity) {
        openAppDetailsSettings(activity)
    }

    private fun openAppDetailsSettings(activity: Activity) {
        try {
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.parse("package:${activity.packageName}"))
            )
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "openAppDetailsSettings: 打开应用详情失败: ${e.message}", e)
        }
    }

    // ==================== 经纬度围栏（小圈 + 大圈） ====================

    fun isGeofenceEnabled(context: Context): Boolean =
        SignInAppPrefs.getInstance().getBoolean(KEY_GEOFENCE_ENABLED, false)

    /** 已注册的围栏点列表 */
    fun getRegisteredGeofencePoints(context: Context): List<GeofencePoint> {
        // A missing key, JSON null or unparsable JSON all give an empty list.
        val json = SignInAppPrefs.getInstance().getStringOrDefault(KEY_GEOFENCE_LIST, "")
        if (json.isEmpty()) return emptyList()
        return try {
            GsonUtils.gson.fromJson<List<GeofencePoint>>(json, object : TypeToken<List<GeofencePoint>>() {}.type)
                ?: emptyList()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "getRegisteredGeofencePoints: 解析围栏列表失败: ${e.message}", e)
            emptyList()
        }
    }

    /**
     * Reads and parses the stored list on every call.
     */
    fun findGeofencePoint(context: Context, pointId: String): GeofencePoint? =
        getRegisteredGeofencePoints(context).firstOrNull { it.locId == pointId }

    /** 记录已添加到系统的围栏点（同一 locId 以新的为准） */
    fun addGeofencePoints(context: Context, points: List<GeofencePoint>) {
        // Points already stored keep their order; new ones are appended and replace any with the
        // same locId. E.g. stored [A, B] plus [B2 with locId B, C] gives [A, B2, C]. The enabled
        // flag follows whether anything is left.
        val newIds = points.map { it.locId }.toSet()
        val merged = getRegisteredGeofencePoints(context).filterNot { it.locId in newIds } + points
        val prefs = SignInAppPrefs.getInstance()
        prefs.putString(KEY_GEOFENCE_LIST, GsonUtils.toJson(merged))
        prefs.putBoolean(KEY_GEOFENCE_ENABLED, merged.isNotEmpty())
    }

    /**
     * false until a status is written for that circle.
     */
    fun isInnerFenceActive(context: Context, locId: String): Boolean =
        SignInAppPrefs.getInstance().getBoolean("$KEY_STATUS_INNER$locId", false)

    fun isOuterFenceActive(context: Context, locId: String): Boolean =
        SignInAppPrefs.getInstance().getBoolean("$KEY_STATUS_OUTER$locId", false)

    /**
     * 更新一个圈的状态
     * @param isInner true 为小圈，false 为大圈
     * @param active true 为在圈内
     */
    fun updateGeofenceStatus(context: Context, locId: String, isInner: Boolean, active: Boolean) {
        val key = if (isInner) "$KEY_STATUS_INNER$locId" else "$KEY_STATUS_OUTER$locId"
        SignInAppPrefs.getInstance().putBoolean(key, active)
        YZJLog.debug(TAG, "updateGeofenceStatus: locId=$locId, ${if (isInner) "小圈" else "大圈"}=${if (active) "圈内" else "圈外"}")
    }

    /** 记录一个围栏点当前的小圈/大圈状态 */
    fun notifyStatus(context: Context, locId: String) {
        // Only writes the two stored circle states and the enabled flag to the log; nothing is
        // stored or sent.
        YZJLog.debug(
            TAG,
            "notifyStatus: locId=$locId, 小圈=${isInnerFenceActive(context, locId)}, 大圈=${isOuterFenceActive(context, locId)}, enabled=${isGeofenceEnabled(context)}"
        )
    }

    private fun geofencePendingIntent(context: Context): PendingIntent =
        createBroadcastPendingIntentFor(context, OCS_GEOFENCE_ACTION, SystemGeofenceReceiver::class.java, OCS_GEOFENCE_REQUEST_CODE)

    /**
     * 设置围栏点：与已注册列表相同则不重复设置，否则移除旧围栏后为每个点添加小圈和大圈。
     * 请求交给系统后即返回；添加成功后由 GeofenceAddedCallback 记录围栏点。
     * @return (请求是否已提交, 失败原因)
     */
    fun setupGeofenceList(context: Context, geofenceList: List<GeofencePoint>): Pair<Boolean, String> {
        // Fails fast, with the reason as the second value, on other brands or without fine
        // location permission; nothing is changed then.
        if (!isOppoSeries()) {
            return Pair(false, "非欧加系列手机，不支持系统围栏")
        }
        if (!isLocationPermissionGranted(context)) {
            return Pair(false, "缺少定位权限")
        }
        val registered = getRegisteredGeofencePoints(context)
        // Both lists are compared ordered by locId, element by element, and the call is skipped
        // only if the stored enabled flag is also true.
        if (registered.sortedBy { it.locId } == geofenceList.sortedBy { it.locId } && isGeofenceEnabled(context)) {
            YZJLog.debug(TAG, "setupGeofenceList: 围栏点未变化，无需重新设置")
            return Pair(true, "")
        }
        // Old circles are removed, and the stored list and flag cleared, before the new request is
        // sent. Until the add result is handled, the prefs show no registered points.
        removeGeofences(context)
        SignInAppPrefs.getInstance().removeKey(KEY_GEOFENCE_LIST)
        SignInAppPrefs.getInstance().putBoolean(KEY_GEOFENCE_ENABLED, false)
        // An empty list only clears and counts as success.
        if (geofenceList.isEmpty()) {
            return Pair(true, "")
        }
        // Two circles per point around the same centre: inner with innerRadius, outer with radius.
        // E.g. three points give six fences in one request.
        val ocsGeofenceList = geofenceList.flatMap { point ->
            listOf(
                buildGeofence(createInnerFenceId(point.locId), point.latitude, point.longitude, point.innerRadius),
                buildGeofence(createOuterFenceId(point.locId), point.latitude, point.longitude, point.radius)
            )
        }
        val requestBuilder = GeofencingRequest.Builder().setInitialTrigger(1)
        ocsGeofenceList.forEach { requestBuilder.addGeofence(it) }
        // Built with both the circle fences and the original points, and invoked with the result
        // handed to the OnSuccessListener.
        val added = GeofenceAddedCallback(ocsGeofenceList, this, context, geofenceList)
        // A failure of the add is only logged, so the true returned below means the request was
        // sent, not that the fences exist.
        GeofencingClient(context).addGeofences(requestBuilder.build(), geofencePendingIntent(context))
            .e(OnSuccessListener { result -> added(result) })
            .c { e -> YZJLog.errorWithThrowable(TAG, "setupGeofenceList: 添加围栏失败: ${e.message}", e) }
        return Pair(true, "")
    }

    private fun buildGeofence(requestId: String, latitude: Double, longitude: Double, radius: Float): Geofence =
        Geofence.Builder()
            .setRequestId(requestId)
            .setCircularRegion(latitude, longitude, radius)
            .setExpirationTime(-1L)
            .setTransitionType(3)
            .build()

    /** 移除系统中设置的经纬度围栏 */
    fun removeGeofences(context: Context) {
        // Removal failures are logged, both from the task and from exceptions thrown while
        // building it; nothing is rethrown.
        try {
            GeofencingClient(context).removeGeofences(geofencePendingIntent(context))
                .c { e -> YZJLog.warnWithThrowable(TAG, "removeGeofences: 移除围栏失败: ${e.message}", e) }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "removeGeofences: 移除围栏异常: ${e.message}", e)
        }
    }

    /** 系统低功耗围栏容量，查询失败为 null */
    suspend fun loadSystemCapacity(context: Context): Int? = suspendCancellableCoroutine { continuation ->
        continuation.invokeOnCancellation(CapacityQueryCancelledCallback)
        // A synchronous exception resumes with null right away, the same value a failed query
        // gives.
        try {
            val callback = CapacityQueryCallback(continuation)
            GeofencingClient(context).getGeofenceCapacity()
                .e(OnSuccessListener { capacity -> callback(capacity) })
                .c(CapacityQueryFailureListener(continuation))
        } catch (e: Exception) {
            YZJLog.warnWithThrowable(TAG, "loadSystemCapacity: 查询异常: ${e.message}", e)
            continuation.resume(null)
        }
    }

    fun getGeofenceCapacityAsync(context: Context, callback: (Int?) -> Unit) {
        // Runs in the manager's scope on the IO dispatcher, so callback is invoked on that thread,
        // not on the main thread.
        scope.launch { callback(loadSystemCapacity(context)) }
    }

    // ==================== WiFi ====================

    /** 把扫描结果按信号强度从强到弱放进 wifiInfos */
    fun onWifiScanResults(scanResults: List<ScanResult>?, wifiInfos: MutableList<WifiInfo>, logPrefix: String) {
        // A null result list becomes empty, which clears wifiInfos.
        val sorted = scanResults.orEmpty().sortedWith(ProcessWifiScanResultsComparator())
        // fetchWifiFences takes the same lock when copying the list, so a reader never sees it
        // half filled.
        synchronized(wifiInfos) {
            wifiInfos.clear()
            sorted.forEach { result ->
                @Suppress("DEPRECATION")
                wifiInfos.add(WifiInfo(result.SSID ?: "", result.BSSID ?: "", result.level, result.frequency))
            }
        }
        YZJLog.debug(TAG, "${logPrefix}扫描到 ${wifiInfos.size} 个 WiFi")
    }

    /**
     * 扫描周围 WiFi 并返回（按信号强度排序）；扫描不可用时返回空列表
     */
    suspend fun fetchWifiFences(context: Context): List<WifiInfo> = withContext(OCDDispatchers.ioDispatcher) {
        // Missing permissions, or Wi-Fi being off below, give an empty list instead of an
        // exception.
        if (!isWifiScanReady(context)) {
            YZJLog.warn(TAG, "scanWifiAndGetInfo: 缺少位置权限或WiFi状态权限")
            return@withContext emptyList()
        }
        if (wifiManager == null) {
            wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        }
        if (!isWifiEnabled(this@SystemGeofenceManager)) {
            YZJLog.warn(TAG, "scanWifiAndGetInfo: WiFi 未开启")
            return@withContext emptyList()
        }
        val wifiInfos = mutableListOf<WifiInfo>()
        // The latch and list are handed to ScanWifiReceiver; the wait ends when the latch is
        // counted down or after WIFI_SCAN_WAIT_MS.
        val latch = CountDownLatch(1)
        val receiver = ScanWifiReceiver(this@SystemGeofenceManager, latch, wifiInfos)
        val registered = registerScanReceiver(
            context.applicationContext, receiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
        )
        try {
            // Waits only if the receiver is registered and the scan request was accepted; await
            // blocks this IO thread for up to ten seconds.
            if (registered && startWifiScan(this@SystemGeofenceManager)) {
                latch.await(WIFI_SCAN_WAIT_MS, TimeUnit.MILLISECONDS)
            }
            // A refused or timed-out scan falls back to the last results the system holds.
            if (wifiInfos.isEmpty()) {
                onWifiScanResults(wifiManager?.scanResults, wifiInfos, "scanWifiAndGetInfo(缓存): ")
            }
        } finally {
            // Unregistered in finally so the receiver does not stay registered when something
            // above throws.
            if (registered) unregisterWifiScanReceiver(context.applicationContext, receiver)
        }
        // Returns a copy taken under the lock, so a late write to wifiInfos does not reach the
        // caller.
        synchronized(wifiInfos) { wifiInfos.toList() }
    }

    /**
     * Allows five seconds beyond the scan wait; a timeout gives the same empty list as an
     * unavailable scan.
     */
    suspend fun fetchWifiFencesWithTimeout(context: Context): List<WifiInfo> =
        withTimeoutOrNull(WIFI_SCAN_WAIT_MS + 5_000L) { fetchWifiFences(context) } ?: emptyList()

    /** 直接提交 WiFi 围栏请求（不等待结果） */
    suspend fun createWifiFence(
        context: Context,
        fenceId: String,
        latitude: Double,
        longitude: Double,
        wifiInfoList: List<WifiInfo>,
        resultCallback: IWifiFenceResultCallback?,
        statusCallback: IWifiFenceStatusCallback?
    ): Boolean {
        YZJLog.debug(TAG, "createWifiFence: fenceId=$fenceId, latitude=$latitude, longitude=$longitude")
        return CreateWifiFenceTask(this, wifiInfoList, context, fenceId, resultCallback, statusCallback)()
    }

    /**
     * 创建 WiFi 围栏并等待结果：提交后短时间内未收到失败回调即视为成功
     */
    suspend fun startWifiFenceCreation(
        context: Context,
        fenceId: String,
        latitude: Double,
        longitude: Double,
        wifiInfoList: List<WifiInfo>
    ): Boolean = suspendCancellableCoroutine { continuation ->
        val hasResumed = AtomicBoolean(false)
        // hasResumed ensures only one of the result callback, the confirmation step or the
        // not-submitted path resumes the continuation.
        continuation.invokeOnCancellation(CreateWifiFenceCancelHandler(fenceId))
        // Launched in the manager's scope, so cancelling the caller does not stop a submission
        // already under way.
        scope.launch {
            val submitted = createWifiFence(
                context, fenceId, latitude, longitude, wifiInfoList,
                CreateWifiFenceResultCallback(hasResumed, continuation),
                CreateWifiFenceAndWaitStatusCallback
            )
            // A request that was not sent resumes with false unless another path has already
            // resumed.
            if (!submitted) {
                if (hasResumed.compareAndSet(false, true)) continuation.resume(false)
            } else {
                CreateWifiFenceAndWaitConfirm(hasResumed, fenceId, continuation)()
            }
        }
    }

    suspend fun getAllWifiFenceIds(context: Context): List<String> {
        // Initialises the client first; on failure, or when the client returns no task, the result
        // is empty.
        if (!initNetFencingClient(context)) return emptyList()
        val task = netFencingClient?.getAllWifiFenceIds() ?: return emptyList()
        return suspendCancellableCoroutine { continuation ->
            val callback = GetAllWifiFenceIdsCallback(continuation)
            task.e(OnSuccessListener { ids -> callback(ids) })
                .c(GetAllWifiFenceIdsFailureListener(continuation))
        }
    }

    /** WiFi 围栏容量，查询失败为 null */
    suspend fun getWifiFenceCapacity(context: Context): Int? {
        // Same pattern as getAllWifiFenceIds, with null for any failure to start the query.
        if (!initNetFencingClient(context)) return null
        val task = netFencingClient?.getIdFenceCapacity() ?: return null
        return suspendCancellableCoroutine { continuation ->
            val callback = GetWifiFenceCapacityCallback(continuation)
            task.e(OnSuccessListener { capacity -> callback(capacity) })
                .c(GetWifiFenceCapacityFailureListener(continuation))
        }
    }

    suspend fun clearWifiFences(context: Context) {
        // Removes by the IDs the system reports, not by wifiFences.
        val fenceIds = getAllWifiFenceIds(context)
        if (fenceIds.isEmpty()) {
            YZJLog.debug(TAG, "clearWifiFences: 没有 WiFi 围栏")
            return
        }
        netFencingClient?.removeWifiFences(fenceIds)
            ?.e(OnSuccessListener { result -> WifiFenceRemoveSuccessCallback(fenceIds)(result) })
            ?.c { e -> YZJLog.errorWithThrowable(TAG, "clearWifiFences: 移除失败: ${e.message}", e) }
        // The local list is cleared at once, before the asynchronous removal reports its result.
        wifiFences.clear()
    }

    // ==================== Cell ====================

    /** 当前可见的基站信息；无权限或无法获取时为空列表 */
    suspend fun getCellInfoList(context: Context): List<CellInfo> = withContext(OCDDispatchers.ioDispatcher) {
        // Needs fine location permission. A missing permission, a missing TelephonyManager or a
        // SecurityException all give an empty list, while other exceptions propagate.
        if (!isLocationPermissionGranted(context)) {
            YZJLog.warn(TAG, "getCellInfoList: 缺少定位权限")
            return@withContext emptyList()
        }
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            ?: return@withContext emptyList()
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The update callback runs on the main executor and fills the queue. poll blocks
                // this IO thread for up to five seconds, so this path must stay off the main
                // thread.
                val queue = LinkedBlockingQueue<List<CellInfo>>()
                telephonyManager.requestCellInfoUpdate(ContextCompat.getMainExecutor(context), CellInfoQueueCallback(queue))
                queue.poll(5, TimeUnit.SECONDS)?.let { return@withContext it }
            }
            // Without a fresh update in time, or before Q, falls back to the last known cell info;
            // a null from the system becomes empty.
            telephonyManager.allCellInfo ?: emptyList()
        } catch (e: SecurityException) {
            YZJLog.warnWithThrowable(TAG, "getCellInfoList: 无权限: ${e.message}", e)
            emptyList()
        }
    }

    /** 直接提交 Cell 围栏请求（不等待结果） */
    suspend fun createCellFence(
        context: Context,
        fenceId: String,
        cellInfoList: List<CellInfo>,
        resultCallback: ICellFenceResultCallback?,
        statusCallback: ICellFenceStatusCallback?
    ): Boolean = submitCellFence(cellInfoList, this, context, fenceId, resultCallback, statusCallback)

    /**
     * 创建 Cell 围栏并等待结果：提交后短时间内未收到失败回调即视为成功
     */
    suspend fun createCellFence(
        context: Context,
        fenceId: String,
        latitude: Double,
        longitude: Double,
        cellInfoList: List<CellInfo>
    ): Boolean = suspendCancellableCoroutine { continuation ->
        YZJLog.debug(TAG, "createCellFenceAndWait: fenceId=$fenceId, latitude=$latitude, longitude=$longitude")
        // The same single-resume guard as startWifiFenceCreation, shared by the cell fence's
        // result callback, confirmation and not-submitted paths.
        val hasResumed = AtomicBoolean(false)
        continuation.invokeOnCancellation(CellFenceCancelHandler(fenceId))
        scope.launch {
            val submitted = createCellFence(
                context, fenceId, cellInfoList,
                CellFenceResultCallback(hasResumed, continuation),
                CellFenceAndWaitExpiryCallback
            )
            if (!submitted) {
                if (hasResumed.compareAndSet(false, true)) continuation.resume(false)
            } else {
                confirmCellFenceCreated(hasResumed, fenceId, continuation)
            }
        }
    }

    suspend fun getAllCellFenceIds(context: Context): List<String> {
        if (!initNetFencingClient(context)) return emptyList()
        val task = netFencingClient?.getAllCellFenceIds() ?: return emptyList()
        return suspendCancellableCoroutine { continuation ->
            val callback = GetAllCellFenceIdsCallback(continuation)
            task.e(OnSuccessListener { ids -> callback(ids) })
                .c(GetAllCellFenceIdsFailureListener(continuation))
        }
    }

    suspend fun clearCellFences(context: Context) {
        // Like clearWifiFences: removes by the system's IDs and clears cellFences before the
        // removal result arrives.
        val fenceIds = getAllCellFenceIds(context)
        if (fenceIds.isEmpty()) {
            YZJLog.debug(TAG, "clearCellFences: 没有 Cell 围栏")
            return
        }
        netFencingClient?.removeCellFences(fenceIds)
            ?.e(OnSuccessListener { result -> CellFenceRemovedCallback(fenceIds)(result) })
            ?.c { e -> YZJLog.errorWithThrowable(TAG, "clearCellFences: 移除失败: ${e.message}", e) }
        cellFences.clear()
    }

    // ==================== 同步 ====================

    /** 登录后：把服务端保存的 WiFi/Cell 围栏注册到本机 */
    fun syncGeofencesOnLogin(context: Context, callback: ((Boolean) -> Unit)?) {
        // The sync runs on the IO dispatcher, and callback is invoked there with its result.
        scope.launch {
            val result = syncServerFences(context)
            callback?.invoke(result)
        }
    }

    /** 首页创建时：每个进程只同步一次 */
    fun syncGeofencesOnHomeMainCreate(context: Context, callback: ((Boolean) -> Unit)?) {
        // The flag is set before the sync finishes, so a later call reports true even if the first
        // sync fails.
        if (homeMainSynced) {
            callback?.invoke(true)
            return
        }
        homeMainSynced = true
        syncGeofencesOnLogin(context, callback)
    }

    private suspend fun syncServerFences(context: Context): Boolean {
        // Skipped with false on other brands or when the client cannot be created.
        if (!isOppoSeries() || !initNetFencingClient(context)) {
            YZJLog.debug(TAG, "syncServerFences: 非欧加系列手机或客户端不可用，跳过同步")
            return false
        }
        return try {
            val appContext = context.applicationContext
            // Server fences whose IDs the system already holds, or that have an empty ID or no
            // Wi-Fi entries, are skipped.
            val existingWifi = getAllWifiFenceIds(appContext).toSet()
            var allSuccess = true
            for (fence in fetchWifiFencesFromServer()) {
                if (fence.fenceId.isEmpty() || fence.fenceId in existingWifi || fence.wifiInfoList.isEmpty()) continue
                val wifiInfoList = fence.wifiInfoList.map { WifiInfo(it.ssid, it.bssid, it.level, it.frequency) }
                // Each creation is awaited in turn. The call is written before && so it still runs
                // after an earlier failure, which only lowers allSuccess.
                allSuccess = startWifiFenceCreation(appContext, fence.fenceId, fence.latitude, fence.longitude, wifiInfoList) && allSuccess
            }
            // Cell fences are read only after all Wi-Fi fences have been handled.
            val existingCell = getAllCellFenceIds(appContext).toSet()
            for (fence in FetchCellFencesTask()()) {
                if (fence.fenceId.isEmpty() || fence.fenceId in existingCell || fence.cellInfoArr.isEmpty()) continue
                // Cell info that fails to parse is logged and, like an empty list, skips that
                // fence without counting as a failure.
                val cellInfoList: List<CellInfo> = try {
                    GsonUtils.gson.fromJson(fence.cellInfoArr, CellInfoListTypeToken().type) ?: emptyList()
                } catch (e: Exception) {
                    YZJLog.warnWithThrowable(TAG, "syncServerFences: Cell 信息解析失败 fenceId=${fence.fenceId}", e)
                    emptyList()
                }
                if (cellInfoList.isEmpty()) continue
                allSuccess = createCellFence(appContext, fence.fenceId, fence.latitude, fence.longitude, cellInfoList) && allSuccess
            }
            allSuccess
        } catch (e: Exception) {
            // Any exception stops the remaining fences and reports false.
            YZJLog.errorWithThrowable(TAG, "syncServerFences: 同步异常: ${e.message}", e)
            false
        }
    }
}
