/*
 * Handles a failed fence capability query by logging the exception and resuming the suspended
 * caller.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.base.task.OnFailureListener
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class CapacityQueryFailureListener(
    private val continuation: CancellableContinuation<Int?>
) : OnFailureListener {
    override fun onFailure(e: Exception) {
        YZJLog.warnWithThrowable("SignInTimeRangeManager#SystemGeofenceManager", "⚠️ 围栏能力查询失败: ${e.message}", e)
        // Resumes with null instead of the exception, so the coroutine sees failure as a missing
        // value.
        continuation.resume(null)
    }
}
