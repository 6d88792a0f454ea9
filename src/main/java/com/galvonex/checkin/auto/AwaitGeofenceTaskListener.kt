/*
 * Bridges a task listener to a coroutine: it resumes a Boolean continuation with the value that
 * task.j() returns.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.base.task.OnCompleteListener
import com.oplus.ocs.base.task.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 地理围栏任务完成监听器
 * 用于异步获取围栏任务是否成功
 */
class AwaitGeofenceTaskListener<TResult>(
    private val continuation: CancellableContinuation<Boolean>
) : OnCompleteListener<TResult> {
    override fun a(task: Task<TResult>) {
        // Once the waiting coroutine has been cancelled, nothing reads the result, so the listener
        // leaves the continuation alone.
        if (continuation.isCancelled) return
        continuation.resume(task.j())
    }
}
