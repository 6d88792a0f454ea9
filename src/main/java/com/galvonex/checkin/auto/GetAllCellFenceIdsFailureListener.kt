/*
 * Handles a failed Cell fence-id query by logging a warning and resuming the waiting coroutine
 * with an empty list.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.base.task.OnFailureListener
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class GetAllCellFenceIdsFailureListener(
    private val continuation: CancellableContinuation<List<String>>
) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        YZJLog.warnWithThrowable(
            "SignInTimeRangeManager#SystemGeofenceManager",
            "获取 Cell 围栏列表失败: ${exception.message}",
            exception
        )
        // Resuming normally instead of with the exception means the caller continues as though no
        // Cell fences exist.
        continuation.resume(emptyList())
    }
}
