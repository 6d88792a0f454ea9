/*
 * Keeps one shared coroutine scope on a supervisor job, so one failing child does not cancel the
 * others.
 */
package com.alnedex.assistant.core

import com.galvonex.concurrent.OCDDispatchers
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

object AssistantScope {
    @Volatile
    private var supervisorJob: CompletableJob = SupervisorJob()

    @Volatile
    var scope = CoroutineScope(supervisorJob + OCDDispatchers.defaultDispatcher)
        private set

    /**
     * Cancels every coroutine in the old scope, then installs a fresh job and scope; anyone still
     * holding the old scope holds a cancelled one.
     */
    fun reset() {
        supervisorJob.cancel()
        supervisorJob = SupervisorJob()
        scope = CoroutineScope(supervisorJob + OCDDispatchers.defaultDispatcher)
    }
}
