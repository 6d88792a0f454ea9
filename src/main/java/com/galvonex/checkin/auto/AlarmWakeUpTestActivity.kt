/*
 * Drives a test screen, built entirely in code, for checking alarm wake-ups and several kinds of
 * location fence. The fence kinds are system geofence points with an inner and an outer radius,
 * WiFi fences and cell fences through NetFencingClient. Timers are scheduled and cancelled through
 * AlarmWakeUpReceiver. onCreate builds the view tree, then reads the launch extras, the stored
 * trigger history and the permission state. It also starts a one-shot location request whose
 * result lands in currentLocation, which the register actions and checkStatus read. Most queries
 * run in coroutines on the IO dispatcher and switch to Dispatchers.Main to touch views. On-screen
 * log lines go through log(), which appends to logBuilder on the main thread and copies the whole
 * buffer into the log view.
 */
package com.galvonex.checkin.auto

import android.content.Context
import android.net.wifi.WifiManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.oplus.ocs.location.enhance.CellFence
import com.oplus.ocs.location.enhance.NetFencingClient
import com.oplus.ocs.location.enhance.WifiFence
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.location.LocationManager
import android.os.Build
import android.annotation.SuppressLint
import android.content.Intent
import android.widget.Toast
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import com.alnedex.im.permission.PermissionUtils
import com.galvonex.PermissionUtil.PermissionGroup
import com.galvonex.location.location.NewLocationManager
import com.galvonex.utils.TTPermissionUtils
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import android.os.Looper
import androidx.lifecycle.lifecycleScope
import com.oplus.ocs.location.LocationServices
import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.oplus.ocs.location.enhance.CellFenceStatusCodes
import com.oplus.ocs.location.enhance.ICellFenceResultCallback
import com.oplus.ocs.location.enhance.ICellFenceStatusCallback
import com.galvonex.checkin.data.GeofencePoint
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.delay
import com.oplus.ocs.location.enhance.IWifiFenceResultCallback
import com.oplus.ocs.location.enhance.IWifiFenceStatusCallback
import com.oplus.ocs.location.enhance.WifiFenceStatusCodes
import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout

/**
 * Views are lateinit fields assigned only in buildLayout, and several getters alias them (tvLog,
 * tvCellFenceList, tvFromAlarm, tvSystemGeofenceStatus). Reading any of them before buildLayout
 * has run throws UninitializedPropertyAccessException, so every update method depends on
 * buildLayout having run first.
 */
