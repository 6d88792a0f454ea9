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

class AlarmWakeUpTestActivity : AppCompatActivity() {
    
    companion object {
    }
    
    private lateinit var infoView: TextView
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
    private lateinit var tvWifiStatus: TextView
    private lateinit var btnRegisterFence: Button
    private lateinit var btnCheckFence: Button
    private lateinit var btnScan: Button
    private lateinit var tvCellFenceList: TextView
    private lateinit var btnCellRegister: Button
    private var currentLocation: KDLocation? = null
    
    private val logBuilder = StringBuilder()
    private lateinit var dateEditText: EditText
    private lateinit var empNoEditText: EditText
    private lateinit var tvFromAlarm: TextView
    private lateinit var tvAmapFence: TextView
    private lateinit var tvAlarmStatus: TextView
    private lateinit var tvCellResult: TextView
    
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others launched in this scope.
     * Work starts on the IO dispatcher.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    
    /**
     * 15000 ms is 15 seconds.
     */
    private val timeoutMillis = 15000L

    private var netFencingClient: NetFencingClient? = null
    private var wifiManager: WifiManager? = null
    
    private val wifiFences = mutableListOf<WifiFence>()
    private val cellFences = mutableListOf<CellFence>()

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

    /**
     * This handler registers a Wi-Fi fence for the current location.
     */
    private fun onStopClick(view: View) {
        registerCurrentLocationWifiFence()
    }

    /**
     * This handler clears the Wi-Fi fences.
     */
    private fun onClearLogClick(view: View) {
        clearWifiFence()
    }

    private fun onRegisterClick(view: View) {
        registerCurrentLocationCellFence()
    }

    private fun onFenceCheckClick(view: View) {
        // This handler clears the cell fences.
        clearCellFence()
    }

    private fun onScanClick(view: View) {
        checkStatus()
    }

    /**
     * This handler clears the log.
     */
    private fun onHistoryClick(view: View) {
        clearLog()
    }

    private fun showHistory() {
        val prefs = getSharedPreferences("alarm_wake_up", Context.MODE_PRIVATE)
        val lastTime = prefs.getLong("last_trigger_time", 0)
        val count = prefs.getInt("trigger_count", 0)
        
        appendLog("执行历史:")
        // The preference default of 0 means no trigger was ever recorded.
        if (lastTime > 0) {
            // The timestamp is formatted in the device's default locale and time zone.
            appendLog("  上次触发: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(lastTime))}")
            appendLog("  总触发次数: $count")
        } else {
            appendLog("  暂无触发记录")
        }
    }
    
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
    private fun updateAlarmStatus() {
        // Any failure while reading or formatting alarms shows an error state instead of crashing
        // the screen.
        try {
            val alarms = AlarmWakeUpReceiver.getAlarms(this)
            
            // With no alarms, the status shows "not set" and returns before the per-alarm
            // formatting.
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
                // Request codes 9999 and 10000 get fixed labels. Any other code is shown by its
                // number.
                val typeLabel = when (alarm.requestCode) {
                    9999 -> "上班卡末尾"
                    10000 -> "下班卡开始"
                    else -> "定时器 #${alarm.requestCode}"
                }
                
                // Daily-repeating alarms always count as pending, even when their stored trigger
                // time has already passed today.
                val isPending = alarm.isRepeatDaily || alarm.triggerTime > now
                
                // 计算剩余时间
                val timeInfo = when {
                    // Checked first so that a missing or zero trigger time is never shown as
                    // expired or rolled over to tomorrow.
                    alarm.triggerTime <= 0 -> "配置异常（时间未知${if (alarm.isRepeatDaily) "，但为重复任务" else ""}）"
                    alarm.triggerTime - now > 0 -> {
                        val remainingMs = alarm.triggerTime - now
                        // 3,600,000 ms is one hour and 60,000 ms is one minute. Example: 5,400,000
                        // ms gives 1 hour 30 minutes. Seconds are dropped, so under a minute shows
                        // "0分钟".
                        val remainingHours = remainingMs / 3600000
                        val remainingMinutes = (remainingMs % 3600000) / 60000
                        if (remainingHours > 0) {
                            "${remainingHours}小时${remainingMinutes}分钟"
                        } else {
                            "${remainingMinutes}分钟"
                        }
                    }
                    alarm.isRepeatDaily -> {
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
                
                val repeatInfo = if (alarm.isRepeatDaily) "（每天重复）" else "（单次）"
                val statusIcon = if (isPending) "✅" else "❌"
                val info = "$statusIcon $typeLabel：${alarm.triggerTimeStr}$repeatInfo\n   下次触发：$timeInfo"
                
                alarmInfoList.add(info)
            }
            
            // The count includes every alarm returned, expired one-shot alarms too.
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
    private fun updateCellFenceStatus() {
        scope.launch {
            try {
                // 检查 netFencingClient 是否可用
                if (netFencingClient == null) {
                    // The scope runs off the main thread, so every view change switches to Main
                    // first.
                    withContext(Dispatchers.Main) {
                        tvCellFenceList.visibility = View.GONE
                    }
                    return@launch
                }
                
                val allFenceIds = SystemGeofenceManager.getInstance().getAllCellFenceIds(this@AlarmWakeUpTestActivity)
                
                withContext(Dispatchers.Main) {
                    // One fence ID per line. An empty result shows an empty but visible list.
                    tvCellFenceList.text = allFenceIds.joinToString("\n")
                    tvCellFenceList.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                YZJLog.errorWithThrowable("SignInTimeRangeManager#AlarmWakeUpTestActivity", "updateCellFenceStatus 异常: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    // The exception message is shown in place of the fence IDs. It can be null,
                    // which leaves the text empty.
                    tvCellFenceList.text = e.message
                    tvCellFenceList.visibility = View.VISIBLE
                }
            }
        }
    }


}
