package com.galvonex.checkin

import com.galvonex.logsdk.YZJLog

/**
 * 关闭弹框但未点击按钮的处理逻辑。
 */
internal fun dismissPromptAction(
    hasHandled: BooleanArray,
    onResult: (SignInTimeRangeManager.FailureDialogResult) -> Unit
): () -> Unit = {
    YZJLog.debug(SignInTimeRangeManager.getTag(), "showSignInFailurePrompt: 用户关闭弹框（未点击按钮），不标记为不再快速打卡")
    SignInTimeRangeManager.handleFailureDialogResult(hasHandled, onResult, SignInTimeRangeManager.FailureDialogResult.DISMISS)
}
