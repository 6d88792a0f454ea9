/*
 * Builds and submits one WiFi fence covering every given WiFi entry, returning whether the request
 * was handed to netFencingClient. Checks run in order: a non-empty list, then client
 * initialisation via manager.initNetFencingClient, then the fine location permission. Any failing
 * check returns false before the manager's state is touched. The fence is then appended to
 * manager.wifiFences, a broadcast PendingIntent is built, the optional result listener is
 * registered and addWifiFences is called, with its outcome neither awaited nor checked. Any
 * exception is logged and yields false.
 */
package com.galvonex.checkin.auto

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.oplus.ocs.location.enhance.IWifiFenceResultCallback
import com.oplus.ocs.location.enhance.IWifiFenceStatusCallback
import com.oplus.ocs.location.enhance.WifiFence
import com.oplus.ocs.location.enhance.WifiFencingRequest
import com.oplus.ocs.location.enhance.WifiInfo
import com.galvonex.logsdk.YZJLog

/*************************
 * 类名: CreateWifiFenceTask
 * 类描述: 创建 WiFi 围栏
 * 功能说明: 1. 检查 NetFencingClient 是否已初始化
 *          2. 创建 WifiFence 和 WifiFencingRequest
 *          3. 注册结果回调到 NetFencingClient
 *          4. 调用 NetFencingClient 创建围栏
 *          5. 返回是否成功
 ***************************/
internal class CreateWifiFenceTask(
    private val manager: SystemGeofenceManager,
    private val wifiInfoList: List<WifiInfo>,
    private val context: Context,
    private val fenceId: String,
    private val resultCallback: IWifiFenceResultCallback?,
    private val statusCallback: IWifiFenceStatusCallback?
) {
    /**
     * A true result means only that submission was attempted. If netFencingClient is null at that
     * point, the safe calls are skipped and true is still returned.
     */
    suspend operator fun invoke(): Boolean {
        try {
            // ✅ 检查基础条件
            if (wifiInfoList.isEmpty()) {
                YZJLog.error("SignInTimeRangeManager#SystemGeofenceManager", "createWifiFence: WiFi 信息列表为空")
                // An empty list would give a fence with no WiFi entries, so nothing is built.
                return false
            }

            // ✅ 检查 NetFencingClient 是否已初始化
            if (!manager.initNetFencingClient(context)) {
                // initNetFencingClient runs on every invocation; a false result stops creation
                // before any builder is used.
                YZJLog.warn("SignInTimeRangeManager#SystemGeofenceManager", "createWifiFence: NetFencingClient 未初始化")
                return false
            }

            // ✅ 检查权限
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                YZJLog.error("SignInTimeRangeManager#SystemGeofenceManager", "createWifiFence: 缺少位置权限")
                return false
            }

            // ✅ 构建围栏请求
            val requestBuilder = WifiFencingRequest.Builder()
            requestBuilder.setInitialTrigger(3) // 初始触发设置

            // ✅ 构建 WiFi 围栏（所有 WiFi 共用一个围栏）
            val fenceBuilder = WifiFence.Builder()
            fenceBuilder.setWifiInfos(wifiInfoList) // 设置多个 WiFi
            fenceBuilder.setDurationTime(-1L) // 永久围栏
            // 30 * 1000 = 30000 ms.
            fenceBuilder.setLoiteringDelayMs(30 * 1000) // 停留时间：30秒
            // The same fenceId is also hashed below with hashCode() to give the request code
            // passed to createBroadcastPendingIntentFor.
            fenceBuilder.setRequestId(fenceId) // 围栏id
            fenceBuilder.setNotificationResponsivenessMs(30 * 1000) // 通知响应时间
            fenceBuilder.setTransitionType(3) // 监听进入和退出事件

            // 构建一个Wifi围栏
            val wifiFence = fenceBuilder.build()
            // ✅ 记录创建的围栏对象
            manager.wifiFences.add(wifiFence)
            /* 添加Wifi围栏 */
            requestBuilder.addWifiFence(wifiFence)
            // ✅ 构建最终的 Request
            val request = requestBuilder.build()

            // ✅ 构建 PendingIntent（用于接收触发事件）
            val contentIntent: PendingIntent = manager.createBroadcastPendingIntentFor(
                context,
                "com.galvonex.checkin.WIFI_FENCE_ACTION",
                WifiGeofenceReceiver::class.java,
                fenceId.hashCode()
            )

            // ✅ 注册结果回调到 NetFencingClient
            if (resultCallback != null) {
                // With a null resultCallback, this call sets no listener; when statusCallback is
                // null, a new WifiFenceExpiryCallback is passed instead.
                manager.netFencingClient?.setWifiFenceListener(resultCallback)
            }

            // ✅ 调用 NetFencingClient 创建围栏
            manager.netFencingClient?.addWifiFences(
                request,
                contentIntent,
                statusCallback ?: WifiFenceExpiryCallback()
            )

            // This log marks submission only, since the result of addWifiFences is discarded.
            YZJLog.debug(
                "SignInTimeRangeManager#SystemGeofenceManager", "createWifiFence: WiFi 围栏请求已提交" +
                        "，fenceId=$fenceId" +
                        ", wifiCount=${wifiInfoList.size}"
            )

            return true
        } catch (e: Exception) {
            // Exceptions from the builders, intent creation or client calls all end here. An
            // exception after wifiFences.add leaves that fence recorded in the manager even though
            // false is returned.
            YZJLog.errorWithThrowable(
                "SignInTimeRangeManager#SystemGeofenceManager", "createWifiFence: 创建 WiFi 围栏异常: ${e.message}", e
            )
            return false
        }
    }
}
