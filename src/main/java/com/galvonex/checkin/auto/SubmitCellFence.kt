/*
 * Builds one cell fence from the given cell infos and submits it with a broadcast PendingIntent
 * aimed at CellGeofenceReceiver. It checks, in order, for a non-empty list, an initialised client
 * and fine location permission, and returns false after logging on the first check that fails. A
 * true result means only that the request was handed over; later outcomes arrive through the
 * callbacks.
 */
package com.galvonex.checkin.auto

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.CellInfo
import androidx.core.content.ContextCompat
import com.oplus.ocs.location.enhance.CellFence
import com.oplus.ocs.location.enhance.CellFencingRequest
import com.oplus.ocs.location.enhance.ICellFenceResultCallback
import com.oplus.ocs.location.enhance.ICellFenceStatusCallback
import com.galvonex.logsdk.YZJLog

suspend fun submitCellFence(
    cellInfoList: List<CellInfo>,
    manager: SystemGeofenceManager,
    context: Context,
    fenceId: String,
    resultCallback: ICellFenceResultCallback? = null,
    statusCallback: ICellFenceStatusCallback? = null
): Boolean {
    try {
        if (cellInfoList.isEmpty()) {
            YZJLog.error(
                "SignInTimeRangeManager#SystemGeofenceManager",
                "createCellFence: Cell 信息列表为空"
            )
            return false
        }

        if (!manager.initNetFencingClient(context)) {
            YZJLog.warn(
                "SignInTimeRangeManager#SystemGeofenceManager",
                "createCellFence: NetFencingClient 未初始化"
            )
            return false
        }

        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            YZJLog.error(
                "SignInTimeRangeManager#SystemGeofenceManager",
                "createCellFence: 缺少位置权限"
            )
            return false
        }

        val requestBuilder = CellFencingRequest.Builder()
        requestBuilder.setInitialTrigger(3)

        val cellFenceBuilder = CellFence.Builder()
        cellFenceBuilder.setCellInfos(cellInfoList)
        cellFenceBuilder.setDurationTime(-1L)
        // 30 * 1000 gives 30000 ms, so both the loitering delay and the notification
        // responsiveness below are 30 seconds.
        cellFenceBuilder.setLoiteringDelayMs(30 * 1000)
        cellFenceBuilder.setRequestId(fenceId)
        cellFenceBuilder.setNotificationResponsivenessMs(30 * 1000)
        cellFenceBuilder.setTransitionType(3)
        val cellFence = cellFenceBuilder.build()

        // The fence is recorded in the manager's list before submission, and the catch block below
        // does not remove it.
        manager.cellFences.add(cellFence)
        requestBuilder.addCellFence(cellFence)
        val request = requestBuilder.build()

        // fenceId.hashCode() serves as the request code, so the same id always maps to the same
        // code.
        val pendingIntent = manager.createBroadcastPendingIntentFor(
            context, "com.galvonex.checkin.CELL_FENCE_ACTION",
            CellGeofenceReceiver::class.java, fenceId.hashCode()
        )

        resultCallback?.let { manager.netFencingClient?.setCellFenceListener(it) }
        // The returned task is not awaited; without a statusCallback, a new
        // CellFenceExpiryCallback is used.
        manager.netFencingClient?.addCellFences(
            request,
            pendingIntent,
            statusCallback ?: CellFenceExpiryCallback()
        )

        YZJLog.debug(
            "SignInTimeRangeManager#SystemGeofenceManager",
            "createCellFence: Cell 围栏请求已提交，fenceId=$fenceId, cellCount=${cellInfoList.size}"
        )
        return true

    } catch (e: Exception) {
        YZJLog.errorWithThrowable(
            "SignInTimeRangeManager#SystemGeofenceManager",
            "createCellFence: 创建 Cell 围栏异常: ${e.message}", e
        )
        return false
    }
}
