/*
 * Builds the callback that turns the user's choice in the sign-in failure dialog into an action.
 * The choices are to open manual sign-in, to record the no-remind choice (either through a network
 * request or by marking the current time range), or to only log on dismiss. The activity, manager
 * and outTrackId are captured when the callback is built and used later, each time it is invoked.
 */
package com.galvonex.checkin

import android.app.Activity
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.SignInRemindRequest

/**
 * 处理签到失败弹窗结果的回调。
 */
internal fun failureDialogHandler(
    manager: SignInTimeRangeManager,
    activity: Activity,
    outTrackId: String
): (SignInTimeRangeManager.FailureDialogResult) -> Unit {
    return { dialogResult ->
        when (dialogResult) {
            SignInTimeRangeManager.FailureDialogResult.CLICK_SIGN_IN -> {
                YZJLog.debug(SignInTimeRangeManager.getTag(), "showFailureDialog: 用户选择立即打卡，跳转手动打卡页面")
                // The activity captured at build time is the one used to open the manual sign-in
                // page, so the callback keeps that reference for as long as it is held.
                manager.navigateToManualSignInPage(activity)
            }

            SignInTimeRangeManager.FailureDialogResult.CLICK_DISABLE -> {
                YZJLog.debug(SignInTimeRangeManager.getTag(), "showFailureDialog: 用户点击不在提醒按钮，标记为不再快速打卡")
                // Exactly one of two paths runs: a non-empty outTrackId sends the choice through
                // an enqueued SignInRemindRequest, while an empty one ("") falls to
                // markCurrentTimeRangeNoRetry on the manager.
                if (outTrackId.isNullOrEmpty().not()) {
                    YZJLog.debug(SignInTimeRangeManager.getTag(), "showFailureDialog: 有outTrackId，调用提醒接口")
                    val signInRemindRequest = SignInRemindRequest()
                    signInRemindRequest.outTrackId = outTrackId
                    NetManager.getInstance().enqueue(signInRemindRequest)
                } else {
                    YZJLog.debug(SignInTimeRangeManager.getTag(), "showFailureDialog: 没有outTrackId，标记当前时间段打卡为无需再次发起")
                    manager.markCurrentTimeRangeNoRetry()
                }
            }

            // Dismissing only logs, and nothing is sent or marked for the current time range,
            // unlike CLICK_DISABLE.
            SignInTimeRangeManager.FailureDialogResult.DISMISS -> {
                YZJLog.debug(SignInTimeRangeManager.getTag(), "showFailureDialog: 用户关闭弹框（点击X、上滑或返回键），不标记为不再快速打卡")
            }
        }
    }
}
