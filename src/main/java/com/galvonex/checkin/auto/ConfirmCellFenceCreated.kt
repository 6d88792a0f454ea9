/*
 * Settles the create-and-wait flow as a success after a short pause, unless a failure has already
 * claimed the continuation.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

suspend fun confirmCellFenceCreated(
    hasResumed: AtomicBoolean,
    fenceId: String,
    continuation: CancellableContinuation<Boolean>
) {
    // This 100 ms wait gives an early non-zero error result time to claim hasResumed first.
    delay(100)
    // If CellFenceErrorRunnable has already set the flag, this returns without resuming.
    if (hasResumed.compareAndSet(false, true)) {
        YZJLog.debug(
            "SignInTimeRangeManager#SystemGeofenceManager",
            "createCellFenceAndWait: ✅ Cell围栏创建成功（2秒内未收到失败回调），fenceId=$fenceId"
        )
        continuation.resume(true)
    }
}
