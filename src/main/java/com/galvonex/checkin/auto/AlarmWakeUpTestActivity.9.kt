package com.galvonex.checkin.auto

import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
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

/**
 * 定时唤醒测试Activity
 */
class AlarmWakeUpTestActivity : AppCompatActivity() {
    
    private lateinit var etData: EditText
    private lateinit var etEmpNo: EditText
    private lateinit var infoView: TextView
    private lateinit var scrollView: ScrollView
    private lateinit var btnCheckFence: Button
    private lateinit var btnCancelAlarm: Button
    private lateinit var btnSecond: Button
    private lateinit var btnThird: Button
    private lateinit var btnLocationPermission: Button
    private lateinit var btnBatteryOptimize: Button
    private lateinit var autoStartButton: Button
    private lateinit var btnStart: Button
    private lateinit var actionButton: Button
    private lateinit var btnRegisterCellFence: Button
    private lateinit var btnClearCellFence: Button

    private lateinit var cellFenceText: TextView
    private lateinit var amapFenceText: TextView

    private lateinit var geofenceStatusText: TextView
    
    private lateinit var tvWifiStatus: TextView
    
    private lateinit var cellFenceStatus: TextView
    private lateinit var cellResultText: TextView
    private lateinit var fromAlarmText: TextView
    
