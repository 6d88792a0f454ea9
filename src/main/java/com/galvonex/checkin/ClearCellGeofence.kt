/*
 * Clears the cell fences held by the shared SystemGeofenceManager instance, after first running
 * the net fencing client setup on the main dispatcher. Any Exception from either step is logged
 * with its throwable and not rethrown.
 */
package com.galvonex.checkin

import android.content.Context
import com.galvonex.checkin.auto.SystemGeofenceManager
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 清除 Cell 围栏
 *
 * 在主线程初始化 NetFencingClient，然后清除 Cell 围栏。
 */
suspend fun clearCellGeofence(targetContext: Context) {
    try {
        // 在主线程初始化 NetFencingClient
        withContext(Dispatchers.Main) {
            initCellNetFencingClient(targetContext)
        }
        
        YZJLog.debug(SignInTimeRangeManager.getTag(), "clearCellGeofence: 开始清除 Cell 围栏")
        val systemGeofenceManager = SystemGeofenceManager.getInstance()

        systemGeofenceManager.clearCellFences(targetContext)

        YZJLog.debug(SignInTimeRangeManager.getTag(), "clearCellGeofence: Cell 围栏清除完成")
    } catch (e: Exception) {
        YZJLog.errorWithThrowable(SignInTimeRangeManager.getTag(), "clearCellGeofence: 清除 Cell 围栏时发生异常: ${e.message}", e)
    }
}
