package com.galvonex.checkin

import com.galvonex.logsdk.YZJLog

/**
 * 待定结果成功弹窗的回调：用户点击“我知道了”。
 */
internal val pendingSuccessDialogAck: () -> Unit = {
    YZJLog.debug(SignInTimeRangeManager.getTag(), "showPendingSuccessDialog: 用户点击我知道了")
}
