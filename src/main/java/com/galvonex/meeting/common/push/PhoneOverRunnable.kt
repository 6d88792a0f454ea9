/*
 * When a voice call ends, runs the parent runnable's work first, then cancels the given
 * notification id through both MeetingHelper and YzjNotification.
 */
package com.galvonex.meeting.common.push

import android.content.Intent
import com.melvenix.android.ui.notification.YzjNotification
import com.galvonex.meeting.common.helper.MeetingHelper

/**
 * description ：语音通话结束业务
 */
class PhoneOverRunnable(intent: Intent?, private val notificationId: Int) : NotificationRunnable(intent) {
    override fun run() {
        super.run()
        // 语音通话结束，关闭对应的通知ID
        MeetingHelper.getInstance().cancelNotification(notificationId)
        YzjNotification.getInstance().cancelNotification(notificationId)
    }

    companion object
}
