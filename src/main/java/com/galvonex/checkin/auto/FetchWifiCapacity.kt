/*
 * Wraps the fencing client's asynchronous capacity query in a suspending call that returns the
 * capacity. It returns null when there is no client, when the query reports failure, or when an
 * exception is thrown.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.base.task.OnFailureListener
import com.oplus.ocs.base.task.OnSuccessListener
import com.galvonex.logsdk.YZJLog
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 获取系统 WiFi 围栏能力
 */
internal suspend fun AlarmWakeUpTestActivity.fetchWifiCapacity(): Int? {
    return try {
        // With no client the function returns null at once, without suspending.
        val task = netFencingClient?.getIdFenceCapacity() ?: return null
        suspendCancellableCoroutine { continuation ->
            task.e(OnSuccessListener { capacity ->
                continuation.resume(capacity)
            })
                .c(OnFailureListener { e ->
                    YZJLog.warnWithThrowable(
                        "SignInTimeRangeManager#AlarmWakeUpTestActivity",
                        "获取 WiFi 围栏能力失败: ${e.message}",
                        e
                    )
                    // Resuming with null makes a failed query look the same to callers as a
                    // missing client.
                    continuation.resume(null)
                })
        }
    } catch (e: Exception) {
        // Exceptions thrown while building the query are logged as errors; listener failures are
        // only warnings.
        YZJLog.errorWithThrowable(
            "SignInTimeRangeManager#AlarmWakeUpTestActivity",
            "获取 WiFi 围栏能力失败: ${e.message}",
            e
        )
        null
    }
}
