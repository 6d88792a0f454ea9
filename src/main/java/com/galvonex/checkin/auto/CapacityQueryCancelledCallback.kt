/*
 * Logs a warning when the capability query is cancelled; the throwable is ignored.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog

internal object CapacityQueryCancelledCallback : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        YZJLog.warn("SignInTimeRangeManager#SystemGeofenceManager", "围栏能力查询被取消")
    }
}
