/*
 * WiFi counterpart of the cell status callback; it logs each fence id it receives at debug level.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.location.enhance.IWifiFenceStatusCallback
import com.galvonex.logsdk.YZJLog

class WifiFenceExpiryCallback : IWifiFenceStatusCallback {
    override fun onStatusChanged(fenceId: String?) {
        YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "WiFi 围栏过期: fenceId=$fenceId")
    }
}
