/*
 * Stateless status callback that logs each fence id it receives at debug level.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.location.enhance.ICellFenceStatusCallback
import com.galvonex.logsdk.YZJLog

class CellFenceExpiryCallback : ICellFenceStatusCallback {
    override fun onStatusChanged(fenceId: String?) {
        YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "Cell 围栏过期: fenceId=$fenceId")
    }
}
