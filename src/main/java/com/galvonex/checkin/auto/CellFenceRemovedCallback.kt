/*
 * Logs success after Cell fences are removed, reporting the size of the id list it was given.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog

/**
 * 移除 Cell 围栏成功回调
 */
internal class CellFenceRemovedCallback(
    private val fenceIdsToRemove: List<String>
) : (Void?) -> Unit {
    override fun invoke(it: Void?) {
        YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "uploadCellInfoAfterCheckIn: ✅ 成功移除 ${fenceIdsToRemove.size} 个Cell围栏")
    }
}
