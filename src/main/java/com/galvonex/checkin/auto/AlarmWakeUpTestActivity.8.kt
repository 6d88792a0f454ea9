package com.galvonex.checkin.auto

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.oplus.ocs.location.enhance.IWifiFenceResultCallback
import com.oplus.ocs.location.enhance.IWifiFenceStatusCallback
import com.oplus.ocs.location.enhance.NetFencingClient
import com.oplus.ocs.location.enhance.WifiFenceStatusCodes
import com.galvonex.checkin.domain.KDLocation
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 闹钟唤醒定位测试界面
 */
class AlarmWakeUpTestActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "SignInTimeRangeManager#AlarmWakeUpTestActivity"
    }

    internal var currentLocation: KDLocation? = null
    internal var netFencingClient: NetFencingClient? = null

    internal lateinit var infoView: TextView
    private lateinit var scrollView: ScrollView
    private lateinit var requestLocationButton: Button
    private lateinit var fromAlarmText: TextView
    internal lateinit var locationText: TextView
    private lateinit var wifiFenceButton: Button

    /**
     * SupervisorJob keeps one failed launch from cancelling the others; work runs on the IO
     * dispatcher, so UI updates switch to Main.
     */
    internal val scope = CoroutineScope(OCDDispatchers.ioDispatcher + SupervisorJob())

    /**
     * 注册当前位置 WiFi 围栏
     */
    private fun registerCurrentLocationWifiFence() {
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        appendLog("[WiFi围栏] 注册当前位置 WiFi 围栏")
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")

        // Checks run client, location, then permissions; the first failure shows a toast and
        // stops, with no scan started.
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

        // Both fine location and WiFi state permission must be granted.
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

        // Values are read here, before launch, so the fence uses this location even if
        // requestLocation replaces currentLocation while scanning.
        val lat = currentLocation!!.latitude
        val lon = currentLocation!!.longitude

        // Display only; the raw doubles go to createWifiFence. Six decimals, e.g. 31.2304 →
        // "31.230400"; the default locale may use a comma as separator.
        val latStr = String.format(Locale.getDefault(), "%.6f", lat)
        val lonStr = String.format(Locale.getDefault(), "%.6f", lon)
        appendLog("[WiFi围栏] 当前位置:")
        appendLog("[WiFi围栏]   纬度: ${latStr}")
        appendLog("[WiFi围栏]   经度: ${lonStr}")

        // Two registrations in the same millisecond would get the same id.
        val fenceId = "wifi_fence_${System.currentTimeMillis()}"
        appendLog("[WiFi围栏] 围栏ID: ${fenceId}")

        appendLog("[WiFi围栏] 开始扫描 WiFi...")

        scope.launch {
            try {
                // 注册 WiFi 围栏
                val manager = SystemGeofenceManager.getInstance()
                val wifiList = manager.fetchWifiFencesWithTimeout(this@AlarmWakeUpTestActivity)

                // An empty scan result stops here, so createWifiFence is never called with no WiFi
                // entries.
                if (wifiList.isEmpty()) {
                    withContext(Dispatchers.Main) {
                        appendLog("[WiFi围栏] ❌ 未扫描到 WiFi，无法注册围栏")
                    }
                    return@launch
                }

                appendLog("[WiFi围栏] WiFi 扫描完成，获取到 ${wifiList.size} 个 WiFi 信息")

                // Result callbacks may arrive more than once and off the main thread;
                // compareAndSet lets only the first non-zero errorCode be logged, and it also
                // tells the check after the delay that a failure was reported.
                val wifiFenceTriggered = AtomicBoolean(false)
                val wifiFenceCallback = IWifiFenceResultCallback { _, errorCode, fenceId ->
                    val statusCodeString = WifiFenceStatusCodes.a(errorCode)
                    YZJLog.debug(TAG, "WiFi 围栏结果回调: errorCode=$errorCode, statusCodeString=$statusCodeString, fenceId=$fenceId")
                    // 只处理第一次失败结果
                    if (errorCode != 0 && wifiFenceTriggered.compareAndSet(false, true)) {
                        scope.launch(Dispatchers.Main) {
                            appendLog("[WiFi围栏] ❌ WiFi 围栏结果异常: errorCode=$errorCode, $statusCodeString")
                        }
                    }
                }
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
                if (success) {
                    withContext(Dispatchers.Main) {
                        appendLog("[WiFi围栏] ✅ WiFi 围栏注册成功")
                    }
                    // 稍等片刻，确认结果回调没有报告失败
                    delay(100)
                    // The "in effect" line shows only if no failure came within the 100 ms wait. A
                    // failure reported later is still logged, after that line.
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
        YZJLog.debug(TAG, "requestLocation: 开始请求定位")

        scope.launch {
            try {
                val location = getLocationInfoSync()
                withContext(Dispatchers.Main) {
                    // Written on the main thread; on failure the previous location is kept.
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

    private fun scrollToBottom2(activity: AlarmWakeUpTestActivity) {
        try {
            val child = activity.scrollView.getChildAt(0)
            // Target is content bottom minus viewport height, e.g. 1500 − 800 → scroll to 700.
            // With no child or content that fits, fullScroll is used instead.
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
}
