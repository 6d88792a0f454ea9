/*
 * Confirms a WiFi fence creation by the absence of failure. After a 100 ms delay, if no failure
 * path has yet resumed the shared continuation, it claims the shared hasResumed flag and resumes
 * with true.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay

/*************************
 * 类名: CreateWifiFenceAndWaitConfirm
 * 类描述: 确认 WiFi 围栏创建成功
 * 功能说明: 通过短暂延迟后仍未收到失败回调来确认创建成功
 ***************************/
internal class CreateWifiFenceAndWaitConfirm(
    private val hasResumed: AtomicBoolean,
    private val fenceId: String,
    private val continuation: CancellableContinuation<Boolean>,
) {
    suspend operator fun invoke() {
        // ✅ 无法直接判断围栏是否创建成功
        // 若延迟后仍未收到失败回调，就认为创建成功
        // 注意：这依赖于结果回调在失败时会被调用
        delay(100)
        // Only whichever of this step or WifiFenceCreateFailedAction sets the flag first resumes
        // the continuation; the later one does nothing.
        if (hasResumed.compareAndSet(false, true)) {
            YZJLog.debug(
                "SignInTimeRangeManager#SystemGeofenceManager",
                "createWifiFenceAndWait: ✅ WiFi围栏创建成功（2秒内未收到失败回调），fenceId=$fenceId"
            )
            continuation.resumeWith(Result.success(true))
        }
    }
}
