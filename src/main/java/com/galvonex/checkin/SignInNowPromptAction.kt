package com.galvonex.checkin

import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.logsdk.YZJLog

/**
 * 点击“立即打卡”按钮的处理逻辑。
 */
internal fun signInNowPromptAction(
    isAutoSign: Boolean,
    hasHandled: BooleanArray,
    onResult: (SignInTimeRangeManager.FailureDialogResult) -> Unit
): () -> Unit = {
    YZJLog.debug(SignInTimeRangeManager.getTag(), "showSignInFailurePrompt: 用户点击立即打卡")
    SensorsManager.FastCheckInError.trackFastCheckInError("立即打卡", if (isAutoSign) "自动打卡" else "极速打卡")
    SignInTimeRangeManager.handleFailureDialogResult(hasHandled, onResult, SignInTimeRangeManager.FailureDialogResult.CLICK_SIGN_IN)
}
