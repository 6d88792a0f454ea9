/*
 * Registers a result listener on the manager's netFencingClient and submits the given fence
 * request with its PendingIntent, returning the client's Task for that submission.
 */
package com.galvonex.checkin.auto

import android.app.PendingIntent
import com.oplus.ocs.base.task.Task
import com.oplus.ocs.location.enhance.IWifiFenceResultCallback
import com.oplus.ocs.location.enhance.WifiFencingRequest

/*************************
 * 类名: CreateWifiFenceAndWaitRegistration
 * 类描述: 注册 WiFi 围栏到 NetFencingClient
 * 功能说明: 注册结果回调并添加 WiFi 围栏
 ***************************/
internal class CreateWifiFenceAndWaitRegistration(
    private val manager: SystemGeofenceManager,
    private val resultCallback: IWifiFenceResultCallback,
    private val wifiFencingRequest: WifiFencingRequest,
    private val pendingIntent: PendingIntent?
) {
    operator fun invoke(): Task<Void>? {
        // If netFencingClient is null, both calls are skipped and invoke returns null instead of a
        // Task.
        manager.netFencingClient?.setWifiFenceListener(resultCallback)

        // Status changes go to the shared CreateWifiFenceAndWaitStatusCallback object, which only
        // logs them.
        return manager.netFencingClient?.addWifiFences(
            wifiFencingRequest,
            pendingIntent,
            CreateWifiFenceAndWaitStatusCallback
        )
    }

}
