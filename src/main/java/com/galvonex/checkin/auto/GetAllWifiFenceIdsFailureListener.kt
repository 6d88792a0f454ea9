/*
 * Handles a failed WiFi fence-id query by logging a warning and resuming the waiting coroutine
 * with an empty list.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.base.task.OnFailureListener
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetAllWifiFenceIdsFailureListener(
    private val continuation: CancellableContinuation<List<String>>
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        YZJLog.warnWithThrowable("SignInTimeRangeManager#SystemGeofenceManager", "获取 WiFi 围栏列表失败: ${exception.message}", exception)
        // The exception is not rethrown, so the caller sees the same result as for zero fences.
        continuation.resume(emptyList())
    }
}
