/*
 * Function-typed handler taking a nullable Throwable, used when a WiFi fence creation is
 * cancelled; it ignores the throwable and logs a warning naming the fenceId.
 */
package com.galvonex.checkin.auto

import com.galvonex.logsdk.YZJLog

/*************************
 * 类名: CreateWifiFenceCancelHandler
 * 类描述: WiFi 围栏创建被取消时的处理
 * 功能说明: 输出警告日志
 ***************************/
internal class CreateWifiFenceCancelHandler(
    private val fenceId: String
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        YZJLog.warn(
            "SignInTimeRangeManager#SystemGeofenceManager",
            "createWifiFenceAndWait: WiFi围栏创建被取消，fenceId=$fenceId"
        )
    }
}
