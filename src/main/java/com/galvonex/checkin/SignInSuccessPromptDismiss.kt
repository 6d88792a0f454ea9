/*
 * Dismiss callback for the success dialog, which only logs the user's click.
 */
package com.galvonex.checkin

import com.galvonex.logsdk.YZJLog

/** 打卡成功弹框中用户点击“我知道了”时的回调。 */
internal object SignInSuccessPromptDismiss : () -> Unit {
    override fun invoke() {
        YZJLog.debug(SignInTimeRangeManager.TAG, "showSignInSuccessPrompt: 用户点击我知道了")
    }
}
