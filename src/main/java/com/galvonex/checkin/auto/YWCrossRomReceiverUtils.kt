package com.galvonex.checkin.auto

import android.content.Context
import com.galvonex.logsdk.YZJLog

/**
 * Stops the wake-up alarm of the automatic check-in, whatever ROM the device runs.
 */
object YWCrossRomReceiverUtils {
    private const val TAG = "YWCrossRomReceiverUtils"

    fun stopAlarm(context: Context) {
        AlarmWakeUpReceiver.cancelAlarms(context)
        YZJLog.infoWithTag(TAG, "stopAlarm: 定时器已取消")
    }
}
