package com.galvonex.checkin.auto

import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.oplus.ocs.location.enhance.CellFence
import com.oplus.ocs.location.enhance.WifiFence
import com.alnedex.im.permission.PermissionUtils
import com.galvonex.PermissionUtil.PermissionGroup
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.location.location.NewLocationManager
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.TTPermissionUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

class AlarmWakeUpTestActivity : AppCompatActivity() {

    private lateinit var tvLog: TextView
    private lateinit var scrollView: ScrollView
    private lateinit var btnFirst: Button
    private lateinit var btnSecond: Button
    private lateinit var btnThird: Button
    private lateinit var fromAlarmText: TextView
    private lateinit var btnFourth: Button

    private val logBuilder = StringBuilder()
    private val wifiFences = mutableListOf<WifiFence>()
    private val cellFences = mutableListOf<CellFence>()
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Work runs on the IO
     * dispatcher, so every UI update switches to Dispatchers.Main.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher+SupervisorJob())
    private val timeoutMillis = CheckInTimeLockConfig.timeoutMillis

    private fun clearCellFence() {
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        appendLog("[Cell围栏] 清除 Cell 围栏")
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        scope.launch {
            try {
                // The ids are read before clearing so the log can list exactly what was removed.
                val allCellFences = SystemGeofenceManager.getInstance().getAllCellFenceIds(this@AlarmWakeUpTestActivity)
                // With no registered fences the clear call is skipped, and only the local list is
                // reset.
                if (allCellFences.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        cellFences.clear()
                        appendLog("  当前没有 Cell 围栏，无需清除")
                    }
                    return@launch
                }
                SystemGeofenceManager.getInstance().clearCellFences(this@AlarmWakeUpTestActivity)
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
        // setLength(0) empties the buffer but keeps its capacity for later logs.
        logBuilder.setLength(0)
        tvLog.text = ""
    }

    private fun clearWifiFence() {
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        appendLog("[WiFi围栏] 清除 WiFi 围栏")
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        scope.launch {
            try {
                // The ids are read before clearing so the log can list exactly what was removed.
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
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. HH
        // gives a 24-hour clock, so 3 pm prints as 15.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * Returns null when location services are off, permission is missing, the request times out or
     * it throws. Callers cannot tell these cases apart.
     */
    private suspend fun getLocationInfoSync(): KDLocation?  {
        YZJLog.debug("SignInTimeRangeManager#AlarmWakeUpTestActivity", "getLocationInfoSync: 开始获取定位信息")
        
        val enabled = PermissionUtils.getInstance().isLocationEnabled(this)
        val hasPermission = TTPermissionUtils.hasPermission(
            this,
            PermissionGroup.locationPermissions
        )

        YZJLog.debug("SignInTimeRangeManager#AlarmWakeUpTestActivity", "getLocationInfoSync: 定位权限检查 - isLocationEnabled=$enabled, hasPermission=$hasPermission")

        // Both the system location switch and the runtime permission are required. Otherwise no
        // request is made.
        if (!enabled || !hasPermission) {
            YZJLog.warn("SignInTimeRangeManager#AlarmWakeUpTestActivity", "getLocationInfoSync: 没有定位权限")
            return null
        }
        
        YZJLog.debug("SignInTimeRangeManager#AlarmWakeUpTestActivity", "getLocationInfoSync: 定位权限检查通过，开始定位")
        // The location request runs on the main thread and is abandoned after timeoutMillis
        return try {
                withTimeout(timeoutMillis) {
                    withContext(Dispatchers.Main) {
                        requestKdLocation()
                    }
                }
        }catch (e: TimeoutCancellationException){
            // Both failure paths call onShutdown before returning null, so a timeout and an
            // exception leave the location manager in the same state.
            NewLocationManager.onShutdown()
            YZJLog.error("SignInTimeRangeManager#AlarmWakeUpTestActivity", "getLocationInfoSync: 定位超时，${timeoutMillis}ms")
            null
        }catch (e:Exception){
            NewLocationManager.onShutdown()
            YZJLog.error("SignInTimeRangeManager#AlarmWakeUpTestActivity", "getLocationInfoSync: 定位过程中发生异常: ${e.message}")
            null
        }

    }
}
