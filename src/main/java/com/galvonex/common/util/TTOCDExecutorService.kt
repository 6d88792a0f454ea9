/*
 * Wraps an OCD executor so that its before- and after-execute hooks write debug lines tagged
 * "ocdThread" when a queue is busy. Both hooks call super first and then hand a message to
 * logBusyQueue, which decides whether to log. beforeExecute also installs a handler on sourceQueue
 * that logs uncaught exceptions.
 */
package com.galvonex.common.util

import com.oplus.ocd.DispatchQueue
import com.oplus.ocd.OCDExecutorService
import com.oplus.ocd.QueueAttr
import com.oplus.ocd.SourceQueue
import com.alnedex.im.router.log.LogRouteManager

class TTOCDExecutorService(name: String, attr: QueueAttr, queue: DispatchQueue?) :
    OCDExecutorService(name, attr, queue) {

    // Only logs once the queue has more than two waiting tasks.
    private fun logBusyQueue(queue: SourceQueue?, message: String) {
        // A null queue counts as zero pending tasks, so nothing is logged for it; three pending
        // tasks log, two do not.
        val readWorkSize = queue?.countPending() ?: 0
        if (readWorkSize > 2) {
            LogRouteManager.getLogService().debug("ocdThread", message)
        }
    }

    override fun afterExecute(runnable: Runnable?, e: Throwable?) {
        super.afterExecute(runnable, e)
        // Kotlin builds the message before the call, so the string is assembled even when the
        // count check then drops it.
        logBusyQueue(
            sourceQueue,
            "afterExecute name: ${sourceQueue?.name}, " +
                "count: ${sourceQueue?.pendingCount}, " +
                "readWorkSize: ${sourceQueue?.countPending()}, " +
                "s: $sourceQueue"
        )
    }

    override fun beforeExecute(queue: SourceQueue?, runnable: Runnable?) {
        super.beforeExecute(queue, runnable)
        logBusyQueue(
            queue,
            "beforeExecute " +
                "count: ${queue?.pendingCount}, " +
                "readWorkSize: ${queue?.countPending()}, " +
                "s: $queue"
        )
        // A new handler is installed before every task and replaces the previous one. It logs
        // every uncaught exception, however many tasks are pending.
        sourceQueue.setUncaughtExceptionHandler(object : Thread.UncaughtExceptionHandler {
            override fun uncaughtException(t: Thread, e: Throwable) {
                LogRouteManager.getLogService().debug(
                    "ocdThread",
                    "uncaughtException name: $queue, t: ${t.name}, e: $e")
            }
        })
    }
}
