/*
 * Success handler for a fence deletion: each call adds one to the shared successCount and logs the
 * fence id, so several handlers can tally into one counter.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog
import kotlin.jvm.internal.Ref

class ClearWifiFenceCallback(
    private val successCount: Ref.IntRef,
    private val fenceId: String?
) : Function1<Void?, Unit> {
    override fun invoke(v: Void?) {
        successCount.element++
        YZJLog.debug(
            "SignInTimeRangeManager#SystemGeofenceManager",
            "✅ 从SDK删除围栏成功: $fenceId"
        )
    }
}
