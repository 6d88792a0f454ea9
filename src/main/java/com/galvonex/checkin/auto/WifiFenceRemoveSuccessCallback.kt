/*
 * Handles successful WiFi fence removal by logging only how many IDs were removed, ignoring the
 * Void result.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog

internal class WifiFenceRemoveSuccessCallback(private val fenceIdsToRemove: List<String>) :
    (Void?) -> Unit {

    override fun invoke(p1: Void?) {
        YZJLog.error("SignInTimeRangeManager#SystemGeofenceManager","uploadWifiInfoAfterCheckIn: ✅ 成功移除 ${fenceIdsToRemove.size} 个WiFi围栏")
    }

}
