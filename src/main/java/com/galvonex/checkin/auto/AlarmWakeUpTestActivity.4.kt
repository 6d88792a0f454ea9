package com.galvonex.checkin.auto

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.oplus.ocs.location.enhance.NetFencingClient
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 定时器状态检查测试 Activity
 * 用于验证定时器机制、执行历史记录、PendingIntent 和当前位置信息
 */
class AlarmWakeUpTestActivity : AppCompatActivity() {
    private lateinit var infoView: TextView
    private lateinit var btnFirst: Button
    private lateinit var btnSecond: Button
    private lateinit var fromAlarmText: TextView
    private lateinit var cellFenceText: TextView
    private lateinit var btnWifiScan: Button
    private lateinit var actionButton: Button
    private var netFencingClient: NetFencingClient? = null
    private var currentLocation: KDLocation? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the scope, so checkStatus can be run
     * again. Launched work starts on the io dispatcher.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())
    /**
     * Builds the whole status report through logLine. It returns at once; the checks run in one
     * coroutine, and any Exception is logged and reported through showCheckError on the main
     * thread.
     */
    private fun checkStatus() {
        logLine("========================================")
        logLine("定时器状态检查 - ${currentTimeString()}")
        logLine("========================================")
        
        scope.launch {
            try {
                // 1. 检查已注册的定时器
                val registeredAlarms = withContext(Dispatchers.Main) {
                    loadAlarmList(this@AlarmWakeUpTestActivity)
                }
                
                if (registeredAlarms.isEmpty()) {
                    logLine("定时器状态: ❌ 未注册任何定时器")
                } else {
                    logLine("定时器状态: ✅ 已注册 ${registeredAlarms.size} 个定时器")
                    logLine("----------------------------------------")
                    for (alarmInfo in registeredAlarms) {
                        // Only these two request codes get a named label; any other code is listed
                        // under the generic label.
                        val alarmTypeName = when (alarmInfo.requestCode) {
                            9999 -> "上班卡末尾时间"
                            10000 -> "下班卡开始时间"
                            else -> "其他定时器"
                        }
                        logLine("定时器 #${alarmInfo.requestCode} ($alarmTypeName):")
                        // A trigger time of zero or less has no remaining time or repeat mode to
                        // show, so only "unknown" is printed.
                        if (alarmInfo.triggerTime > 0) {
                            logLine("  触发时间: ${alarmInfo.triggerTimeStr}")
                            logLine("  重复模式: ${if (alarmInfo.repeatDaily) "每天重复" else "单次触发"}")
                            // Worked example: 3,725,000 ms left gives 1 hour, 2 minutes and 5
                            // seconds. Leftover milliseconds are truncated, not rounded.
                            val timeUntilTrigger = alarmInfo.triggerTime - System.currentTimeMillis()
                            // Zero or less is treated as expired. A daily alarm is only annotated
                            // here; nothing is rescheduled.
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
                    hasDefaultAlarm(this@AlarmWakeUpTestActivity)
                }
                
                // 3. 检查 PendingIntent 是否存在
                val pendingIntentExists = withContext(Dispatchers.Main) {
                    isPendingIntentRegistered(this@AlarmWakeUpTestActivity)
                }
                logLine("默认定时器状态: ${if (isAlarmRegistered) "✅ 已注册" else "❌ 未注册"}")
                logLine("PendingIntent: ${if (pendingIntentExists) "✅ 存在" else "❌ 不存在"}")
                logLine("----------------------------------------")
                
                // 4. 获取并显示当前位置信息
                logLine("当前位置信息:")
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
                    loadGeofenceCapacity(systemGeofenceManager, this@AlarmWakeUpTestActivity)
                }
                // 3 means low-power fences are supported and 1 means they are not. Null covers
                // both a failed query and a non-OPPO-series device, and any other value is printed
                // raw.
                val capacityText = when {
                    capacity != null && capacity == 3 -> "✅ 支持低功耗围栏 (值=3)"
                    capacity != null && capacity == 1 -> "❌ 不支持低功耗围栏 (值=1)"
                    capacity == null -> "❓ 无法查询或非欧加设备"
                    else -> "❓ 未知能力值 (值=$capacity)"
                }
                logLine("[系统围栏] 围栏能力: $capacityText")
                
                // 检查是否启用地理围栏
                val isSystemEnabled = withContext(OCDDispatchers.ioDispatcher) {
                    isSystemGeofenceEnabled(systemGeofenceManager, this@AlarmWakeUpTestActivity)
                }
                logLine("[系统围栏] 围栏启用: ${if (isSystemEnabled) "✅ 是" else "❌ 否"}")
                
                // The fence points are loaded only when the system geofence is enabled.
                if (!isSystemEnabled) {
                    logLine("[系统围栏] 地理围栏未启用，无已注册的围栏点")
                } else {
                    // 获取已注册的围栏点
                    val geofencePoints = withContext(OCDDispatchers.ioDispatcher) {
                        loadSystemGeofencePoints(systemGeofenceManager, this@AlarmWakeUpTestActivity)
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
                            // An empty employee number is left out of the report.
                            if (fp.empNo.isNotEmpty()) {
                                logLine("[系统围栏]   员工编号: ${fp.empNo}")
                            }
                            logLine("[系统围栏]   经纬度: ($latitude, $longitude)")
                            // Radii are truncated by toInt, so 199.9 shows as 199 metres. The
                            // inside/outside test uses the full values.
                            logLine("[系统围栏]   小圈半径: ${fp.innerRadius.toInt()}米")
                            logLine("[系统围栏]   大圈半径: ${fp.radius.toInt()}米")
                            
                            // 计算并显示与当前位置的距离
                            currentLocation?.let { loc ->
                                val distance = distanceMeters(
                                    loc.latitude, loc.longitude,
                                    fp.latitude, fp.longitude
                                )
                                // At 1000 m and above the distance is shown in kilometres with two
                                // decimals, so 1534.7 prints "1.53公里". Below that it is rounded to
                                // whole metres, so 999.6 prints "1000米" even though it stays on
                                // this branch.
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
                                    // This explanation uses only the computed distance, so it can
                                    // differ from the fence state printed below it if the update
                                    // did not take effect.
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
                            // This is fixed text, not a value queried from the device.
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
                    loadExecutionHistory(this@AlarmWakeUpTestActivity)
                }
                logLine("执行历史:")
                // The first value is the last trigger time in epoch milliseconds, and zero or less
                // means no record. The count in the second value is printed only when a trigger
                // time exists.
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
                        loadWifiCapacity(this@AlarmWakeUpTestActivity)
                    }
                    val capacityText = when {
                        // Both 1 and 2 count as unsupported. A null capacity gets its own label
                        // rather than falling into the unknown case.
                        wifiCapacity != null && wifiCapacity == 3 -> "✅ 支持 WiFi 围栏 (值=3)"
                        wifiCapacity == 1 || wifiCapacity == 2 -> "❌ 不支持 WiFi 围栏 (值=$wifiCapacity)"
                        wifiCapacity == null -> "❓ 无法查询或非欧加设备"
                        else -> "❓ 未知能力值 (值=$wifiCapacity)"
                    }
                    logLine("[WiFi围栏] 围栏能力: $capacityText")
                    
                    // 获取已注册的 WiFi 围栏 ID
                    val wifiFenceIds = withContext(OCDDispatchers.ioDispatcher) {
                        loadWifiFenceIds(this@AlarmWakeUpTestActivity)
                    }
                    
                    // A null ID list is counted as zero fences, the same as an empty one.
                    val wifiFenceCount = wifiFenceIds?.size ?: 0
                    logLine("[WiFi围栏] 已注册围栏数量: $wifiFenceCount")
                    
                    if (wifiFenceCount > 0) {
                        logLine("[WiFi围栏] ----------------------------------------")
                        // IDs are typed as nullable; a null entry prints as "null".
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
                        loadCellFenceIds(this@AlarmWakeUpTestActivity)
                    }
                    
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
                withContext(Dispatchers.Main) {
                    logClosing(this@AlarmWakeUpTestActivity)
                }
                
            } catch (e: Exception) {
                YZJLog.errorWithThrowable(
                    TAG,
                    "checkStatus 执行异常: ${e.message}",
                    e
                )
                withContext(Dispatchers.Main) {
                    showCheckError(this@AlarmWakeUpTestActivity, e)
                }
            }
        }
    }
    
    companion object {
        private const val TAG = "SignInTimeRangeManager#AlarmWakeUpTestActivity"
    }
}
