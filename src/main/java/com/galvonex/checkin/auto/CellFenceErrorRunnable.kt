/*
 * Reports a failed cell fence creation by resuming the waiting continuation with false, using a
 * flag it shares with the success confirmation.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.CancellableContinuation
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume

class CellFenceErrorRunnable(
    private val hasResumed: AtomicBoolean,
    private val fenceId: String?,
    private val errorCode: Int,
    private val continuation: CancellableContinuation<Boolean>
) : Runnable {
    override fun run() {
        // compareAndSet lets only the first of this runnable and confirmCellFenceCreated resume
        // the continuation, because resuming it a second time throws IllegalStateException.
        if (hasResumed.compareAndSet(false, true)) {
            YZJLog.error(
                "SignInTimeRangeManager#SystemGeofenceManager",
                "createCellFenceAndWait: ❌ Cell围栏创建失败，fenceId=$fenceId, errorCode=$errorCode"
            )
            continuation.resume(false)
        }
    }
}