class AlarmWakeUpTestActivity : AppCompatActivity() {
    companion object {
        /**
         * Tag passed to YZJLog by log() and by many error paths. Several calls below spell the
         * same text out literally, so changing TAG alone does not change all of them.
         */
        const val TAG = "SignInTimeRangeManager#AlarmWakeUpTestActivity"
    }
    /**
     * The execution-log TextView. The tvLog getter returns it, and log() replaces its whole text
     * with logBuilder on every call.
     */
    internal lateinit var infoView: TextView
    private lateinit var scrollView: ScrollView
    private lateinit var btnLocationPermission: Button
    private lateinit var btnBatteryOptimize: Button
    private lateinit var btnAutoStart: Button
    private lateinit var btnFirst: Button
    private lateinit var btnSecond: Button
    private lateinit var btnStart: Button
    private lateinit var btnStop: Button
    private lateinit var btnClearLog: Button
    private lateinit var tvGeofenceStatus: TextView
    internal lateinit var tvWifiFenceStatus: TextView
    internal lateinit var tvPermissionStatus: TextView
    private lateinit var btnRegisterFence: Button
    private lateinit var btnCheckFence: Button
    private lateinit var btnScan: Button
    /**
     * Getter alias over cellFenceText; updateCellFenceStatus writes the registered cell fence IDs
     * here.
     */
    private val tvCellFenceList: TextView get() = cellFenceText
    private lateinit var btnCellRegister: Button
    /**
     * Last location fix, written only on the main thread by requestLocation. It stays null until a
     * fix arrives and becomes null again when a later request fails. The system and WiFi register
     * actions refuse to run while it is null, and checkStatus reads it from an IO thread to
     * compute distances.
     */
    internal var currentLocation: KDLocation? = null
    /**
     * The whole on-screen log. log() appends each timestamped line on the main thread and pushes
     * the full buffer to the view, so the buffer grows until clearLog resets it.
     */
    internal val logBuilder = StringBuilder()
    private lateinit var dateEditText: EditText
    private lateinit var empNoEditText: EditText
    /**
     * Getter alias over fromAlarmText, the banner that checkAlarmTrigger shows or hides.
     */
    private val tvFromAlarm: TextView get() = fromAlarmText
    private lateinit var tvAmapFence: TextView
    private lateinit var tvAlarmStatus: TextView
    private lateinit var tvCellResult: TextView
    /**
     * Shared scope on the IO dispatcher with a SupervisorJob, so one failing child coroutine does
     * not cancel the others. Fence, status and location work runs here, and log() also uses it to
     * hop back to Dispatchers.Main.
     */
    internal val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    /**
     * Upper bound of 15,000 ms (15 seconds) for one location request in getLocationInfoSync.
     */
    private val timeoutMillis = 15000L
    /**
     * Stays null until initCellFenceClient or initWifiFenceClient succeeds. The update, register
     * and checkStatus paths treat null as "client not initialized" and either stop early or show
     * that state.
     */
    internal var netFencingClient: NetFencingClient? = null
    /**
     * Assigned only after a successful WiFi client init; the as? cast leaves it null if the
     * service lookup returns something else.
     */
    private var wifiManager: WifiManager? = null
    /**
     * Local fence lists that the clear actions empty after the system fences are cleared. Nothing
     * shown here adds to them.
     */
    private val wifiFences = mutableListOf<WifiFence>()
    private val cellFences = mutableListOf<CellFence>()
    /**
     * Each of these View-taking handlers forwards to exactly one action. The action that runs is
     * the call in the body, so check the body rather than the handler name before binding one to a
     * button.
     */
    private fun onLocationPermissionClick(view: View) {
        SystemGeofenceManager.getInstance().openLocationPermissionSettings(this)
        appendLog("已跳转到位置权限设置页面")
    }
    private fun onBatteryOptimizeClick(view: View) {
        SystemGeofenceManager.getInstance().openBatteryOptimizationSettings(this)
        appendLog("已跳转到电池优化设置页面")
    }
    private fun onAutoStartClick(view: View) {
        SystemGeofenceManager.getInstance().openAutostartSettings(this)
        appendLog("已跳转到自启动设置页面")
    }
    private fun onAlarmTestClick(view: View) {
        sendTestRequest()
    }
    private fun onTrigger1Click(view: View) {
        scheduleTestAlarm(1)
    }
    private fun onTrigger2Click(view: View) {
        scheduleTestAlarm(2)
    }
    private fun onRefreshClick(view: View) {
        cancelAlarmTimer()
    }
    private fun onStartClick(view: View) {
        registerCurrentLocationSystemGeofence()
    }
    private fun onStopClick(view: View) {
        registerCurrentLocationWifiFence()
    }
    private fun onClearLogClick(view: View) {
        clearWifiFence()
    }
    private fun onRegisterClick(view: View) {
        registerCurrentLocationCellFence()
    }
    private fun onFenceCheckClick(view: View) {
        clearCellFence()
    }
    private fun onScanClick(view: View) {
        checkStatus()
    }
    private fun onHistoryClick(view: View) {
        clearLog()
    }
    /**
     * Reads the private "alarm_wake_up" preferences. A last_trigger_time of 0 is the default and
     * means no trigger has been recorded, in which case the count is not shown either.
     */
    private fun showHistory() {
        val prefs = getSharedPreferences("alarm_wake_up", Context.MODE_PRIVATE)
        val lastTime = prefs.getLong("last_trigger_time", 0)
        val count = prefs.getInt("trigger_count", 0)
        
        appendLog("执行历史:")
        if (lastTime > 0) {
            appendLog("  上次触发: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(lastTime))}")
            appendLog("  总触发次数: $count")
        } else {
            appendLog("  暂无触发记录")
        }
    }
    /**
     * Static message about a wake-up after the app was killed. A null listener on the positive
     * button means tapping it just dismisses the dialog.
     */
    private fun showSuccessDialog() {
        AlertDialog.Builder(this)
            .setTitle("✅ 测试成功！")
            .setMessage("验证通过！\n\nAPP在被完全杀掉后，成功通过AlarmManager的定时广播自动启动。\n\n这证明：\n1. 静态广播接收器工作正常\n2. AlarmManager可以唤醒被杀的APP\n3. 可以用于实现定时自动打卡功能\n\n下一步：\n• 结合地理位置判断\n• 在指定时间段自动打卡")
            .setPositiveButton("知道了", null)
            .show()
    }
    /**
     * 更新定时器状态显示
     */
    internal fun updateAlarmStatus() {
        // Writes tvAlarmStatus directly, so it must run on the main thread after buildLayout. Any
        // exception from AlarmWakeUpReceiver.getAlarms or from formatting switches the view to the
        // red "failed" state instead of propagating.
        try {
            val alarms = AlarmWakeUpReceiver.getAlarms(this)
            
            // With no alarms the view shows a yellow "not set" state and the method returns before
            // building any per-alarm text.
            if (alarms.isEmpty()) {
                tvAlarmStatus.text = "⏰ 定时器：未设置"
                tvAlarmStatus.setBackgroundColor(0xFFFFF9C4.toInt())
                tvAlarmStatus.setTextColor(0xFFF57C00.toInt())
                tvAlarmStatus.visibility = View.VISIBLE
                return
            }
            
            // 格式化所有定时器信息
            val alarmInfoList = mutableListOf<String>()
            val now = System.currentTimeMillis()
            
            for (alarm in alarms) {
                // Request codes 9999 and 10000 get fixed labels; any other code is shown by
                // number.
                val typeLabel = when (alarm.requestCode) {
                    9999 -> "上班卡末尾"
                    10000 -> "下班卡开始"
                    else -> "定时器 #${alarm.requestCode}"
                }
                
                // A daily-repeating alarm always counts as pending. A one-shot alarm counts only
                // while its trigger time is still in the future, which picks the check or cross
                // icon.
                val isPending = alarm.repeatDaily || alarm.triggerTime > now
                
                // 计算剩余时间
                val timeInfo = when {
                    alarm.triggerTime <= 0 -> "配置异常（时间未知${if (alarm.repeatDaily) "，但为重复任务" else ""}）"
                    alarm.triggerTime - now > 0 -> {
                        val remainingMs = alarm.triggerTime - now
                        val remainingHours = remainingMs / 3600000
                        val remainingMinutes = (remainingMs % 3600000) / 60000
                        if (remainingHours > 0) {
                            "${remainingHours}小时${remainingMinutes}分钟"
                        } else {
                            "${remainingMinutes}分钟"
                        }
                    }
                    alarm.repeatDaily -> {
                        // 重复任务已过今天的触发时间，下次在明天触发
                        val remainingMs = (alarm.triggerTime + 24 * 60 * 60 * 1000) - now
                        val remainingHours = remainingMs / 3600000
                        val remainingMinutes = (remainingMs % 3600000) / 60000
                        if (remainingHours > 0) {
                            "明天（还有${remainingHours}小时${remainingMinutes}分钟）"
                        } else {
                            "明天（还有${remainingMinutes}分钟）"
                        }
                    }
                    else -> {
                        "已过期"
                    }
                }
                
                val repeatInfo = if (alarm.repeatDaily) "（每天重复）" else "（单次）"
                val statusIcon = if (isPending) "✅" else "❌"
                val info = "$statusIcon $typeLabel：${alarm.triggerTimeStr}$repeatInfo\n   下次触发：$timeInfo"
                
                alarmInfoList.add(info)
            }
            
            // Header with the alarm count, followed by one two-line block per alarm, in the order
            // getAlarms returned them.
            val statusText = "⏰ 定时器：已设置 ${alarms.size} 个\n" + alarmInfoList.joinToString("\n")
            
            tvAlarmStatus.text = statusText
            tvAlarmStatus.setBackgroundColor(0xFFFFF3E0.toInt())
            tvAlarmStatus.setTextColor(0xFFE65100.toInt())
            tvAlarmStatus.visibility = View.VISIBLE
            
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("SignInTimeRangeManager#AlarmWakeUpTestActivity", "updateAlarmStatus: 更新定时器状态失败: ${e.message}", e)
            tvAlarmStatus.text = "⏰ 定时器：获取状态失败"
            tvAlarmStatus.setBackgroundColor(0xFFFFEBEE.toInt())
            tvAlarmStatus.setTextColor(0xFFC62828.toInt())
            tvAlarmStatus.visibility = View.VISIBLE
        }
    }
    /**
     * 更新蜂窝围栏状态显示
     */
    internal fun updateCellFenceStatus() {
        // The lookup runs on scope's IO thread and every view change hops to Main. A null
        // netFencingClient hides the cell list and skips the query.
        scope.launch {
            try {
                // 检查 netFencingClient 是否可用
                if (netFencingClient == null) {
                    withContext(Dispatchers.Main) {
                        tvCellFenceList.visibility = View.GONE
                    }
                    return@launch
                }
                
                val allFenceIds = SystemGeofenceManager.getInstance().getAllCellFenceIds(this@AlarmWakeUpTestActivity)
                
                withContext(Dispatchers.Main) {
                    // One fence ID per line. An empty ID list still leaves the view visible, with
                    // empty text.
                    tvCellFenceList.text = allFenceIds.joinToString("\n")
                    tvCellFenceList.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("SignInTimeRangeManager#AlarmWakeUpTestActivity", "updateCellFenceStatus 异常: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    // On failure the exception message itself becomes the list text, so the error
                    // is visible where the IDs would be.
                    tvCellFenceList.text = e.message
                    tvCellFenceList.visibility = View.VISIBLE
                }
            }
        }
    }
    private lateinit var fromAlarmText: TextView
    private lateinit var firstButton: Button
    private lateinit var secondButton: Button
    private lateinit var thirdButton: Button
    // 协程作用域（可在 onDestroy 取消）
    private val activityScope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    /**
     * 更新权限状态
     */
    internal fun updatePermissionStatus() {
        // 在后台线程获取权限状态，避免阻塞主线程
        activityScope.launch {
            try {
                // The three manager checks run on the IO thread. hasAutoStartPermission is
                // nullable, and null means the state could not be detected, which gets its own
                // question-mark line below.
                val manager = SystemGeofenceManager.getInstance()
                val hasAutoStartPermission = manager.checkAutoStartPermission(this@AlarmWakeUpTestActivity)
                val batteryIgnored = manager.isBatteryOptimizationIgnored(this@AlarmWakeUpTestActivity)
                val hasLocationPermission = manager.isLocationPermissionGranted(this@AlarmWakeUpTestActivity)
                
                // 获取系统自动任务能力值
                val capacity = withContext(OCDDispatchers.ioDispatcher) {
                    awaitGeofenceCapacity(this@AlarmWakeUpTestActivity)
                }

                val permissionInfo = mutableListOf<String>()
                
                // 位置权限
                permissionInfo.add(if (hasLocationPermission) "✅ 位置（始终允许）：已授权" else "❌ 位置（始终允许）：未授权")
                
                // 电池优化
                permissionInfo.add(if (batteryIgnored) "✅ 完全后台行为：已授权" else "❌ 完全后台行为：未授权")
                
                // 自启动权限
                permissionInfo.add(when (hasAutoStartPermission) {
                    true -> "✅ 自启动：已授权"
                    false -> "❌ 自启动：未授权"
                    null -> "❓ 自启动：无法检测"
                })
                
                // 系统自动任务能力
                permissionInfo.add(when {
                    capacity == 3 -> "✅ 自动打卡：支持（capacity = 3）"
                    capacity == 1 || capacity == 2 -> "❌ 自动打卡：不支持（capacity = $capacity）"
                    capacity == null -> "❓ 自动打卡：无法检测"
                    else -> "❓ 自动打卡：未知状态（capacity = $capacity）"
                })

                // Android 12+ 精确闹钟权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val alarmManager = withContext(Dispatchers.Main) {
                        getAlarmManager(this@AlarmWakeUpTestActivity)
                    }
                    val granted = alarmManager.canScheduleExactAlarms()
                    permissionInfo.add(if (granted) "✅ 精确闹钟：已授予" else "❌ 精确闹钟：未授予")
                }

                // 定位服务是否启用
                val locationEnabled = try {
                    val locationManager = withContext(Dispatchers.Main) {
                        getLocationManager(this@AlarmWakeUpTestActivity)
                    }
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                } catch (e: Exception) {
                    false
                }
                permissionInfo.add(if (locationEnabled) "✅ 定位服务：已启用" else "❌ 定位服务：未启用")

                // 在主线程更新 UI
                withContext(Dispatchers.Main) {
                    showPermissionStatus(
                        permissionInfo, 
                        hasAutoStartPermission, 
                        batteryIgnored, 
                        hasLocationPermission, 
                        locationEnabled,
                        capacity
                    )
                }
            } catch (e: Exception) {
                // Any failure in the checks above skips all of them and shows the error state on
                // the main thread.
                com.galvonex.logsdk.YZJLog.errorWithThrowable(TAG, "updatePermissionStatus 异常: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    showPermissionStatusError(this@AlarmWakeUpTestActivity, e)
                }
            }
        }
    }
    /**
     * 更新系统地理围栏状态
     */
    internal fun updateSystemGeofenceStatus() {
        // 在后台线程获取围栏状态，避免阻塞主线程
        activityScope.launch {
            try {
                val manager = SystemGeofenceManager.getInstance()
                
                // 加载围栏信息列表
                val loadedGeofenceList = withContext(OCDDispatchers.ioDispatcher) {
                    // Points load on the IO thread. Each point then needs two more lookups, one
                    // for its inner flag and one for its outer flag.
                    manager.getRegisteredGeofencePoints(this@AlarmWakeUpTestActivity)
                }
                // The point's radius field becomes outerRadius and innerRadius passes through
                // unchanged, matching the two circles updateGeofenceStatus describes.
                val statuses = loadedGeofenceList.map { geofence ->
                    SystemGeofenceManager.GeofencePointStatus(
                        pointId = geofence.locId,
                        inInner = manager.isInnerFenceActive(this@AlarmWakeUpTestActivity, geofence.locId),
                        inOuter = manager.isOuterFenceActive(this@AlarmWakeUpTestActivity, geofence.locId),
                        latitude = geofence.latitude,
                        longitude = geofence.longitude,
                        innerRadius = geofence.innerRadius,
                        outerRadius = geofence.radius
                    )
                }
                // isEnabled is read independently of the point list, so a disabled state and a
                // non-empty list can arrive together.
                val statusUpdate = SystemGeofenceManager.GeofenceStatusUpdate(
                    geofenceList = statuses,
                    isEnabled = manager.isGeofenceEnabled(this@AlarmWakeUpTestActivity)
                )

                // 加载系统自动任务能力值
                val capacity = withContext(OCDDispatchers.ioDispatcher) {
                    manager.loadSystemCapacity(this@AlarmWakeUpTestActivity)
                }

                // 在主线程更新 UI
                withContext(Dispatchers.Main) {
                    applyGeofenceStatusUpdate(this@AlarmWakeUpTestActivity, statusUpdate, capacity)
                }
            } catch (e: Exception) {
                // Failures are only logged, so the geofence view keeps whatever it showed before.
                com.galvonex.logsdk.YZJLog.errorWithThrowable(TAG, "updateSystemGeofenceStatus 异常: ${e.message}", e)
            }
        }
    }
    private lateinit var button: Button
    // 系统地理围栏状态
    private val tvSystemGeofenceStatus: TextView get() = geofenceStatusText
    // Wi‑Fi 围栏状态
    private lateinit var wifiFenceStatusText: TextView
    /**
     * 更新地理围栏状态显示
     *
     * @param statusUpdate 状态更新信息
     * @param capabilityValue 围栏能力值，null 表示未查询
     */
    @SuppressLint("SetTextI18n")
    internal fun updateGeofenceStatus(
        statusUpdate: SystemGeofenceManager.GeofenceStatusUpdate,
        capabilityValue: Int? = null
    ) {
        if (!statusUpdate.isEnabled) {
            tvSystemGeofenceStatus.text = "📍 系统地理围栏：未启用"
            tvSystemGeofenceStatus.setBackgroundColor(0xFFFFF9C4.toInt())
            tvSystemGeofenceStatus.setTextColor(0xFFF57C00.toInt())
            tvSystemGeofenceStatus.visibility = android.view.View.VISIBLE
            return
        }

        val statuses = statusUpdate.geofenceList
        if (statuses.isEmpty()) {
            tvSystemGeofenceStatus.text = "📍 系统地理围栏：未配置"
            tvSystemGeofenceStatus.setBackgroundColor(0xFFFFF9C4.toInt())
            tvSystemGeofenceStatus.setTextColor(0xFFF57C00.toInt())
            tvSystemGeofenceStatus.visibility = android.view.View.VISIBLE
            return
        }

        // 构建多个围栏的状态文本
        val statusLines = mutableListOf<String>()
        var anyInInner = false
        var anyInOuter = false

        statuses.forEach { status ->
            val latText = String.format(Locale.getDefault(), "%.6f", status.latitude)
            val lngText = String.format(Locale.getDefault(), "%.6f", status.longitude)
            val coordText = " ($latText, $lngText)"

            // inInner is tested before inOuter, so a point flagged as inside both circles is
            // labelled as inside the small circle. The flags are taken as given, not recomputed
            // from coordinates.
            val statusText = when {
                status.inInner -> {
                    anyInInner = true
                    "✅ 点${status.pointId}: 在小圈内$coordText"
                }
                status.inOuter -> {
                    anyInOuter = true
                    "📍 点${status.pointId}: 在大圈内（小圈外）$coordText"
                }
                else -> {
                    "❌ 点${status.pointId}: 在大圈外$coordText"
                }
            }
            statusLines.add(statusText)
        }

        // 设置主状态颜色（小圈内优先，其次大圈内）
        val (bgColor, textColor, prefix) = when {
            anyInInner -> Triple(0xFFE8F5E9.toInt(), 0xFF2E7D32.toInt(), "✅")
            anyInOuter -> Triple(0xFFE3F2FD.toInt(), 0xFF1976D2.toInt(), "📍")
            else -> Triple(0xFFFFEBEE.toInt(), 0xFFC62828.toInt(), "❌")
        }

        val mainStatusText = when {
            anyInInner -> "在小圈内"
            anyInOuter -> "在大圈内（小圈外）"
            else -> "在大圈外"
        }

        // 构建显示文本
        val detailText = if (statuses.size > 1) {
            // 多个点位，显示每个点的状态
            val pointDetails = statuses.mapIndexed { index, status ->
                val line = statusLines[index]
                val radiusInfo = " (小圈:${status.innerRadius.toInt()}m 大圈:${status.outerRadius.toInt()}m)"
                "$line$radiusInfo"
            }.joinToString("\n")
            "\n$pointDetails"
        } else {
            // 单个点位，显示状态和半径信息
            val status = statuses[0]
            val radiusInfo = " (小圈:${status.innerRadius.toInt()}m 大圈:${status.outerRadius.toInt()}m)"
            "\n${statusLines[0]}$radiusInfo"
        }

        // 设备信息
        val isOplusDevice = SystemGeofenceManager.isOppoSeries()
        val deviceInfo = StringBuilder()
        deviceInfo.append("\n\n设备信息:\n")
        deviceInfo.append("  设备类型: ${if (isOplusDevice) "✅ 欧加设备（OPPO/一加/realme）" else "❌ 非欧加设备"}\n")
        if (capabilityValue != null) {
            val capabilityText = when (capabilityValue) {
                1 -> "❌ 不支持低功耗围栏 (值=1)"
                2 -> "❌ 不支持低功耗围栏 (值=2)"
                3 -> "✅ 支持低功耗围栏 (值=3)"
                else -> "❓ 未知能力值 (值=$capabilityValue)"
            }
            deviceInfo.append("  围栏能力: $capabilityText")
        } else {
            deviceInfo.append("  围栏能力: ❓ 未查询")
        }

        // Assembles the main status, the per-point details, the device info and a fixed
        // explanation, then applies the colours chosen above.
        val displayText = "$prefix 系统地理围栏：$mainStatusText$detailText$deviceInfo\n" +
                "\n" +
                "系统围栏说明:\n" +
                "使用欧加定位服务 GeofencingClient\n" +
                "进入/离开区域时自动发送广播"

        tvSystemGeofenceStatus.text = displayText
        tvSystemGeofenceStatus.setBackgroundColor(bgColor)
        tvSystemGeofenceStatus.setTextColor(textColor)
        tvSystemGeofenceStatus.visibility = android.view.View.VISIBLE
    }
    /**
     * 更新 Wi‑Fi 围栏状态显示
     */
    @SuppressLint("MissingPermission")
    internal fun updateWifiFenceStatus() {
        // Runs on scope, with view work on Main. A null client shows the uninitialized state and
        // skips both queries. Otherwise the capacity value and the registered fence IDs are
        // fetched one after the other and handed to showWifiFenceStatus.
        scope.launch {
            try {
                if (netFencingClient == null) {
                    withContext(Dispatchers.Main) {
                        showWifiFenceStatusUninitialized(this@AlarmWakeUpTestActivity)
                    }
                    return@launch
                }
                val mgr = SystemGeofenceManager.getInstance()
                val readyOk = mgr.getWifiFenceCapacity(this@AlarmWakeUpTestActivity)
                val fenceIds = mgr.getAllWifiFenceIds(this@AlarmWakeUpTestActivity)
                withContext(Dispatchers.Main) {
                    showWifiFenceStatus(
                        capacity = readyOk,
                        fenceIds = fenceIds
                    )
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    "SignInTimeRangeManager#AlarmWakeUpTestActivity",
                    "updateWifiFenceStatus 异常: ${e.message}",
                    e
                )
                withContext(Dispatchers.Main) {
                    showWifiFenceError(e)
                }
            }
        }
    }
    /**
     * 计算两点直线距离（Haversine，单位：米）
     */
    private fun distanceMeters(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // Haversine distance on a sphere with a mean radius of 6,371,000 m. For example, two
        // points 0.001° of latitude apart on the same meridian give dLat of about 1.745e-5 rad and
        // a result of about 111.19 m. Inputs are in degrees, and the result is always
        // non-negative.
        val R = 6371000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        // The atan2 form of the central angle keeps c well-defined even when rounding pushes a
        // very close to 0 or 1.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return R * c
    }
    /**
     * Cancels through AlarmWakeUpReceiver.cancelAlarms on the main thread, then calls
     * updateAlarmStatus so the alarm view reflects the removal. The on-screen cancel button calls
     * YWCrossRomReceiverUtils.stopAlarm instead.
     */
    private fun cancelAlarmTimer() {
        logLine("========================================")
        logLine("取消定时器")
        logLine("========================================")

        // 取消定时器
        AlarmWakeUpReceiver.cancelAlarms(this)

        logLine("✅ 定时器已取消")
        logLine("========================================")

        Toast.makeText(this, "定时器已取消", Toast.LENGTH_SHORT).show()
        updateAlarmStatus()
    }
    /**
     * 检查是否从定时器启动
     */
    private fun checkAlarmTrigger() {
        // Both extras are required. from_alarm defaults to false and alarm_trigger_time to 0, so a
        // normal launch, or an alarm launch without a time, hides the banner and shows no dialog.
        val fromAlarm = intent.getBooleanExtra("from_alarm", false)
        val alarmTime = intent.getLongExtra("alarm_trigger_time", 0L)

        if (fromAlarm && alarmTime > 0) {
            val time = java.text.SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss",
                java.util.Locale.getDefault()
            ).format(java.util.Date(alarmTime))
            tvFromAlarm.text = "🎉 成功！APP已被定时唤醒\n触发时间: $time"
            tvFromAlarm.visibility = android.view.View.VISIBLE

            logLine("========================================")
            logLine("✅ 定时器执行成功！")
            logLine("触发时间: $time")
            logLine("========================================")

            // 显示成功对话框
            showSuccessDialog()
        } else {
            tvFromAlarm.visibility = android.view.View.GONE
        }
    }
    /**
     * 检查 AlarmManager是否有定时器已注册
     */
    internal fun isAlarmRegistered(): Boolean {
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating a PendingIntent when
        // none matches. Matching uses request code 9999 and the intent's action and component.
        // From API 31 a mutability flag must be given, hence FLAG_IMMUTABLE. Only code 9999 is
        // probed, so a timer registered only under 10000 reports false. Any exception also reports
        // false.
        return try {
            val intent = Intent(this, AlarmWakeUpReceiver::class.java).apply {
                action = "com.galvonex.checkin.ALARM_WAKE_UP"
            }
            val pendingIntent = android.app.PendingIntent.getBroadcast(
                this,
                9999,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    android.app.PendingIntent.FLAG_NO_CREATE or android.app.PendingIntent.FLAG_IMMUTABLE
                } else {
                    android.app.PendingIntent.FLAG_NO_CREATE
                }
            )
            pendingIntent != null
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(
                "SignInTimeRangeManager#AlarmWakeUpTestActivity",
                "检查PendingIntent状态失败",
                e
            )
            false
        }
    }
    private lateinit var cellFenceText: TextView
    private lateinit var btnWifiScan: Button
    private lateinit var actionButton: Button
    /**
     * The header is logged on the calling thread, then the report runs on scope's IO thread.
     * logLine re-posts each line to Main, so lines keep their order. Helpers that touch views or
     * alarms are wrapped in withContext(Dispatchers.Main). Everything shares one try block, so an
     * exception stops all remaining sections and reports through reportStatusCheckError.
     */
    internal fun checkStatus() {
        logLine("========================================")
        logLine("定时器状态检查 - ${currentTimeString()}")
        logLine("========================================")
        
        scope.launch {
            try {
                // 1. 检查已注册的定时器
                val registeredAlarms = withContext(Dispatchers.Main) {
                    loadAlarms()
                }
                
                if (registeredAlarms.isEmpty()) {
                    logLine("定时器状态: ❌ 未注册任何定时器")
                } else {
                    logLine("定时器状态: ✅ 已注册 ${registeredAlarms.size} 个定时器")
                    logLine("----------------------------------------")
                    for (alarmInfo in registeredAlarms) {
                        val alarmTypeName = when (alarmInfo.requestCode) {
                            9999 -> "上班卡末尾时间"
                            10000 -> "下班卡开始时间"
                            else -> "其他定时器"
                        }
                        logLine("定时器 #${alarmInfo.requestCode} ($alarmTypeName):")
                        // A trigger time of 0 or less prints "unknown". Otherwise the remaining
                        // time is split into whole hours, minutes and seconds. For example,
                        // 3,725,000 ms gives 1 hour 2 minutes 5 seconds, and at or past zero the
                        // alarm is marked expired, with a note for daily repeats.
                        if (alarmInfo.triggerTime > 0) {
                            logLine("  触发时间: ${alarmInfo.triggerTimeStr}")
                            logLine("  重复模式: ${if (alarmInfo.repeatDaily) "每天重复" else "单次触发"}")
                            val timeUntilTrigger = alarmInfo.triggerTime - System.currentTimeMillis()
                            if (timeUntilTrigger > 0) {
                                val hours = timeUntilTrigger / (60 * 60 * 1000)
                                val minutes = (timeUntilTrigger % (60 * 60 * 1000)) / (60 * 1000)
                                val seconds = (timeUntilTrigger % (60 * 1000)) / 1000
                                if (hours > 0) {
                                    logLine("  剩余时间: ${hours}小时${minutes}分${seconds}秒")
                                } else {
                                    logLine("  剩余时间: ${minutes}分${seconds}秒")
                                }
                            } else {
                                logLine("  状态: 已过期")
                                if (alarmInfo.repeatDaily) {
                                    logLine("  注意: 每天重复模式会在明天同一时间再次触发")
                                }
                            }
                        } else {
                            logLine("  触发时间: 未知")
                        }
                        logLine("----------------------------------------")
                    }
                }
                
                // 2. 检查默认定时器
                val isAlarmRegistered = withContext(Dispatchers.Main) {
                    hasAlarm()
                }
                
                // 3. 检查 PendingIntent 是否存在
                val pendingIntentExists = withContext(Dispatchers.Main) {
                    pendingIntentExists()
                }
                logLine("默认定时器状态: ${if (isAlarmRegistered) "✅ 已注册" else "❌ 未注册"}")
                logLine("PendingIntent: ${if (pendingIntentExists) "✅ 存在" else "❌ 不存在"}")
                logLine("----------------------------------------")
                
                // 4. 获取并显示当前位置信息
                logLine("当前位置信息:")
                // let returns Unit, which is non-null, even when the address is skipped, so the
                // elvis fallback logs only when currentLocation itself is null.
                currentLocation?.let { loc ->
                    val latitude = String.format(Locale.getDefault(), "%.6f", loc.latitude)
                    val longitude = String.format(Locale.getDefault(), "%.6f", loc.longitude)
                    logLine("  纬度: $latitude")
                    logLine("  经度: $longitude")
                    if (!loc.featureName.isNullOrEmpty()) {
                        logLine("  地址: ${loc.featureName}")
                    }
                } ?: logLine("  未获取到当前位置（可能正在定位中或定位失败）")
                
                logLine("----------------------------------------")
                logLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                logLine("【系统地理围栏】")
                logLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                
                // 获取 SystemGeofenceManager 实例
                val systemGeofenceManager = SystemGeofenceManager.getInstance()
                val isOppo = SystemGeofenceManager.isOppoSeries()
                
                logLine("[系统围栏] 设备类型: ${if (isOppo) "✅ 欧加设备（OPPO/一加/realme）" else "❌ 非欧加设备"}")
                
                // 检查围栏能力
                val capacity = withContext(OCDDispatchers.ioDispatcher) {
                    queryGeofenceCapacity(systemGeofenceManager)
                }
                // For the system fence only 3 and 1 have named texts. A value of 2 or any other
                // non-null value falls to the unknown branch and is printed raw.
                val capacityText = when {
                    capacity != null && capacity == 3 -> "✅ 支持低功耗围栏 (值=3)"
                    capacity != null && capacity == 1 -> "❌ 不支持低功耗围栏 (值=1)"
                    capacity == null -> "❓ 无法查询或非欧加设备"
                    else -> "❓ 未知能力值 (值=$capacity)"
                }
                logLine("[系统围栏] 围栏能力: $capacityText")
                
                // 检查是否启用地理围栏
                val isSystemEnabled = withContext(OCDDispatchers.ioDispatcher) {
                    isSystemGeofenceEnabled(systemGeofenceManager)
                }
                logLine("[系统围栏] 围栏启用: ${if (isSystemEnabled) "✅ 是" else "❌ 否"}")
                
                // When fencing is disabled, the registered points are not loaded at all.
                if (!isSystemEnabled) {
                    logLine("[系统围栏] 地理围栏未启用，无已注册的围栏点")
                } else {
                    // 获取已注册的围栏点
                    val geofencePoints = withContext(OCDDispatchers.ioDispatcher) {
                        loadRegisteredGeofencePoints(systemGeofenceManager, this@AlarmWakeUpTestActivity)
                    }
                    logLine("[系统围栏] 围栏点数量: ${geofencePoints.size}")
                    
                    if (geofencePoints.isNotEmpty()) {
                        logLine("[系统围栏] ----------------------------------------")
                        // 输出围栏点的详细信息
                        for ((index, fp) in geofencePoints.withIndex()) {
                            val pointNum = index + 1
                            // 查询当前围栏状态
                            var innerActive = systemGeofenceManager.isInnerFenceActive(
                                this@AlarmWakeUpTestActivity,
                                fp.locId
                            )
                            var outerActive = systemGeofenceManager.isOuterFenceActive(
                                this@AlarmWakeUpTestActivity,
                                fp.locId
                            )
                            
                            // 确定状态显示文本
                            val statusText = when {
                                innerActive -> "✅ 在小圈内"
                                outerActive -> "📍 在大圈内（小圈外）"
                                else -> "❌ 在大圈外"
                            }
                            
                            // 格式化经纬度
                            val latitude = String.format(Locale.getDefault(), "%.6f", fp.latitude)
                            val longitude = String.format(Locale.getDefault(), "%.6f", fp.longitude)
                            val innerFenceId =
                                SystemGeofenceManager.createInnerFenceId(fp.locId)
                            val outerFenceId =
                                SystemGeofenceManager.createOuterFenceId(fp.locId)
                            
                            logLine("[系统围栏] 围栏点 #$pointNum (pointId=${fp.locId}):")
                            logLine("[系统围栏]   当前状态: $statusText")
                            if (fp.empNo.isNotEmpty()) {
                                logLine("[系统围栏]   员工编号: ${fp.empNo}")
                            }
                            logLine("[系统围栏]   经纬度: ($latitude, $longitude)")
                            logLine("[系统围栏]   小圈半径: ${fp.innerRadius.toInt()}米")
                            logLine("[系统围栏]   大圈半径: ${fp.radius.toInt()}米")
                            
                            // 计算并显示与当前位置的距离
                            currentLocation?.let { loc ->
                                val distance = distanceMeters(
                                    loc.latitude, loc.longitude,
                                    fp.latitude, fp.longitude
                                )
                                // Distances of 1,000 m and more are shown in kilometres with two
                                // decimals, so 1,234.5 m gives "1.23". Shorter distances are
                                // rounded to whole metres, so 999.6 m prints as "1000" metres, not
                                // as kilometres.
                                val distanceText = if (distance >= 1000) {
                                    String.format(Locale.getDefault(), "%.2f", distance / 1000)
                                        .toString() + "公里"
                                } else {
                                    String.format(Locale.getDefault(), "%.0f", distance)
                                        .toString() + "米"
                                }
                                logLine("[系统围栏]   与当前位置距离: $distanceText")
                                
                                // 根据距离判断状态
                                val calculatedInnerActive = distance <= fp.innerRadius
                                val calculatedOuterActive = distance <= fp.radius
                                
                                // 检查是否需要更新状态
                                val needUpdate = calculatedInnerActive != innerActive ||
                                        calculatedOuterActive != outerActive
                                
                                if (needUpdate) {
                                    logLine("[系统围栏]   ⚠️ 围栏状态与距离判断不一致，手动更新状态")
                                    logLine("[系统围栏]   - 距离判断: 小圈=${if (calculatedInnerActive) "✅" else "❌"}, 大圈=${if (calculatedOuterActive) "✅" else "❌"}")
                                    logLine("[系统围栏]   - 围栏状态: 小圈=${if (innerActive) "✅" else "❌"}, 大圈=${if (outerActive) "✅" else "❌"}")
                                    
                                    // 更新状态（先更新小圈，再更新大圈）
                                    systemGeofenceManager.updateGeofenceStatus(
                                        this@AlarmWakeUpTestActivity,
                                        fp.locId,
                                        true,
                                        calculatedInnerActive
                                    )
                                    systemGeofenceManager.updateGeofenceStatus(
                                        this@AlarmWakeUpTestActivity,
                                        fp.locId,
                                        false,
                                        calculatedOuterActive
                                    )
                                    
                                    logLine("[系统围栏]   ✅ 已手动更新围栏状态")
                                    
                                    // 重新查询更新后的状态
                                    innerActive = systemGeofenceManager.isInnerFenceActive(
                                        this@AlarmWakeUpTestActivity,
                                        fp.locId
                                    )
                                    outerActive = systemGeofenceManager.isOuterFenceActive(
                                        this@AlarmWakeUpTestActivity,
                                        fp.locId
                                    )
                                    logLine("[系统围栏]   - 更新后状态: 小圈=${if (innerActive) "✅" else "❌"}, 大圈=${if (outerActive) "✅" else "❌"}")
                                }
                                
                                // 根据距离判断显示状态说明
                                when {
                                    calculatedInnerActive ->
                                        logLine("[系统围栏]   距离判断: ✅ 在小圈内（距离 <= ${fp.innerRadius.toInt()}米）")
                                    calculatedOuterActive ->
                                        logLine("[系统围栏]   距离判断: 📍 在大圈内（距离 <= ${fp.radius.toInt()}米）")
                                    else ->
                                        logLine("[系统围栏]   距离判断: ❌ 在大圈外（距离 > ${fp.radius.toInt()}米）")
                                }
                            } ?: run {
                                logLine("[系统围栏]   与当前位置距离: 未获取到当前位置")
                            }
                            
                            // 显示系统注册的围栏ID
                            logLine("[系统围栏]   系统注册的围栏ID:")
                            logLine("[系统围栏]     - 小圈ID: $innerFenceId")
                            logLine("[系统围栏]     - 大圈ID: $outerFenceId")
                            
                            // 显示围栏状态（已在上面更新）
                            logLine("[系统围栏]   围栏状态:")
                            logLine("[系统围栏]     - 在小圈内: ${if (innerActive) "✅ 是" else "❌ 否"}")
                            logLine("[系统围栏]     - 在大圈内: ${if (outerActive) "✅ 是" else "❌ 否"}")
                            
                            // 显示系统实现方式
                            logLine("[系统围栏]   系统状态:")
                            logLine("[系统围栏]     - 实现方式: LocationManager.addProximityAlert()")
                            logLine("[系统围栏]     - 触发方式: 进入/离开区域时自动发送广播")
                            
                            // The separator goes only between points, never after the last one.
                            if (index < geofencePoints.size - 1) {
                                logLine("[系统围栏] ----------------------------------------")
                            }
                        }
                    } else {
                        logLine("[系统围栏] 尚未设置地理围栏点")
                    }
                }
                
                logLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                
                // 5. 读取并显示执行历史
                val executionHistory = withContext(OCDDispatchers.ioDispatcher) {
                    loadHistoryInfo()
                }
                logLine("执行历史:")
                if (executionHistory.first > 0) {
                    val lastTriggerStr = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        .format(java.util.Date(executionHistory.first))
                    logLine("  上次触发: $lastTriggerStr")
                    logLine("  总触发次数: ${executionHistory.second}")
                } else {
                    logLine("  暂无触发记录")
                }
                
                logLine("========================================")
                logLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                logLine("【WiFi 地理围栏】")
                logLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                
                // 6. 显示 WiFi 地理围栏状态
                if (netFencingClient == null) {
                    logLine("[WiFi围栏] WiFi 围栏客户端：❌ 未初始化")
                } else {
                    logLine("[WiFi围栏] WiFi 围栏客户端：✅ 已初始化")
                    
                    // 检查 WiFi 围栏能力
                    val wifiCapacity = withContext(OCDDispatchers.ioDispatcher) {
                        fetchWifiCapacity()
                    }
                    val capacityText = when {
                        wifiCapacity != null && wifiCapacity == 3 -> "✅ 支持 WiFi 围栏 (值=3)"
                        wifiCapacity == 1 || wifiCapacity == 2 -> "❌ 不支持 WiFi 围栏 (值=$wifiCapacity)"
                        wifiCapacity == null -> "❓ 无法查询或非欧加设备"
                        else -> "❓ 未知能力值 (值=$wifiCapacity)"
                    }
                    logLine("[WiFi围栏] 围栏能力: $capacityText")
                    
                    // 获取已注册的 WiFi 围栏 ID
                    val wifiFenceIds = withContext(OCDDispatchers.ioDispatcher) {
                        fetchWifiFenceIds()
                    }
                    
                    // A null ID list counts as zero fences, the same as an empty one.
                    val wifiFenceCount = wifiFenceIds?.size ?: 0
                    logLine("[WiFi围栏] 已注册围栏数量: $wifiFenceCount")
                    
                    if (wifiFenceCount > 0) {
                        logLine("[WiFi围栏] ----------------------------------------")
                        wifiFenceIds?.forEachIndexed { index, fenceId: String? ->
                            logLine("[WiFi围栏] 围栏 ${index + 1}: ID=$fenceId")
                        }
                    } else {
                        logLine("[WiFi围栏] 尚未设置 WiFi 围栏")
                    }
                }
                
                logLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                logLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                logLine("【Cell 地理围栏】")
                logLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                
                // 7. 显示 Cell 地理围栏状态
                if (netFencingClient == null) {
                    logLine("[Cell围栏] Cell 围栏客户端：❌ 未初始化")
                } else {
                    logLine("[Cell围栏] Cell 围栏客户端：✅ 已初始化")
                    
                    // 获取已注册的 Cell 围栏 ID
                    val cellFenceIds = withContext(OCDDispatchers.ioDispatcher) {
                        queryCellFenceIds()
                    }
                    
                    // The cell section follows the WiFi pattern: null or empty IDs print "no cell
                    // fence set", otherwise one line per ID with a one-based index.
                    val cellFenceCount = cellFenceIds?.size ?: 0
                    logLine("[Cell围栏] 已注册围栏数量: $cellFenceCount")
                    
                    if (cellFenceCount > 0) {
                        logLine("[Cell围栏] ----------------------------------------")
                        cellFenceIds?.forEachIndexed { index, fenceId: String? ->
                            logLine("[Cell围栏] 围栏 ${index + 1}: ID=$fenceId")
                        }
                    } else {
                        logLine("[Cell围栏] 尚未设置 Cell 围栏")
                    }
                }
                
                logLine("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                // One final scroll on Main after the report; the queued log lines ahead of it also
                // scroll as they are appended.
                withContext(Dispatchers.Main) {
                    scrollToBottom2(this@AlarmWakeUpTestActivity)
                }
                
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    TAG,
                    "checkStatus 执行异常: ${e.message}",
                    e
                )
                withContext(Dispatchers.Main) {
                    reportStatusCheckError(e)
                }
            }
        }
    }
    internal val tvLog: TextView get() = infoView
    private lateinit var btnThird: Button
    private lateinit var btnFourth: Button
    /**
     * The IDs are read before clearing so the log can list exactly what was removed. When there
     * are none, clearCellFences is not called at all, and only the local list is emptied, on Main.
     */
    private fun clearCellFence() {
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        appendLog("[Cell围栏] 清除 Cell 围栏")
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        scope.launch {
            try {
                val allCellFences = SystemGeofenceManager.getInstance().getAllCellFenceIds(this@AlarmWakeUpTestActivity)
                if (allCellFences.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        cellFences.clear()
                        appendLog("  当前没有 Cell 围栏，无需清除")
                    }
                    return@launch
                }
                SystemGeofenceManager.getInstance().clearCellFences(this@AlarmWakeUpTestActivity)
                // The local list is emptied on the IO thread here, but on Main in the empty branch
                // above.
                cellFences.clear()
                withContext(Dispatchers.Main) {
                    appendLog("  已清除 ${allCellFences.size} 个 Cell 围栏")
                    allCellFences.forEach { id ->
                        appendLog("    - $id")
                    }
                }
            } catch (e: Exception) {
                com.galvonex.logsdk.YZJLog.errorWithThrowable(
                    "SignInTimeRangeManager#AlarmWakeUpTestActivity",
                    "clearCellFence 异常: ${e.message}",
                    e
                )
                withContext(Dispatchers.Main) {
                    appendLog("  异常: ${e.message}")
                }
            }
        }
    }
    private fun clearLog() {
        // Resets both the buffer and the view, so the next log line starts a fresh log.
        logBuilder.setLength(0)
        tvLog.text = ""
    }
    /**
     * Same flow as clearCellFence, using the WiFi fence ID lookup and clearWifiFences.
     */
    private fun clearWifiFence() {
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        appendLog("[WiFi围栏] 清除 WiFi 围栏")
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        scope.launch {
            try {
                val allWifiFences = SystemGeofenceManager.getInstance().getAllWifiFenceIds(this@AlarmWakeUpTestActivity)
                if (allWifiFences.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        wifiFences.clear()
                        appendLog("  当前没有 WiFi 围栏，无需清除")
                    }
                    return@launch
                }
                SystemGeofenceManager.getInstance().clearWifiFences(this@AlarmWakeUpTestActivity)
                wifiFences.clear()
                withContext(Dispatchers.Main) {
                    appendLog("  已清除 ${allWifiFences.size} 个 WiFi 围栏")
                    allWifiFences.forEach { id ->
                        appendLog("    - $id")
                    }
                }
            } catch (e: Exception) {
                com.galvonex.logsdk.YZJLog.errorWithThrowable(
                    "SignInTimeRangeManager#AlarmWakeUpTestActivity",
                    "clearWifiFence 异常: ${e.message}",
                    e
                )
                withContext(Dispatchers.Main) {
                    appendLog("  异常: ${e.message}")
                }
            }
        }
    }
    private fun currentTimeString(): String {
        // A new SimpleDateFormat per call, since instances of that class are not thread-safe and
        // this is called from IO coroutines as well.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return sdf.format(Date())
    }
    private suspend fun getLocationInfoSync(): KDLocation?  {
        YZJLog.debug("SignInTimeRangeManager#AlarmWakeUpTestActivity", "getLocationInfoSync: 开始获取定位信息")
        
        // Both the device location switch and the app's location permission group must pass. If
        // either fails the method returns null without attempting a fix.
        val enabled = PermissionUtils.getInstance().isLocationEnabled(this)
        val hasPermission = TTPermissionUtils.hasPermission(
            this,
            PermissionGroup.locationPermissions
        )

        YZJLog.debug("SignInTimeRangeManager#AlarmWakeUpTestActivity", "getLocationInfoSync: 定位权限检查 - isLocationEnabled=$enabled, hasPermission=$hasPermission")

        if (!enabled || !hasPermission) {
            YZJLog.warn("SignInTimeRangeManager#AlarmWakeUpTestActivity", "getLocationInfoSync: 没有定位权限")
            return null
        }
        
        YZJLog.debug("SignInTimeRangeManager#AlarmWakeUpTestActivity", "getLocationInfoSync: 定位权限检查通过，开始定位")
        // The location request runs on the main thread and is abandoned after timeoutMillis
        return try {
                // The outer withTimeout bounds the main-thread call to 15,000 ms. Cancellation
                // takes effect only at a suspension point inside getLocationInfoSyncOnce.
                withTimeout(timeoutMillis) {
                    withContext(Dispatchers.Main) {
                        getLocationInfoSyncOnce(this@AlarmWakeUpTestActivity)
                    }
                }
        }catch (e: TimeoutCancellationException){
            NewLocationManager.onShutdown()
            YZJLog.error("SignInTimeRangeManager#AlarmWakeUpTestActivity", "getLocationInfoSync: 定位超时，${timeoutMillis}ms")
            null
        }catch (e:Exception){
            NewLocationManager.onShutdown()
            YZJLog.error("SignInTimeRangeManager#AlarmWakeUpTestActivity", "getLocationInfoSync: 定位过程中发生异常: ${e.message}")
            null
        }

    }
	/**
	 * Loads the saved trigger logs and shows them when there are any.
	 */
	private fun loadAndShowTriggerLogs() {
		// The read runs on the IO dispatcher and the display runs on Main only when there are
		// saved logs. Failures are only logged.
		scope.launch {
			try {
				val savedLogs = withContext(OCDDispatchers.ioDispatcher) {
					this@AlarmWakeUpTestActivity.readAndClearTriggerLogs()
				}

				if (savedLogs.isNotEmpty()) {
					withContext(Dispatchers.Main) {
						showSavedTriggerLogs(savedLogs)
					}
				}
			} catch (e: Exception) {
				YZJLog.errorWithThrowable(TAG, "loadAndShowTriggerLogs 异常: ${e.message}", e)
			}
		}
	}
	/**
	 * Initializes the Cell fence client.
	 */
	private fun initCellFenceClient() {
		// lifecycleScope runs on the main thread, so netFencingClient is written there and the
		// work is cancelled with the activity's lifecycle. The client is fetched only after
		// initNetFencingClient returns true, and a successful init immediately refreshes the cell
		// fence view.
		lifecycleScope.launch {
			try {
				YZJLog.debug(TAG, "initCellFenceClient: 开始初始化 Cell 围栏客户端")

				val geofenceManager = SystemGeofenceManager.getInstance()
				if (geofenceManager.initNetFencingClient(this@AlarmWakeUpTestActivity)) {
					// Get the NetFencingClient instance
					netFencingClient = LocationServices.getNetFencingClient(this@AlarmWakeUpTestActivity)

					YZJLog.debug(TAG, "initCellFenceClient: Cell 围栏客户端初始化成功")

					// Refresh the status right after successful initialization
					updateCellFenceStatus()
				} else {
					log("❌ Cell 围栏客户端初始化失败")
				}
			} catch (e: Exception) {
				YZJLog.errorWithThrowable(TAG, "initCellFenceClient: Cell 围栏客户端初始化失败: ${e.message}", e)
				log("❌ Cell 围栏客户端初始化失败: ${e.message}")
			}
		}
	}
	/**
	 * Initializes the WiFi fence client.
	 */
	private fun initWifiFenceClient() {
		// Same shape as the cell init, and writes the same netFencingClient field. It additionally
		// looks up WifiManager and refreshes the WiFi view on success.
		lifecycleScope.launch {
			try {
				YZJLog.debug(TAG, "initWifiFenceClient: 开始初始化 WiFi 围栏客户端")

				val geofenceManager = SystemGeofenceManager.getInstance()
				if (geofenceManager.initNetFencingClient(this@AlarmWakeUpTestActivity)) {
					// Get the NetFencingClient instance
					netFencingClient = LocationServices.getNetFencingClient(this@AlarmWakeUpTestActivity)

					// Get the WifiManager instance
					wifiManager = getSystemService(Context.WIFI_SERVICE) as? WifiManager

					YZJLog.debug(TAG, "initWifiFenceClient: WiFi 围栏客户端初始化成功")

					// Refresh the status right after successful initialization
					updateWifiFenceStatus()
				} else {
					log("❌ WiFi 围栏客户端初始化失败")
				}
			} catch (e: Exception) {
				YZJLog.errorWithThrowable(TAG, "initWifiFenceClient: WiFi 围栏客户端初始化失败: ${e.message}", e)
				log("❌ WiFi 围栏客户端初始化失败: ${e.message}")
			}
		}
	}
	/**
	 * Appends to the log and refreshes the UI, switching to the main thread when needed.
	 */
	// The pieces log through appendLog and logLine: the same on-screen log.
	internal fun appendLog(value: String) = log(value)

	private fun logLine(value: String) = log(value)

	/**
	 * The timestamp is taken when log() is called, so a line queued from a background thread keeps
	 * the time it was logged. On the main thread the line is appended synchronously. Elsewhere it
	 * is queued with launch(Dispatchers.Main), so logBuilder and the view are only ever touched on
	 * the main thread. Launches from the same thread keep their order.
	 */
	private fun log(value: String) {
		YZJLog.debug(TAG, value)
		val timestamp = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault())
				.format(java.util.Date())
		val logLine = "[${timestamp}] $value\n"
		val isMain = Looper.myLooper() == Looper.getMainLooper()
		if (isMain) {
			logBuilder.append(logLine)
			tvLog.text = logBuilder.toString()
			scrollToBottom()
		} else {
			scope.launch(Dispatchers.Main) {
				logBuilder.append(logLine)
				tvLog.text = logBuilder.toString()
				scrollToBottom()
			}
		}
	}
	private suspend fun makeRequest(url: String, method: String, body: String): String {
		return withContext(OCDDispatchers.ioDispatcher) {
			""
		}
	}
    /**
     * 注册当前位置为 Cell 围栏
     */
    private fun registerCurrentLocationCellFence() {
        // The client and permission checks run synchronously on the main thread, and the cell
        // lookup and registration run on scope. The outcome arrives in two ways: createCellFence's
        // boolean return, and an asynchronous result callback that may report a failure
        // afterwards.
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        appendLog("[Cell围栏] 注册当前位置 Cell 围栏")
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")

        if (netFencingClient == null) {
            appendLog("[Cell围栏] ❌ Cell 围栏客户端未初始化")
            Toast.makeText(this, "Cell 围栏客户端未初始化", Toast.LENGTH_SHORT).show()
            return
        }

        // Only ACCESS_FINE_LOCATION is checked here; the WiFi path also requires
        // ACCESS_WIFI_STATE.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            appendLog("[Cell围栏] ❌ 缺少位置权限")
            Toast.makeText(this, "缺少位置权限", Toast.LENGTH_SHORT).show()
            return
        }

        // The ID is derived from the current time in milliseconds, so two registrations in the
        // same millisecond would get the same ID.
        val fenceId = "cell_fence_${System.currentTimeMillis()}"
        appendLog("[Cell围栏] 围栏ID: $fenceId")
        appendLog("[Cell围栏] 开始获取 Cell 信息...")

        scope.launch {
            val activity = this@AlarmWakeUpTestActivity
            try {
                // 调用 SystemGeofenceManager 获取 Cell 信息
                val cellInfoList = SystemGeofenceManager.getInstance().getCellInfoList(activity)

                // Shared between the result callback and this coroutine. compareAndSet lets only
                // the first failing callback report, and get() below suppresses the success
                // message once a failure has been reported.
                val callbackHandled = AtomicBoolean(false)

                if (cellInfoList.isEmpty()) {
                    // 集合为空，提示后直接结束
                    withContext(Dispatchers.Main) {
                        appendLog("[Cell围栏] ❌ 未获取到 Cell 信息")
                        Toast.makeText(activity, "未获取到 Cell 信息", Toast.LENGTH_SHORT).show()
                    }
                    return@launch
                } else {
                    // Called from the IO thread; log() re-posts the line to Main.
                    appendLog("[Cell围栏] Cell 信息获取完成，获取到 ${cellInfoList.size} 个 Cell 信息")

                    // 注册结果回调
                    val resultCallback = ICellFenceResultCallback { _, errorCode, fenceId ->
                        val statusCodeString = CellFenceStatusCodes.toStatusName(errorCode)
                        YZJLog.debug(
                            TAG,
                            "Cell 围栏结果回调: errorCode=$errorCode, statusCodeString=$statusCodeString, fenceId=$fenceId"
                        )
                        // An errorCode of 0 is treated as success and logs nothing here. Only a
                        // non-zero code is reported, and only once.
                        if (errorCode != 0) {
                            if (callbackHandled.compareAndSet(false, true)) {
                                // Launches on Main so the log lines and the Toast run on the main
                                // thread, whichever thread delivers the callback.
                                activity.scope.launch(Dispatchers.Main) {
                                    activity.appendLog("[Cell围栏] ❌ 围栏注册失败: errorCode=$errorCode, $statusCodeString")
                                    activity.appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                                    Toast.makeText(activity, "Cell 围栏注册失败: $statusCodeString", Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }

                    // 注册状态回调
                    val statusCallback = ICellFenceStatusCallback { status ->
                        activity.appendLog("[Cell围栏] 围栏状态回调: status=$status")
                    }

                    // 注册 Cell 围栏到系统
                    val manager = SystemGeofenceManager.getInstance()
                    // The boolean return covers only the submission. A false return is reported at
                    // once, and the later checks are skipped.
                    val fenceCreated = manager.createCellFence(
                        activity,
                        fenceId,
                        cellInfoList,
                        resultCallback,
                        statusCallback
                    )

                    if (!fenceCreated) {
                        withContext(Dispatchers.Main) {
                            appendLog("[Cell围栏] ❌ 围栏注册失败")
                            appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                            Toast.makeText(activity, "Cell 围栏注册失败", Toast.LENGTH_SHORT).show()
                        }
                        return@launch
                    } else {

                        // After a true return, "submitted" is logged on Main and the coroutine
                        // waits 100 ms so that an early failure callback can set callbackHandled
                        // first.
                        withContext(Dispatchers.Main) {
                            appendLog("[Cell围栏] 围栏注册请求已提交")
                        }
                        // 短暂等待结果回调，期间可能收到错误回调
                        delay(100)
                    }
                }

                // 未收到错误回调时才提示注册成功
                if (!callbackHandled.get()) {
                    withContext(Dispatchers.Main) {
                        appendLog("[Cell围栏] ✅ 围栏注册成功，围栏ID: $fenceId")
                        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                        Toast.makeText(activity, "Cell 围栏注册成功", Toast.LENGTH_SHORT).show()
                    }
                }

            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "注册 Cell 围栏异常: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    appendLog("[Cell围栏] ❌ 注册 Cell 围栏异常: ${e.message}")
                    appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                    Toast.makeText(activity, "注册 Cell 围栏异常: ${e.message}", Toast.LENGTH_LONG).show()
                }
            }

        }
    }
    private fun scrollToBottom() {
        // Defers the scroll to a later main-thread turn via post and passes the activity to
        // scrollToBottom2.
        scrollView.post { scrollToBottom2(this) }
    }
    /**
     * 注册当前位置为系统围栏（使用 LocationManager addProximityAlert）
     */
    private fun registerCurrentLocationSystemGeofence() {
        // Runs entirely on the main thread, including setupGeofenceList. Nothing is registered
        // unless currentLocation is already set.
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        appendLog("[系统围栏] 注册当前位置围栏")
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")

        val location = currentLocation
        if (location == null) {
            appendLog("[系统围栏] ❌ 未获取到当前位置，请先等待定位完成")
            Toast.makeText(this, "未获取到当前位置，请先等待定位完成", Toast.LENGTH_SHORT).show()
            return
        }

        val latitude = location.latitude
        val longitude = location.longitude

        val latLng = String.format(Locale.getDefault(), "%.6f", latitude)
        val lngLng = String.format(Locale.getDefault(), "%.6f", longitude)
        appendLog("[系统围栏] 当前位置:")
        appendLog("[系统围栏]   纬度: $latLng")
        appendLog("[系统围栏]   经度: $lngLng")


        // 创建围栏点
        val fencePointId = "system_test_${System.currentTimeMillis()}"
        val fencePoint = GeofencePoint(
            locId = fencePointId,
            latitude = latitude,
            longitude = longitude,
            innerRadius = 10f,  // 小圈半径10米
            radius = 50f  // 大圈半径50米
        )

        appendLog("[系统围栏] 围栏配置:")
        appendLog("[系统围栏]   围栏点ID: $fencePointId")
        appendLog("[系统围栏]   小圈半径: ${10f.toInt()}m")
        appendLog("[系统围栏]   大圈半径: ${50f.toInt()}m")

        appendLog("[系统围栏]   实现方式: LocationManager.addProximityAlert()")
        appendLog("[系统围栏]   触发方式: 进入/离开区域时自动发送广播")

        try {
            val systemGeofenceManager = SystemGeofenceManager.getInstance()
            // The call returns a success flag and a message for a one-point list. Only a true flag
            // counts as registered, and the message is shown otherwise.
            val (allSuccess, message) = systemGeofenceManager.setupGeofenceList(
                this,
                listOf(fencePoint))

            if (allSuccess) {
                appendLog("[系统围栏] ✅ 围栏注册成功")
                appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                Toast.makeText(this, "系统围栏注册成功", Toast.LENGTH_SHORT).show()
                // 延迟200ms后在主线程提示
                scope.launch {
                    delay(200)
                    withContext(Dispatchers.Main) {
                        appendLog("[系统围栏] 等待进入/离开区域广播...")
                    }

                }
            } else {
                appendLog("[系统围栏] ❌ 围栏注册失败: $message")
                appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                Toast.makeText(this, "系统围栏注册失败: $message", Toast.LENGTH_LONG).show()
            }
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "注册系统围栏异常: ${e.message}", e)
            appendLog("[系统围栏] ❌ 注册围栏异常: ${e.message}")
            appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            Toast.makeText(this, "注册系统围栏异常: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
    private lateinit var requestLocationButton: Button
    internal lateinit var locationText: TextView
    private lateinit var wifiFenceButton: Button
    /**
     * 注册当前位置 WiFi 围栏
     */
    private fun registerCurrentLocationWifiFence() {
        // Three checks run on the main thread before any work: the client must be initialized, a
        // location must be known, and both permissions must be granted. The coordinates are
        // captured before the coroutine starts, so a location update during the WiFi scan does not
        // change the fence centre.
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        appendLog("[WiFi围栏] 注册当前位置 WiFi 围栏")
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")

        if (netFencingClient == null) {
            appendLog("[WiFi围栏] ❌ WiFi 围栏客户端未初始化")
            Toast.makeText(this@AlarmWakeUpTestActivity, "WiFi 围栏客户端未初始化", Toast.LENGTH_SHORT).show()
            return
        }

        if (currentLocation == null) {
            appendLog("[WiFi围栏] ❌ 未获取到当前位置，请先等待定位完成")
            Toast.makeText(this@AlarmWakeUpTestActivity, "未获取到当前位置，请先等待定位完成", Toast.LENGTH_SHORT).show()
            return
        }

        // Both ACCESS_FINE_LOCATION and ACCESS_WIFI_STATE must be granted; either one missing
        // aborts with the same message.
        val hasPermissions = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_WIFI_STATE
        ) == PackageManager.PERMISSION_GRANTED

        if (!hasPermissions) {
            appendLog("[WiFi围栏] ❌ 缺少必要权限（位置权限或WiFi状态权限）")
            Toast.makeText(this@AlarmWakeUpTestActivity, "缺少必要权限", Toast.LENGTH_SHORT).show()
            return
        }

        // The null check above, these reads and requestLocation's write all run on the main
        // thread, so the value cannot change between the check and the reads.
        val lat = currentLocation!!.latitude
        val lon = currentLocation!!.longitude

        val latStr = String.format(Locale.getDefault(), "%.6f", lat)
        val lonStr = String.format(Locale.getDefault(), "%.6f", lon)
        appendLog("[WiFi围栏] 当前位置:")
        appendLog("[WiFi围栏]   纬度: ${latStr}")
        appendLog("[WiFi围栏]   经度: ${lonStr}")

        val fenceId = "wifi_fence_${System.currentTimeMillis()}"
        appendLog("[WiFi围栏] 围栏ID: ${fenceId}")

        appendLog("[WiFi围栏] 开始扫描 WiFi...")

        scope.launch {
            try {
                // 注册 WiFi 围栏
                val manager = SystemGeofenceManager.getInstance()
                // The scan runs on the IO thread. An empty result means no fence is created.
                val wifiList = manager.fetchWifiFencesWithTimeout(this@AlarmWakeUpTestActivity)

                if (wifiList.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        appendLog("[WiFi围栏] ❌ 未扫描到 WiFi，无法注册围栏")
                    }
                    return@launch
                }

                appendLog("[WiFi围栏] WiFi 扫描完成，获取到 ${wifiList.size} 个 WiFi 信息")

                val wifiFenceTriggered = AtomicBoolean(false)
                // Like the cell path, only the first non-zero errorCode is reported, through
                // compareAndSet, and 0 is silent. Reporting runs on Main via scope.
                val wifiFenceCallback = IWifiFenceResultCallback { _, errorCode, fenceId ->
                    val statusCodeString = WifiFenceStatusCodes.getStatusName(errorCode)
                    YZJLog.debug(TAG, "WiFi 围栏结果回调: errorCode=$errorCode, statusCodeString=$statusCodeString, fenceId=$fenceId")
                    // 只处理第一次失败结果
                    if (errorCode != 0 && wifiFenceTriggered.compareAndSet(false, true)) {
                        scope.launch(Dispatchers.Main) {
                            appendLog("[WiFi围栏] ❌ WiFi 围栏结果异常: errorCode=$errorCode, $statusCodeString")
                        }
                    }
                }
                // The status callback receives a fence ID and is logged as that fence having
                // expired.
                val wifiFenceStatusCallback = IWifiFenceStatusCallback { fenceId ->
                    YZJLog.debug(TAG, "WiFi 围栏过期: fenceId=$fenceId")
                    scope.launch(Dispatchers.Main) {
                        appendLog("[WiFi围栏] WiFi 围栏过期: fenceId=$fenceId")
                    }
                }
                val success = manager.createWifiFence(
                    this@AlarmWakeUpTestActivity,
                    fenceId,
                    lat,
                    lon,
                    wifiList,
                    wifiFenceCallback,
                    wifiFenceStatusCallback
                )
                // A true return is logged as success at once. After a 100 ms wait the "active"
                // line is added only if no failure callback arrived in that time.
                if (success) {
                    withContext(Dispatchers.Main) {
                        appendLog("[WiFi围栏] ✅ WiFi 围栏注册成功")
                    }
                    // 稍等片刻，确认结果回调没有报告失败
                    delay(100)
                    if (!wifiFenceTriggered.get()) {
                        withContext(Dispatchers.Main) {
                            appendLog("[WiFi围栏] 围栏已生效: ${fenceId}")
                        }
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        appendLog("[WiFi围栏] ❌ WiFi 围栏注册失败")
                    }
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    TAG,
                    "注册 WiFi 围栏异常: ${e.message}",
                    e
                )

                withContext(Dispatchers.Main) {
                    appendLog("[WiFi围栏] ❌ 注册 WiFi 围栏异常: ${e.message}")
                }
            }
        }
    }
    /**
     * 主动请求定位
     */
    private fun requestLocation() {
        // Runs the bounded location request on scope. getLocationInfoSync returns null rather than
        // throwing on timeout or error, so the catch here only covers what escapes it.
        YZJLog.debug(TAG, "requestLocation: 开始请求定位")

        scope.launch {
            try {
                val location = getLocationInfoSync()
                withContext(Dispatchers.Main) {
                    // The result is assigned on Main even when it is null, so a failed request
                    // clears any earlier fix.
                    currentLocation = location
                    appendLog("requestLocation: 定位成功")
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "requestLocation: 定位异常: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    appendLog("requestLocation: 定位异常: ${e.message}")
                }
            }
        }
    }
    /**
     * The scroll target is the content's bottom minus the viewport height. For example, a child
     * bottom of 3,000 px and a height of 1,800 px gives 1,200. When the content fits, or there is
     * no child, it falls back to fullScroll(FOCUS_DOWN), and it does the same if measuring throws.
     */
    private fun scrollToBottom2(activity: AlarmWakeUpTestActivity) {
        try {
            val child = activity.scrollView.getChildAt(0)
            val scrollBounds = if (child != null) {
                child.bottom - activity.scrollView.height
            } else {
                0
            }
            if (scrollBounds > 0) {
                activity.scrollView.smoothScrollTo(0, scrollBounds)
            } else {
                activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN)
            }
        } catch (e: Exception) {
            activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN)
        }
    }
    private lateinit var etData: EditText
    private lateinit var etEmpNo: EditText
    private lateinit var btnCancelAlarm: Button
    private lateinit var autoStartButton: Button
    private lateinit var btnRegisterCellFence: Button
    private lateinit var btnClearCellFence: Button
    private lateinit var amapFenceText: TextView
    private lateinit var geofenceStatusText: TextView
    internal lateinit var tvCellFenceStatus: TextView
    private lateinit var cellResultText: TextView
    /**
     * 发送测试请求
     */
    private fun sendTestRequest() {
        // Both inputs are trimmed, and either one empty stops the request before anything is
        // logged.
        val date = etData.text.toString().trim()
        val empNo = etEmpNo.text.toString().trim()
        val url = "https://api.example/api/at/quickPunchSetting/deleteTtTest"

        if (date.isEmpty() || empNo.isEmpty()) {
            Toast.makeText(this, "\u8bf7\u586b\u5199date\u548cempNo", Toast.LENGTH_SHORT).show()
            return
        }

        appendLog("========================================")
        appendLog("\u53d1\u9001\u8bf7\u6c42")
        appendLog("Date: $date")
        appendLog("EmpNo: $empNo")
        appendLog("========================================")

        scope.launch {
            try {
                // The package-qualified name resolves to the package-level makeRequest in
                // com.galvonex.checkin.auto, not to this class's private member. It takes date,
                // empNo and url in that order, and the response is handled on Main.
                val response = com.galvonex.checkin.auto.makeRequest(date, empNo, url)
                withContext(Dispatchers.Main) {
                    handleSendResponse(response)
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(TAG, "\u53d1\u9001\u8bf7\u6c42\u5f02\u5e38", e)
                withContext(Dispatchers.Main) {
                    appendLog("\u53d1\u9001\u8bf7\u6c42\u5f02\u5e38: ${e.message}")
                }
            }
        }
    }
    /**
     * 设置 [minutes] 分钟后触发的测试定时器
     */
    private fun scheduleTestAlarm(minutes:Int) {
        // Runs on the main thread. The alarm is scheduled through AlarmWakeUpReceiver, and the
        // time shown is recomputed afterwards, so it can differ from the scheduled one by a few
        // milliseconds.
        appendLog("========================================")
        appendLog("\u8bbe\u7f6e\u6d4b\u8bd5\u5b9a\u65f6\u5668 - ${minutes}\u5206\u949f\u540e\u89e6\u53d1")
        appendLog("========================================")

        try {
            AlarmWakeUpReceiver.scheduleAlarmAfterMinutes(this, minutes)
            // minutes converted to milliseconds; for example 2 minutes gives 120,000 ms added to
            // the current time.
            val triggerTime = System.currentTimeMillis() + ((minutes) * 60 * 1000)

            val timeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(Date(triggerTime))

            appendLog("\u2705 \u5b9a\u65f6\u5668\u8bbe\u7f6e\u6210\u529f")
            appendLog("\u89e6\u53d1\u65f6\u95f4: $timeStr")
            appendLog("\u5ef6\u8fdf\u65f6\u95f4: ${minutes}\u5206\u949f")
            appendLog("========================================")

            Toast.makeText(this, "\u5b9a\u65f6\u5668\u5df2\u8bbe\u7f6e\uff0c${minutes}\u5206\u949f\u540e\u89e6\u53d1", Toast.LENGTH_SHORT).show()
            updateAlarmStatus()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(TAG, "\u8bbe\u7f6e\u6d4b\u8bd5\u5b9a\u65f6\u5668\u5931\u8d25: ${e.message}", e)
            appendLog("\u274c \u8bbe\u7f6e\u5b9a\u65f6\u5668\u5931\u8d25: ${e.message}")
            Toast.makeText(this, "\u8bbe\u7f6e\u5b9a\u65f6\u5668\u5931\u8d25: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    /**
     * 构建布局
     */
    private fun buildLayout() {
        // Builds the whole view tree in code and assigns the lateinit views it needs. setPadding
        // values are pixels, not dp. The status refresh calls sit after the status views are
        // created and before infoView is, so anything that logs synchronously must not be moved
        // above the infoView assignment.
        scrollView = ScrollView(this)
        scrollView.isFillViewport = true
        
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(32, 32, 32, 32)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        
        // 标题
        val title = TextView(this).apply {
            text = "\u5b9a\u65f6\u5524\u9192\u6d4b\u8bd5"
            textSize = 20f
            setPadding(0, 0, 0, 16)
        }
        layout.addView(title)
        
        // 状态显示区域
        fromAlarmText = TextView(this).apply {
            textSize = 14f
            setPadding(16, 16, 16, 16)
            setBackgroundColor(0xFFE8F5E9.toInt())
            setTextColor(0xFF2E7D32.toInt())
        }
        layout.addView(fromAlarmText)
        
        // 高德地理围栏状态标题
        val amapFenceTitle = TextView(this).apply {
            text = "\u9ad8\u5fb7\u5730\u7406\u56f4\u680f\u72b6\u6001\uff1a"
            textSize = 16f
            setPadding(0, 8, 0, 4)
            setTextColor(0xFF1976D2.toInt())
        }
        layout.addView(amapFenceTitle)
        
        amapFenceText = TextView(this).apply {
            textSize = 14f
            setPadding(16, 16, 16, 16)
            setBackgroundColor(0xFFE3F2FD.toInt())
            setTextColor(0xFF1976D2.toInt())
        }
        layout.addView(amapFenceText)

        // 系统地理围栏状态标题
        val systemGeofenceTitle = TextView(this).apply {
            text = "\u7cfb\u7edf\u5730\u7406\u56f4\u680f\u72b6\u6001\uff1a"
            textSize = 16f
            setPadding(0, 8, 0, 4)
            setTextColor(0xFF4CAF50.toInt())
        }
        layout.addView(systemGeofenceTitle)

        geofenceStatusText = TextView(this).apply {
            textSize = 14f
            setPadding(16, 16, 16, 16)
            setBackgroundColor(0xFFE8F5E9.toInt())
            setTextColor(0xFF2E7D32.toInt())
        }
        layout.addView(geofenceStatusText)

        val wifiTitle = TextView(this).apply {
            text = "WiFi \u5730\u7406\u56f4\u680f\u72b6\u6001\uff1a"
            textSize = 16f
            setPadding(0, 8, 0, 4)
            setTextColor(0xFF9C27B0.toInt())
        }
        layout.addView(wifiTitle)

        tvWifiFenceStatus = TextView(this).apply {
            textSize = 14f
            setPadding(16, 16, 16, 16)
            setBackgroundColor(0xFFF3E5F5.toInt())
            setTextColor(0xFF7B1FA2.toInt())
        }
        layout.addView(tvWifiFenceStatus)

        // Cell 围栏标题
        val cellTitle = TextView(this).apply {
            text = "Cell \u5730\u7406\u56f4\u680f\u72b6\u6001\uff1a"
            textSize = 16f
            setPadding(0, 8, 0, 4)
            setTextColor(0xFFFF9800.toInt())
        }
        layout.addView(cellTitle)

        cellFenceText = TextView(this).apply {
            textSize = 14f
            setPadding(16, 16, 16, 16)
            setBackgroundColor(0xFFFFF3E0.toInt())
            setTextColor(0xFFE65100.toInt())
        }
        layout.addView(cellFenceText)
        tvCellFenceStatus = TextView(this).apply {
            textSize = 14f
            setPadding(16, 16, 16, 16)
            setBackgroundColor(0xFFFFF3E0.toInt())
            setTextColor(0xFFE65100.toInt())
        }
        layout.addView(tvCellFenceStatus)
        cellResultText = TextView(this).apply {
            textSize = 14f
            setPadding(16, 16, 16, 16)
            setBackgroundColor(0xFFFFF9C4.toInt())
            setTextColor(0xFFF57C00.toInt())
        }
        layout.addView(cellResultText)
        tvAlarmStatus = TextView(this).apply {
            textSize = 14f
            setPadding(16, 16, 16, 16)
        }
        layout.addView(tvAlarmStatus)
        // 权限和系统设置状态
        tvPermissionStatus = TextView(this).apply {
            textSize = 14f
            setPadding(16, 16, 16, 16)
        }
        layout.addView(tvPermissionStatus)
        // 系统权限按钮容器
        val systemPermissionLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, 8, 0, 8)
        }
        // 位置权限设置
        btnLocationPermission = Button(this).apply {
            text = "\u8df3\u8f6c\u4f4d\u7f6e\u6743\u9650\u8bbe\u7f6e"
            setOnClickListener {
                LocationPermissionManager.jumpToAppSettings(this@AlarmWakeUpTestActivity)
            }
            setPadding(0, 4, 0, 4)
        }
        systemPermissionLayout.addView(btnLocationPermission)

        // 电池优化设置
        btnBatteryOptimize = Button(this).apply {
            text = "\u8df3\u8f6c\u7535\u6c60\u4f18\u5316\u8bbe\u7f6e"
            setOnClickListener {
                // 跳转到应用详情页面，用户可以在这里找到电池优化设置
                LocationPermissionManager.jumpToAppSettings(this@AlarmWakeUpTestActivity)
                Toast.makeText(this@AlarmWakeUpTestActivity, "请在应用信息页面找到电池优化选项并设置为无限制", Toast.LENGTH_LONG).show()
            }
            setPadding(0, 4, 0, 4)
        }
        systemPermissionLayout.addView(btnBatteryOptimize)
        autoStartButton = Button(this).apply {
            text = "\u8df3\u8f6c\u81ea\u542f\u52a8\u8bbe\u7f6e"
            setOnClickListener {
                // 检测是否为华为设备
                try {
                    // Build.MANUFACTURER is lower-cased and checked for the vendor name written
                    // here. On a match the intent targets that vendor's startup-manager activity
                    // by explicit class name; on every other device it opens the app details page
                    // for this package.
                    val intent = if (android.os.Build.MANUFACTURER.lowercase().contains("huawei")) {
                        // 华为设备：直接跳转到启动管理页面
                        android.content.Intent().apply {
                            setClassName(
                                "com.huawei.systemmanager",
                                "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"
                            )
                        }
                    } else {
                        // 普通设备：跳转到应用详情页面
                        android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = android.net.Uri.parse("package:${packageName}")
                        }
                    }
                    startActivity(intent)
                    if (android.os.Build.MANUFACTURER.lowercase().contains("huawei")) {
                        Toast.makeText(this@AlarmWakeUpTestActivity, "请在启动管理页面找到本应用并设置为无限制", Toast.LENGTH_LONG).show()
                    } else {
                        Toast.makeText(this@AlarmWakeUpTestActivity, "请在应用信息页面找到电池优化选项并设置为无限制", Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    YZJLog.error(TAG, "跳转启动管理失败: ${e.message}")
                    // 备用方案：跳转到应用详情
                    try {
                        android.content.Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            data = android.net.Uri.parse("package:${packageName}")
                        }.also { startActivity(it) }
                        Toast.makeText(this@AlarmWakeUpTestActivity, "无法直接跳转启动管理，请在应用信息页面手动设置", Toast.LENGTH_LONG).show()
                    } catch (e2: Exception) {
                        Toast.makeText(this@AlarmWakeUpTestActivity, "无法跳转设置页面: ${e2.message}", Toast.LENGTH_SHORT).show()
                    }
                }
            }
            setPadding(0, 4, 0, 4)
        }
        systemPermissionLayout.addView(autoStartButton)
        
        layout.addView(systemPermissionLayout)

        // 更新系统地理围栏和WiFi地理围栏状态
        updateSystemGeofenceStatus()
        updateWifiFenceStatus()
        updateCellFenceStatus()
        
        // 更新定时器状态
        updateAlarmStatus()
        updatePermissionStatus()

        // 请求参数
        val dateLabel = TextView(this).apply {
            text = "\u8bf7\u6c42\u53c2\u6570\uff1a"
            textSize = 16f
            setPadding(0, 16, 0, 8)
        }
        layout.addView(dateLabel)
        
        // Date 输入框
        val dateLabelText = TextView(this).apply {
            text = "Date:"
            textSize = 14f
            setPadding(0, 8, 0, 4)
        }
        layout.addView(dateLabelText)
        
        // Read and trimmed by sendTestRequest.
        etData = EditText(this).apply {
            hint = "\u8bf7\u8f93\u5165date\u503c\uff08\u5982\uff1a2025-11-11\uff09"
            setPadding(16, 12, 16, 12)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        layout.addView(etData)
        
        // EmpNo 输入框
        val empNoLabel = TextView(this).apply {
            text = "EmpNo:"
            textSize = 14f
            setPadding(0, 8, 0, 4)
        }
        layout.addView(empNoLabel)
        
        etEmpNo = EditText(this).apply {
            hint = "\u8bf7\u8f93\u5165empNo\u503c"
            setPadding(16, 12, 16, 12)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        layout.addView(etEmpNo)
        
        // 发送请求按钮
        btnCheckFence = Button(this).apply {
            text = "\u53d1\u9001\u8bf7\u6c42"
            setOnClickListener { sendTestRequest() }
            setPadding(0, 16, 0, 0)
        }
        layout.addView(btnCheckFence)
        
        // 定时器按钮容器（同一行）
        val alarmButtonLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 16, 0, 8)
        }

        val msg = TextView(this@AlarmWakeUpTestActivity).apply {
            text = "\u975e\u6d4b\u8bd5\u5b9a\u65f6\u5668\u52ff\u70b9\uff0c \u4f1a\u8986\u76d6\u4e0a\u4e0b\u73ed\u5361\u5b9a\u65f6\u5668"
            textSize = 16f
            setTextColor(Color.RED)
            setPadding(0, 0, 0, 8)
        }
        layout.addView(msg)

        // 设置1分钟后触发的定时器
        val trigger1Button = Button(this).apply {
            text = "\u8bbe\u7f6e1\u5206\u949f\u540e"
            setOnClickListener { scheduleTestAlarm(1) }
        }
        alarmButtonLayout.addView(trigger1Button)
        
        // 设置2分钟后触发的定时器
        val trigger2Button = Button(this).apply {
            text = "\u8bbe\u7f6e2\u5206\u949f\u540e"
            setOnClickListener { scheduleTestAlarm(2) }
        }
        alarmButtonLayout.addView(trigger2Button)
        
        layout.addView(alarmButtonLayout)
        
        // 取消定时器按钮容器
        val cancelAlarmLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 8, 0, 8)
        }

        // Cancels through YWCrossRomReceiverUtils.stopAlarm, then re-reads the alarms for the
        // status view.
        btnCancelAlarm = Button(this).apply {
            text = "\u53d6\u6d88\u5b9a\u65f6\u5668"
            setOnClickListener {
                YWCrossRomReceiverUtils.stopAlarm(this@AlarmWakeUpTestActivity)
                updateAlarmStatus()
            }
        }
        cancelAlarmLayout.addView(btnCancelAlarm)
        layout.addView(cancelAlarmLayout)
        
        // 系统地理围栏按钮容器
        val systemButtonLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 8, 0, 8)
        }

        // Registers the system fence from currentLocation; it does nothing beyond a message if no
        // fix is available yet.
        val systemRegisterButton = Button(this).apply {
            text = "\u6ce8\u518c\u5f53\u524d\u4f4d\u7f6e\u56f4\u680f\uff08\u7cfb\u7edf\uff09"
            setOnClickListener { registerCurrentLocationSystemGeofence() }
        }
        systemButtonLayout.addView(systemRegisterButton)
        layout.addView(systemButtonLayout)
        
        // WiFi 围栏按钮容器
        val wifiButtonLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 8, 0, 8)
        }
        
        btnStart = Button(this).apply {
            text = "\u6ce8\u518c\u5f53\u524d\u4f4d\u7f6e WiFi \u56f4\u680f"
                setOnClickListener { registerCurrentLocationWifiFence() }
        }
        wifiButtonLayout.addView(btnStart)

        actionButton = Button(this).apply {
            text = "\u6e05\u9664 WiFi \u56f4\u680f"
            setOnClickListener { clearWifiFence() }
        }
        wifiButtonLayout.addView(actionButton)
        layout.addView(wifiButtonLayout)
        
        // Cell 围栏按钮容器
        val cellButtonLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 8, 0, 8)
        }
        
        btnRegisterCellFence = Button(this).apply {
            text = "\u6ce8\u518c\u5f53\u524d\u4f4d\u7f6e Cell \u56f4\u680f"
            setOnClickListener { registerCurrentLocationCellFence() }
        }
        cellButtonLayout.addView(btnRegisterCellFence)
        
        btnClearCellFence = Button(this).apply {
            text = "\u6e05\u9664 Cell \u56f4\u680f"
            setOnClickListener { clearCellFence() }
        }
        cellButtonLayout.addView(btnClearCellFence)
        layout.addView(cellButtonLayout)
        
        // 状态查看按钮容器
        val statusButtonLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 0, 0, 16)
        }
        
        // Appends the stored trigger history to the log through showHistory.
        btnSecond = Button(this).apply {
            text = "\u67e5\u770b\u72b6\u6001"
            setOnClickListener { showHistory() }
        }
        statusButtonLayout.addView(btnSecond)
        
        btnThird = Button(this).apply {
            text = "\u6e05\u7a7a\u65e5\u5fd7"
            setOnClickListener {
                infoView.text = ""
                Toast.makeText(this@AlarmWakeUpTestActivity, "已清空日志", Toast.LENGTH_SHORT).show()
            }
        }
        statusButtonLayout.addView(btnThird)
        layout.addView(statusButtonLayout)
        
        val logLabel = TextView(this).apply {
            text = "\u6267\u884c\u65e5\u5fd7\uff1a"
            textSize = 16f
            setPadding(0, 0, 0, 8)
        }
        layout.addView(logLabel)
        
        // The log view is created last. log() reads it through tvLog, so any log call that runs
        // before this assignment would throw.
        infoView = TextView(this).apply {
            textSize = 12f
            setTextIsSelectable(true)  // 需要可选择以支持长按复制
            setPadding(16, 16, 16, 16)
            setBackgroundColor(0xFFF5F5F5.toInt())
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
        }
        layout.addView(infoView)
        
        scrollView.addView(layout)
        // The ScrollView becomes the content view; scrollToBottom and scrollToBottom2 scroll this
        // same instance.
        setContentView(scrollView)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // buildLayout must come first because every later call reads the lateinit views it
        // assigns.
        buildLayout()
        
        // 检查是否从定时器唤醒
        checkAlarmTrigger()
        
        // Appends the stored trigger history right after any wake-up banner has been handled.
        showHistory()

        // This is a second permission refresh after the one in buildLayout. Both coroutines write
        // the same view, and whichever finishes last decides what it shows.
        updatePermissionStatus()
        
        updateSystemGeofenceStatus()
        
        loadAndShowTriggerLogs()
        
        // Starts the first location fix; currentLocation stays null until it completes on Main.
        requestLocation()
    }
    /**
     * Permissions are re-checked and location re-requested on every resume, so changes made in the
     * settings pages opened by the buttons show up on return.
     */
    override fun onResume() {
        super.onResume()
        updatePermissionStatus()
        requestLocation()
    }
    override fun onDestroy() {
        super.onDestroy()
    }
}
