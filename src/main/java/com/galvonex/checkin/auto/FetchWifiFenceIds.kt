/*
 * Wraps the fencing client's asynchronous request for all WiFi fence IDs in a suspending call that
 * returns the ID list. It returns null when there is no client, when the request reports failure,
 * or when an exception is thrown.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.base.task.OnFailureListener
import com.oplus.ocs.base.task.OnSuccessListener
import com.galvonex.logsdk.YZJLog
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * 获取所有 WiFi 围栏 ID 列表
 */
internal suspend fun AlarmWakeUpTestActivity.fetchWifiFenceIds(): List<String>? {
    return try {
        // With no client the function returns null at once, without suspending.
        val task = netFencingClient?.getAllWifiFenceIds() ?: return null
        suspendCancellableCoroutine { continuation ->
            task.e(OnSuccessListener { ids ->
                continuation.resume(ids)
            })
                .c(OnFailureListener { e ->
                    YZJLog.warnWithThrowable(
                        "SignInTimeRangeManager#AlarmWakeUpTestActivity",
                        "获取 WiFi 围栏列表失败: ${e.message}",
                        e
                    )
                    // Callers cannot tell this failure apart from a missing client, because both
                    // give null.
                    continuation.resume(null)
                })
        }
    } catch (e: Exception) {
        // Exceptions thrown while building the request are logged as errors; listener failures are
        // only warnings.
        YZJLog.errorWithThrowable(
            "SignInTimeRangeManager#AlarmWakeUpTestActivity",
            "获取 WiFi 围栏列表失败: ${e.message}",
            e
        )
        null
    }
}
