/*
 * Logs a warning that names the fence id each time it is invoked and ignores the throwable. Its
 * (Throwable?) -> Unit shape matches a coroutine cancellation handler.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog

class CellFenceCancelHandler(
    private val fenceId: String,
) : Function1<Throwable?, Unit> {
    override fun invoke(e: Throwable?) {
        YZJLog.warn(
            "SignInTimeRangeManager#SystemGeofenceManager",
            "createCellFenceAndWait: Cell围栏创建被取消，fenceId=$fenceId"
        )
    }
}
