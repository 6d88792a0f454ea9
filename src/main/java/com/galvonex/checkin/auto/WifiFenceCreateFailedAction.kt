/*
 * Runnable posted by CreateWifiFenceResultCallback to report a failed fence creation. It logs the
 * fenceId and errorCode and resumes the shared continuation with false, but only if it wins the
 * hasResumed compareAndSet against CreateWifiFenceAndWaitConfirm.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation

/*************************
 * 类名: WifiFenceCreateFailedAction
 * 类描述: WiFi 围栏创建失败的 Action
 * 功能说明: 恢复协程并返回 false
 ***************************/
internal class WifiFenceCreateFailedAction(
    private val hasResumed: AtomicBoolean,
    private val fenceId: String,
    private val errorCode: Int,
    private val continuation: CancellableContinuation<Boolean>
) : Runnable {
    override fun run() {
        // Losing the race means the confirm step already resumed with true, and this failure is
        // dropped without a log.
        if (hasResumed.compareAndSet(false, true)) {
            YZJLog.error(
                "SignInTimeRangeManager#SystemGeofenceManager",
                "createWifiFenceAndWait: ❌ WiFi围栏创建失败，fenceId=$fenceId" +
                        ", errorCode=$errorCode"
            )
            continuation.resumeWith(Result.success(false))
        }
    }
}
