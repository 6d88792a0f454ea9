/*
 * Handles a failed capacity query by logging a warning and resuming the waiting coroutine with
 * null.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.base.task.OnFailureListener
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetWifiFenceCapacityFailureListener(
    private val continuation: CancellableContinuation<Int?>
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        YZJLog.warnWithThrowable(
            "SignInTimeRangeManager#SystemGeofenceManager",
            "获取 WiFi 围栏能力失败: ${exception.message}",
            exception
        )
        // The result is null, as when the capacity callback itself delivers null, so callers get
        // the same value in both cases.
        continuation.resume(null)
    }
}
