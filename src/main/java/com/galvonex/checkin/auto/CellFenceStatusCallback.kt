/*
 * Logs cell fence expiry as an error, then, on the main thread in the activity's scope, appends a
 * log line and refreshes the activity's cell fence status display.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.location.enhance.ICellFenceStatusCallback
import com.galvonex.logsdk.YZJLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CellFenceStatusCallback internal constructor(private val activity: AlarmWakeUpTestActivity) :
    ICellFenceStatusCallback {
    override fun onStatusChanged(fenceId: String?) {
        YZJLog.error("SignInTimeRangeManager#AlarmWakeUpTestActivity", "Cell 围栏过期: fenceId=$fenceId")
        // Launching on Dispatchers.Main keeps the log append and status refresh on the UI thread;
        // they may run after onStatusChanged returns.
        activity.scope.launch(Dispatchers.Main) {
            activity.appendLog("[Cell围栏] ⏰ 围栏已过期: ID=$fenceId")
            activity.updateCellFenceStatus()
        }
    }
}
