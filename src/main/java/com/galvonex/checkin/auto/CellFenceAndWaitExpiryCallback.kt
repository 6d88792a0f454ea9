/*
 * Stateless singleton status callback for the create-and-wait path; it only logs the fence id it
 * receives.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.location.enhance.ICellFenceStatusCallback
import com.galvonex.logsdk.YZJLog

object CellFenceAndWaitExpiryCallback : ICellFenceStatusCallback {
    override fun onStatusChanged(fenceId: String?) {
        YZJLog.debug(
            "SignInTimeRangeManager#SystemGeofenceManager",
            "createCellFenceAndWait: Cell 围栏过期: fenceId=$fenceId"
        )
    }
}
