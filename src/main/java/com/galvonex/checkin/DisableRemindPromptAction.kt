package com.galvonex.checkin

import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.logsdk.YZJLog

/**
 * 点击“本次不再提醒”按钮的处理逻辑。
 */
internal fun disableRemindPromptAction(
    isAutoSign: Boolean,
    hasHandled: BooleanArray,
    onResult: (SignInTimeRangeManager.FailureDialogResult) -> Unit
): () -> Unit = {
    YZJLog.debug(SignInTimeRangeManager.getTag(), "showSignInFailurePrompt: 用户点击本次不在提醒")
    SensorsManager.FastCheckInError.trackFastCheckInError("本次不在提醒", if (isAutoSign) "自动打卡" else "极速打卡")
    SignInTimeRangeManager.handleFailureDialogResult(hasHandled, onResult, SignInTimeRangeManager.FailureDialogResult.CLICK_DISABLE)
}
