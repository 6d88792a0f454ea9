package com.galvonex.checkin.auto

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.oplus.ocs.location.enhance.CellFenceStatusCodes
import com.oplus.ocs.location.enhance.ICellFenceResultCallback
import com.oplus.ocs.location.enhance.NetFencingClient
import com.galvonex.checkin.data.GeofencePoint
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

class AlarmWakeUpTestActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "SignInTimeRangeManager#AlarmWakeUpTestActivity"
    }

    private lateinit var infoView: TextView
    private lateinit var scrollView: ScrollView

    private lateinit var btnFirst: Button
    private lateinit var fromAlarmText: TextView
    private lateinit var actionButton: Button

    /**
     * Work runs on the IO dispatcher, and every UI update switches to Dispatchers.Main. With
     * SupervisorJob, one failed launch does not cancel the others.
     */
    private val scope = CoroutineScope(OCDDispatchers.ioDispatcher() + SupervisorJob())

    // 保存当前位置，用于注册系统围栏
    private var currentLocation: KDLocation? = null

    // Cell 围栏客户端
    private var netFencingClient: NetFencingClient? = null

    /**
     * 注册当前位置为 Cell 围栏
     */
    private fun registerCurrentLocationCellFence() {
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
        appendLog("[Cell围栏] 注册当前位置 Cell 围栏")
        appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")

        if (netFencingClient == null) {
            appendLog("[Cell围栏] ❌ Cell 围栏客户端未初始化")
            Toast.makeText(this, "Cell 围栏客户端未初始化", Toast.LENGTH_SHORT).show()
            return
        }

        // Checked on the calling thread before any cell lookup starts, so a missing permission
        // returns without launching a coroutine.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            appendLog("[Cell围栏] ❌ 缺少位置权限")
            Toast.makeText(this, "缺少位置权限", Toast.LENGTH_SHORT).show()
            return
        }

        // The millisecond timestamp gives each press its own id unless two presses fall in the
        // same millisecond.
        val fenceId = "cell_fence_${System.currentTimeMillis()}"
        appendLog("[Cell围栏] 围栏ID: $fenceId")
        appendLog("[Cell围栏] 开始获取 Cell 信息...")

        scope.launch {
            val activity = this@AlarmWakeUpTestActivity
            try {
                // 调用 SystemGeofenceManager 获取 Cell 信息
                val cellInfoList = SystemGeofenceManager.getInstance().getCellInfoList(activity)

                // Set once by the first non-zero result callback; after the 100 ms wait below,
                // success is reported only while this is still false. An error arriving later
                // still reports failure, even after success was shown.
                val callbackHandled = AtomicBoolean(false)

                // With no cell info there is nothing to register, so no fence is created and no
                // result callback is set up.
                if (cellInfoList.isEmpty()) {
                    // 集合为空，提示后直接结束
                    withContext(Dispatchers.Main) {
                        appendLog("[Cell围栏] ❌ 未获取到 Cell 信息")
                        Toast.makeText(activity, "未获取到 Cell 信息", Toast.LENGTH_SHORT).show()
                    }
                    return@launch
                } else {
                    appendLog("[Cell围栏] Cell 信息获取完成，获取到 ${cellInfoList.size} 个 Cell 信息")

                    // 注册结果回调
                    val resultCallback = ICellFenceResultCallback { _, errorCode, fenceId ->
                        val statusCodeString = CellFenceStatusCodes.a(errorCode)
                        YZJLog.debug(
                            TAG,
                            "Cell 围栏结果回调: errorCode=$errorCode, statusCodeString=$statusCodeString, fenceId=$fenceId"
                        )
                        // Only a non-zero code counts as a failure; a zero code is logged above
                        // and produces no UI message.
                        if (errorCode != 0) {
                            // compareAndSet lets only the first failing callback post a message,
                            // so repeated error callbacks show one toast.
                            if (callbackHandled.compareAndSet(false, true)) {
                                // The callback can arrive on any thread, so UI work is moved to
                                // Main through the activity scope.
                                activity.scope.launch(Dispatchers.Main) {
                                    activity.appendLog("[Cell围栏] ❌ 围栏注册失败: errorCode=$errorCode, $statusCodeString")
                                    activity.appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
                                    Toast.makeText(activity, "Cell 围栏注册失败: $statusCodeString", Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }

                    // 注册状态回调
                    val statusCallback: (Int) -> Unit = { status ->
                        activity.appendLog("[Cell围栏] 围栏状态回调: status=$status")
                    }

                    // 注册 Cell 围栏到系统
                    val manager = SystemGeofenceManager.getInstance()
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
        // Posting queues the scroll behind pending layout, so it reaches text that was just
        // appended.
        scrollView.post { scrollToBottom2(this) }
    }

    /**
     * 注册当前位置为系统围栏（使用 LocationManager addProximityAlert）
     */
    private fun registerCurrentLocationSystemGeofence() {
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

        // Uses the default locale, so the decimal separator follows the device: 31.2345678 becomes
        // "31.234568", or "31,234568" where a comma is the separator. This text is only used for
        // the log.
        val latLng = String.format(Locale.getDefault(), "%.6f", latitude)
        val lngLng = String.format(Locale.getDefault(), "%.6f", longitude)
        appendLog("[系统围栏] 当前位置:")
        appendLog("[系统围栏]   纬度: $latLng")
        appendLog("[系统围栏]   经度: $lngLng")


        // 创建围栏点
        val fencePointId = "system_test_${System.currentTimeMillis()}"
        val fencePoint = GeofencePoint(
            pointId = fencePointId,
            latitude = latitude,
            longitude = longitude,
            radius = 10f,  // 小圈半径10米
            largeRadius = 50f  // 大圈半径50米
        )

        appendLog("[系统围栏] 围栏配置:")
        appendLog("[系统围栏]   围栏点ID: $fencePointId")
        // These log the literal radii, not the fencePoint fields, so they must be changed together
        // with the values above.
        appendLog("[系统围栏]   小圈半径: ${10f.toInt()}m")
        appendLog("[系统围栏]   大圈半径: ${50f.toInt()}m")

        appendLog("[系统围栏]   实现方式: LocationManager.addProximityAlert()")
        appendLog("[系统围栏]   触发方式: 进入/离开区域时自动发送广播")

        try {
            val systemGeofenceManager = SystemGeofenceManager.getInstance()
            // Returns an all-success flag and a message. The message is shown only on failure.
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
            // Covers errors thrown synchronously by setupGeofenceList. Everything here already
            // runs on the calling thread, so no thread switch is needed.
            YZJLog.errorWithThrowable(TAG, "注册系统围栏异常: ${e.message}", e)
            appendLog("[系统围栏] ❌ 注册围栏异常: ${e.message}")
            appendLog("━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━━")
            Toast.makeText(this, "注册系统围栏异常: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }
}
