/*
 * Registers the given result listener on the manager's net fencing client, then submits the cell
 * fence request with the shared singleton status callback.
 */
package com.galvonex.checkin.auto

import android.app.PendingIntent
import com.oplus.ocs.base.task.Task
import com.oplus.ocs.location.enhance.CellFencingRequest
import com.oplus.ocs.location.enhance.ICellFenceResultCallback

suspend fun addCellFenceRequest(
    manager: SystemGeofenceManager,
    resultCallback: ICellFenceResultCallback,
    cellFencingRequest: CellFencingRequest,
    pendingIntent: PendingIntent,
): Task<Void>? {
    manager.netFencingClient?.setCellFenceListener(resultCallback)
    // The listener is set before the submit so that it is already in place for this request; if
    // the client is null, both calls are skipped and null is returned.
    return manager.netFencingClient?.addCellFences(
        cellFencingRequest,
        pendingIntent,
        CellFenceAndWaitExpiryCallback
    )
}
