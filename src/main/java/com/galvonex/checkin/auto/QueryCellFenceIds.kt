/*
 * Turns the fencing client's callback task into a suspending call that yields cell fence IDs, or
 * null on failure.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun AlarmWakeUpTestActivity.queryCellFenceIds(): List<String>? = try {
    // A null client skips the task entirely, so the result is null.
    netFencingClient?.getAllCellFenceIds()?.let { task ->
        suspendCancellableCoroutine<List<String>?> { cont ->
            task.e { ids ->
                cont.resume(ids)
            }.c {
                YZJLog.warnWithThrowable("SignInTimeRangeManager#AlarmWakeUpTestActivity", "获取 Cell 围栏列表失败: ${it.message}", it)
                // The failure path resumes with null rather than throwing.
                cont.resume(null)
            }
        }
    }
} catch (e: Exception) {
    YZJLog.errorWithThrowable("SignInTimeRangeManager#AlarmWakeUpTestActivity", "获取 Cell 围栏列表失败: ${e.message}", e)
    null
}
