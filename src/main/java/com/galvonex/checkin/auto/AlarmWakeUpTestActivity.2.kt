package com.galvonex.checkin.auto

import android.location.LocationManager
import android.os.Build
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galvonex.concurrent.OCDDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Test screen that lists permission and geofence state. Work runs on the IO dispatcher and
 * switches to Main only for views; the SupervisorJob keeps one failed launch from cancelling the
 * others.
 */
class AlarmWakeUpTestActivity : AppCompatActivity() {

    private lateinit var fromAlarmText: TextView
    private lateinit var firstButton: Button
    private lateinit var infoView: TextView
    private lateinit var secondButton: Button
    private lateinit var thirdButton: Button

    // 协程作用域（可在 onDestroy 取消）
    private val activityScope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())

    /**
     * 更新权限状态
     */
    private fun updatePermissionStatus() {
        // 在后台线程获取权限状态，避免阻塞主线程
        activityScope.launch {
            // Any exception in the checks below is logged and shown through showPermissionError,
            // so a partial list is never displayed.
            try {
                val manager = SystemGeofenceManager.getInstance()
                val hasAutoStartPermission = manager.checkAutoStartPermission(this@AlarmWakeUpTestActivity)
                val batteryIgnored = manager.isBatteryOptimizationIgnored(this@AlarmWakeUpTestActivity)
                val hasLocationPermission = manager.isLocationPermissionGranted(this@AlarmWakeUpTestActivity)
                
                // 获取系统自动任务能力值
                val capacity = withContext(OCDDispatchers.ioDispatcher) {
                    loadCapacity(this@AlarmWakeUpTestActivity)
                }

                // Entries are added in display order.
                val permissionInfo = mutableListOf<String>()
                
                // 位置权限
                permissionInfo.add(if (hasLocationPermission) "✅ 位置（始终允许）：已授权" else "❌ 位置（始终允许）：未授权")
                
                // 电池优化
                permissionInfo.add(if (batteryIgnored) "✅ 完全后台行为：已授权" else "❌ 完全后台行为：未授权")
                
                // 自启动权限
                permissionInfo.add(when (hasAutoStartPermission) {
                    true -> "✅ 自启动：已授权"
                    false -> "❌ 自启动：未授权"
                    // A null result means the auto-start state could not be determined.
                    null -> "❓ 自启动：无法检测"
                })
                
                // 系统自动任务能力
                permissionInfo.add(when {
                    // Only 3 counts as supported; 1 or 2 is unsupported, null is undetectable, and
                    // any other value is shown raw as unknown.
                    capacity == 3 -> "✅ 自动打卡：支持（capacity = 3）"
                    capacity == 1 || capacity == 2 -> "❌ 自动打卡：不支持（capacity = $capacity）"
                    capacity == null -> "❓ 自动打卡：无法检测"
                    else -> "❓ 自动打卡：未知状态（capacity = $capacity）"
                })

                // Android 12+ 精确闹钟权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // canScheduleExactAlarms exists only from Android 12 (API 31), hence the
                    // version guard.
                    val alarmManager = withContext(Dispatchers.Main) {
                        getAlarmManager(this@AlarmWakeUpTestActivity)
                    }
                    val granted = alarmManager.canScheduleExactAlarms()
                    permissionInfo.add(if (granted) "✅ 精确闹钟：已授予" else "❌ 精确闹钟：未授予")
                }

                // 定位服务是否启用
                val locationEnabled = try {
                    // A failure while querying providers is reported as disabled instead of
                    // aborting the whole list.
                    val locationManager = withContext(Dispatchers.Main) {
                        getLocationManager(this@AlarmWakeUpTestActivity)
                    }
                    // Location counts as enabled if either the GPS or the network provider is on.
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                } catch (e: Exception) {
                    false
                }
                permissionInfo.add(if (locationEnabled) "✅ 定位服务：已启用" else "❌ 定位服务：未启用")

                // 在主线程更新 UI
                withContext(Dispatchers.Main) {
                    // View updates must run on the main thread.
                    showPermissionStatus(
                        this@AlarmWakeUpTestActivity,
                        permissionInfo, 
                        hasAutoStartPermission, 
                        batteryIgnored, 
                        hasLocationPermission, 
                        locationEnabled,
                        capacity
                    )
                }
            } catch (e: Exception) {
                com.galvonex.logsdk.YZJLog.errorWithThrowable(TAG, "updatePermissionStatus 异常: ${e.message}", e)
                withContext(Dispatchers.Main) {
                    showPermissionError(this@AlarmWakeUpTestActivity, e)
                }
            }
        }
    }

    /**
     * 更新系统地理围栏状态
     */
    private fun updateSystemGeofenceStatus() {
        // 在后台线程获取围栏状态，避免阻塞主线程
        activityScope.launch {
            try {
                val manager = SystemGeofenceManager.getInstance()
                
                // 加载围栏信息列表
                val loadedGeofenceList = withContext(OCDDispatchers.ioDispatcher) {
                    manager.loadGeofenceList(this@AlarmWakeUpTestActivity)
                }
                // One status per loaded geofence; an empty list yields an empty status list.
                val statuses = loadedGeofenceList.map { geofence ->
                    SystemGeofenceManager.GeofencePointStatus(
                        locId = geofence.locId,
                        innerActive = manager.isInnerFenceActive(this@AlarmWakeUpTestActivity, geofence.locId),
                        innerInside = manager.isOuterFenceActive(this@AlarmWakeUpTestActivity, geofence.locId),
                        latitude = geofence.latitude,
                        longitude = geofence.longitude,
                        innerRadius = geofence.innerRadius,
                        outerRadius = geofence.radius
                    )
                }
                val statusUpdate = SystemGeofenceManager.GeofenceStatusUpdate(
                    geofenceList = statuses,
                    geofenceEnabled = manager.isGeofenceEnabled(this@AlarmWakeUpTestActivity)
                )

                // 加载系统自动任务能力值
                val capacity = withContext(OCDDispatchers.ioDispatcher) {
                    manager.loadSystemCapacity(this@AlarmWakeUpTestActivity)
                }

                // 在主线程更新 UI
                withContext(Dispatchers.Main) {
                    showGeofenceStatus(this@AlarmWakeUpTestActivity, statusUpdate, capacity)
                }
            } catch (e: Exception) {
                // Unlike the permission check, a failure here is only logged and the view is left
                // unchanged.
                com.galvonex.logsdk.YZJLog.errorWithThrowable(TAG, "updateSystemGeofenceStatus 异常: ${e.message}", e)
            }
        }
    }

    companion object {
        /**
         * The prefix groups these logs with SignInTimeRangeManager output.
         */
        private const val TAG = "SignInTimeRangeManager#AlarmWakeUpTestActivity"
    }
}
