/*
 * Shows the sign-in success dialog on the current activity, or saves it as pending when there is
 * no top activity or the current activity is unsuitable. The displayed time is the formatted API
 * time, or hourMinute when the API time is missing.
 */
package com.galvonex.checkin

import android.app.Activity

import com.galvonex.checkin.widget.QuickSignInDialog
import com.galvonex.core.YzjFoundationEnv
import com.galvonex.logsdk.YZJLog

/**
 * 显示打卡成功提示
 * @param isAutoCheckIn 是否是自动打卡
 * @param address 打卡地址
 * @param signInTime API返回的打卡时间字符串
 */
internal fun SignInTimeRangeManager.runSignInSuccessPrompt(
        isAutoCheckIn: Boolean,
        address: String,
        signInTime: String?
) {
    YZJLog.debug(SignInTimeRangeManager.TAG, "showSignInSuccessPrompt: 显示打卡成功弹框，isAutoCheckIn=$isAutoCheckIn")

    try {

        val homeActivity = YzjFoundationEnv.getTopActivity()

        // With no top activity, the prompt is stored as pending and nothing is shown.
        if (homeActivity == null) {

            YZJLog.debug(
                SignInTimeRangeManager.TAG,
                "showSignInSuccessPrompt: HomeMainActivity不在，等待resume时再弹出弹框"
            )
            savePendingSuccessDialog(address, signInTime, isAutoCheckIn)
            return
        }

        // The top activity is only checked for presence, and the dialog is attached to the current
        // activity, which is looked up separately.
        val currentActivity: Activity? = YzjFoundationEnv.getCurrentActivity()
        if (currentActivity != null && SignInTimeRangeManager.isActivitySuitableForDialog(currentActivity)) {
            // A null or empty signInTime, for example "", falls back to hourMinute.
            val currentTime = if (!signInTime.isNullOrEmpty()) {
                formatApiTime(signInTime)
            } else {
                hourMinute
            }

            YZJLog.debug(SignInTimeRangeManager.TAG, "showSignInSuccessPrompt: 显示时间=$currentTime, API时间=$signInTime, isAutoCheckIn=$isAutoCheckIn")

            QuickSignInDialog.getInstance().showSuccessDialog(
                    currentActivity,
                    currentTime,
                    address,
                    isAutoCheckIn,
                    SignInSuccessPromptDismiss
            )
        } else {

            YZJLog.debug(
                SignInTimeRangeManager.TAG,
                "showSignInSuccessPrompt: 当前Activity不适合显示弹框，保存成功信息等待合适时机显示"
            )
            // Stored the same way as when there is no top activity.
            savePendingSuccessDialog(address, signInTime, isAutoCheckIn)
        }
    } catch (e: Exception) {

        // An exception is only logged, without its throwable, and the prompt is not saved as
        // pending.
        YZJLog.error(SignInTimeRangeManager.TAG, "showSignInSuccessPrompt: 显示成功提示时发生异常:${e.message}")
    }
}
