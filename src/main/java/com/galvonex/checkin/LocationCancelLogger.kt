/*
 * Logs a fixed cancellation warning whenever invoked; the cause argument is never read.
 */
package com.galvonex.checkin

import com.galvonex.logsdk.YZJLog

/**
 * 定位请求取消日志处理器
 */
internal object LocationCancelLogger : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        YZJLog.warn(SignInTimeRangeManager.getTag(), "getLocationInfoSync: 定位请求被取消")
    }
}
