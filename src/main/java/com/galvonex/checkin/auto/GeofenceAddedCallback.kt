/*
 * Runs after the low-power geofences are added. It logs the OCS fence count, records the fence
 * points on the manager, then notifies status using the first point's locId.
 */
package com.galvonex.checkin.auto

import android.content.Context
import com.oplus.ocs.location.Geofence
import com.galvonex.checkin.data.GeofencePoint
import com.galvonex.logsdk.YZJLog

internal class GeofenceAddedCallback(
    private val ocsGeofenceList: List<Geofence>,
    private val manager: SystemGeofenceManager,
    private val context: Context,
    private val geofenceList: List<GeofencePoint>
) : (Void?) -> Unit {
    override fun invoke(it: Void?) {
        YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "✅ 成功添加 ${ocsGeofenceList.size} 个欧加低功耗围栏")

        manager.addGeofencePoints(context, geofenceList)
        // Guards the index access, so an empty point list sends no status notification.
        if (geofenceList.isNotEmpty()) {
            manager.notifyStatus(context, geofenceList[0].locId)
        }

        // Counts points rather than OCS fences; with two fences per point, 3 points match the 6
        // fences logged above.
        YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "共设置了 ${geofenceList.size} 个围栏点（每个点2个围栏：小圈+大圈）")
        YZJLog.debug("SignInTimeRangeManager#SystemGeofenceManager", "============================================")
    }
}
