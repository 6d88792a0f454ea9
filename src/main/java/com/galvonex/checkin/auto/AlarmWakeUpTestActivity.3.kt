package com.galvonex.checkin.auto

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Build
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.oplus.ocs.location.enhance.NetFencingClient
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import java.util.Locale
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlarmWakeUpTestActivity : AppCompatActivity() {

    private var netFencingClient: NetFencingClient? = null

    private lateinit var button: Button

    // 定时器唤醒提示
    private lateinit var tvFromAlarm: TextView

    // 系统地理围栏状态
    private lateinit var tvSystemGeofenceStatus: TextView

    // Wi‑Fi 围栏状态
    private lateinit var wifiFenceStatusText: TextView

    // 异步任务作用域
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())

    /**
     * 更新地理围栏状态显示
     *
     * @param statusUpdate 状态更新信息
     * @param capabilityValue 围栏能力值，null 表示未查询
     */
    @SuppressLint("SetTextI18n")
    private fun updateGeofenceStatus(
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

            // inInner is checked first, so a point with both flags counts only as inside the small
            // circle.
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
            // statusLines is filled in the same order as statuses, so index i in the detail
            // mapping refers to the same point.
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
                // toInt truncates, so 99.9 m is shown as 99m.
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
        val isOplusDevice = SystemGeofenceManager.isOplusDevice()
        val deviceInfo = StringBuilder()
        deviceInfo.append("\n\n设备信息:\n")
        deviceInfo.append("  设备类型: ${if (isOplusDevice) "✅ 欧加设备（OPPO/一加/realme）" else "❌ 非欧加设备"}\n")
        // Only value 3 is shown as supported. Other values are listed with their raw number.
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
    private fun updateWifiFenceStatus() {
        scope.launch {
            try {
                // Without a client, no fence queries run and only the unavailable state is shown.
                if (netFencingClient == null) {
                    withContext(Dispatchers.Main) {
                        showNetFencingUnavailable()
                    }
                    return@launch
                }
                val mgr = SystemGeofenceManager.getInstance()
                // Both queries run on the io dispatcher. Only the view update switches to Main.
                val readyOk = mgr.getWifiFenceCapacity(this@AlarmWakeUpTestActivity)
                val fenceIds = mgr.getAllWifiFenceIds(this@AlarmWakeUpTestActivity)
                withContext(Dispatchers.Main) {
                    applyWifiFenceStatus(
                        isReady = readyOk,
                        fenceIds = fenceIds,
                        context = this@AlarmWakeUpTestActivity
                    )
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    "SignInTimeRangeManager#AlarmWakeUpTestActivity",
                    "updateWifiFenceStatus 异常: ${e.message}",
                    e
                )
                // Errors are logged first, then shown on the main thread, because views must not
                // be touched from io.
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
        // Mean Earth radius in metres. Example: a 0.001° latitude difference at equal longitude
        // gives 6371000 × 0.001 × π/180 ≈ 111.2 m.
        val R = 6371000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLon = Math.toRadians(lon2 - lon1)
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
        // The atan2 form stays numerically stable when a is close to 0 (very near points) or 1
        // (near-antipodal points).
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return R * c
    }

    private fun cancelAlarmTimer() {
        logLine("========================================")
        logLine("取消定时器")
        logLine("========================================")

        // 取消定时器
        AlarmWakeUpReceiver.cancelAlarm(this)

        logLine("✅ 定时器已取消")
        logLine("========================================")

        Toast.makeText(this, "定时器已取消", Toast.LENGTH_SHORT).show()
        // Refreshes the display after cancelling so it no longer shows a registered alarm.
        updateAlarmStatus()
    }

    /**
     * 检查是否从定时器启动
     */
    private fun checkAlarmTrigger() {
        val fromAlarm = intent.getBooleanExtra("from_alarm", false)
        val alarmTime = intent.getLongExtra("alarm_trigger_time", 0L)

        // Both the flag and a positive time are required. A missing time reads as 0 and hides the
        // banner.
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
    private fun isAlarmRegistered(): Boolean {
        return try {
            val intent = Intent(this, AlarmWakeUpReceiver::class.java).apply {
                action = "com.galvonex.checkin.ALARM_WAKE_UP"
            }
            // With FLAG_NO_CREATE this only looks up an existing PendingIntent and returns null if
            // none matches. The match uses component, action and request code 9999, so these must
            // equal the values used when scheduling or this reports false.
            val pendingIntent = android.app.PendingIntent.getBroadcast(
                this,
                9999,
                intent,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // From Android S a mutability flag is required, even for a lookup.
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
}
