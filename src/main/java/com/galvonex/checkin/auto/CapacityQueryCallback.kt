/*
 * Bridges a callback-style fence capability query into a coroutine by logging the reported value
 * and resuming the suspended caller with it, null included.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

internal class CapacityQueryCallback(
    private val continuation: CancellableContinuation<Int?>
) : (Int?) -> Unit {
    /**
     * 接受一个 Int? 参数
     * 无返回值
     */
    override fun invoke(it: Int?) {
        YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "✅ 围栏能力查询成功: $it")
        continuation.resume(it)
    }
}
