/*
 * Singleton status callback passed to addWifiFences by the wait-registration path. It keeps no
 * state and logs each status change as a fence expiry with its fenceId.
 */
package com.galvonex.checkin.auto

import com.oplus.ocs.location.enhance.IWifiFenceStatusCallback
import com.galvonex.logsdk.YZJLog

/*************************
 * 类名: CreateWifiFenceAndWaitStatusCallback
 * 类描述: 为 createWifiFenceAndWait 提供状态回调
 * 功能说明: 当 WiFi 围栏过期时，输出日志
 ***************************/
internal object CreateWifiFenceAndWaitStatusCallback  : IWifiFenceStatusCallback {
    override fun onStatusChanged(fenceId: String) {
        YZJLog.debug(
            "SignInTimeRangeManager#SystemGeofenceManager",
            "createWifiFenceAndWait: WiFi 围栏过期: fenceId=$fenceId"
        )
    }
}