    /**
     * SupervisorJob keeps one failed request from cancelling the scope, so later launches still
     * run. Work starts on the IO dispatcher, and UI updates must switch to Main.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())

    /**
     * 发送测试请求
     */
    private fun sendTestRequest() {
        val date = etData.text.toString().trim()
        val empNo = etEmpNo.text.toString().trim()
        val url = "https://api.example/api/at/quickPunchSetting/deleteTtTest"

        // Both fields are trimmed first, so whitespace-only input counts as empty and returns
        // before anything is logged or sent.
        if (date.isEmpty() || empNo.isEmpty()) {
            Toast.makeText(this, "\u8bf7\u586b\u5199date\u548cempNo", Toast.LENGTH_SHORT).show()
            return
        }

        appendLog("========================================")
        appendLog("\u53d1\u9001\u8bf7\u6c42")
        appendLog("Date: $date")
        appendLog("EmpNo: $empNo")
        appendLog("========================================")

        // The request runs off the main thread, and both the response and the error paths hop back
        // to Main before touching infoView.
        scope.launch {
            try {
                val response = postRequest(url, date, empNo)
                withContext(Dispatchers.Main) {
                    appendLog(response)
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
        appendLog("========================================")
        appendLog("\u8bbe\u7f6e\u6d4b\u8bd5\u5b9a\u65f6\u5668 - ${minutes}\u5206\u949f\u540e\u89e6\u53d1")
        appendLog("========================================")

        try {
            // Scheduling runs first, so if it throws, no trigger time or success message is logged
            // and the catch block reports the failure instead.
            AlarmWakeUpReceiver.scheduleAlarm(this, minutes)
            // The time is computed after scheduleAlarm returns, so the shown time can trail the
            // real trigger by the scheduling delay. For minutes = 2 this adds 2 * 60 * 1000 =
            // 120000 ms. The product is Int arithmetic, which stays in range only up to 35791
            // minutes; the buttons pass only 1 and 2.
            val triggerTime = System.currentTimeMillis() + ((minutes) * 60 * 1000)

            // A new SimpleDateFormat is built on each call because instances are not thread-safe.
            // It formats in the default locale and the device time zone.
            val timeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(Date(triggerTime))

            appendLog("\u2705 \u5b9a\u65f6\u5668\u8bbe\u7f6e\u6210\u529f")
            appendLog("\u89e6\u53d1\u65f6\u95f4: $timeStr")
            appendLog("\u5ef6\u8fdf\u65f6\u95f4: ${minutes}\u5206\u949f")
            appendLog("========================================")

            Toast.makeText(this, "\u5b9a\u65f6\u5668\u5df2\u8bbe\u7f6e\uff0c${minutes}\u5206\u949f\u540e\u89e6\u53d1", Toast.LENGTH_SHORT).show()
            // Refreshes the alarm status view only after a successful schedule.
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
        scrollView = ScrollView(this)
        // isFillViewport stretches the child to the screen height when the content is shorter than
        // the viewport.
        scrollView.isFillViewport = true
        
        val layout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // setPadding takes raw pixels, so this spacing differs between screen densities.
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
            // Hex literals with the FF alpha byte exceed Int range and are Long in Kotlin, so
            // toInt() is needed to pass an ARGB colour.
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

        tvWifiStatus = TextView(this).apply {
            textSize = 14f
            setPadding(16, 16, 16, 16)
            setBackgroundColor(0xFFF3E5F5.toInt())
            setTextColor(0xFF7B1FA2.toInt())
        }
        layout.addView(tvWifiStatus)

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
        cellFenceStatus = TextView(this).apply {
            textSize = 14f
            setPadding(16, 16, 16, 16)
            setBackgroundColor(0xFFFFF3E0.toInt())
            setTextColor(0xFFE65100.toInt())
        }
        layout.addView(cellFenceStatus)
        cellResultText = TextView(this).apply {
            textSize = 14f
            setPadding(16, 16, 16, 16)
            setBackgroundColor(0xFFFFF9C4.toInt())
            setTextColor(0xFFF57C00.toInt())
        }
        layout.addView(cellResultText)
        // 系统权限按钮容器
        val systemPermissionLayout = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, 8, 0, 8)
        }
        // 位置权限设置
        btnLocationPermission = Button(this).apply {
            text = "\u8df3\u8f6c\u4f4d\u7f6e\u6743\u9650\u8bbe\u7f6e"
            setOnClickListener {
                // Opens this app's settings page, where location permission can be changed.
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
                    // This is a lowercase substring match on Build.MANUFACTURER. It picks an
                    // explicit system component that may not exist on every build, so
                    // startActivity can throw; the catch below then falls back to the app details
                    // page.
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
                            // The "package:" URI scheme points ACTION_APPLICATION_DETAILS_SETTINGS
                            // at this app's own details page.
                            data = android.net.Uri.parse("package:${packageName}")
                        }
                    }
                    startActivity(intent)
                    // This repeats the manufacturer test from above to choose the hint text, so
                    // the two conditions must stay identical or the toast will describe the wrong
                    // page.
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
            // The button is named btnCheckFence but sends the test request.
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
        
        // The container is added only after both trigger buttons are in it, so they sit side by
        // side on one row.
        layout.addView(alarmButtonLayout)
        
        // 取消定时器按钮容器
        val cancelAlarmLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 8, 0, 8)
        }

        btnCancelAlarm = Button(this).apply {
            text = "\u53d6\u6d88\u5b9a\u65f6\u5668"
            setOnClickListener {
                // Cancelling goes through YWCrossRomReceiverUtils rather than AlarmWakeUpReceiver.
                // The status view is refreshed right after so it shows the change.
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

        val systemRegisterButton = Button(this).apply {
            text = "\u6ce8\u518c\u5f53\u524d\u4f4d\u7f6e\u56f4\u680f\uff08\u7cfb\u7edf\uff09"
            setOnClickListener { registerCurrentLocationGeofence() }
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
                setOnClickListener { registerCurrentWifiGeofence() }
        }
        wifiButtonLayout.addView(btnStart)

        actionButton = Button(this).apply {
            text = "\u6e05\u9664 WiFi \u56f4\u680f"
            setOnClickListener { clearWifiGeofence() }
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
            setOnClickListener { registerCurrentCellGeofence() }
        }
        cellButtonLayout.addView(btnRegisterCellFence)
        
        btnClearCellFence = Button(this).apply {
            text = "\u6e05\u9664 Cell \u56f4\u680f"
            setOnClickListener { clearCellGeofence() }
        }
        cellButtonLayout.addView(btnClearCellFence)
        layout.addView(cellButtonLayout)
        
        // 状态查看按钮容器
        val statusButtonLayout = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(0, 0, 0, 16)
        }
        
        btnSecond = Button(this).apply {
            text = "\u67e5\u770b\u72b6\u6001"
            setOnClickListener { showHistory() }
        }
        statusButtonLayout.addView(btnSecond)
        
        btnThird = Button(this).apply {
            text = "\u6e05\u7a7a\u65e5\u5fd7"
            setOnClickListener {
                // This clears only the text shown in infoView.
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
        
        // ScrollView accepts a single direct child, so every view goes into this one LinearLayout
        // before it is attached.
        scrollView.addView(layout)
        setContentView(scrollView)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // The layout must be built first, because every later call reads lateinit views that
        // buildLayout assigns.
        buildLayout()
        
        // 检查是否从定时器唤醒
        checkAlarmTrigger()
        
        showHistory()

        refreshAmapFenceStatus()
        
        refreshGeofenceStatus()
        
        loadSavedDate()
        
        requestLocation()
    }
    
    /**
     * onResume also runs right after onCreate, so on first launch these two refreshes happen
     * twice. Returning from the settings pages opened by the buttons lands here, which picks up
     * any permission changes.
     */
    override fun onResume() {
        super.onResume()
        refreshAmapFenceStatus()
        requestLocation()
    }
    
    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * This tag is passed to every YZJLog call in this class.
         */
        const val TAG = "SignInTimeRangeManager#AlarmWakeUpTestActivity"
    }
}
