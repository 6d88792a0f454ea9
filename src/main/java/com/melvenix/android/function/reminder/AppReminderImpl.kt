/*
 * Routes reminder calls from the core app to ReminderDialogHelper, UserPrefs and
 * ChatReminderHelper. Adding and clearing both go through showReminderForMessage, and refreshing
 * uses refreshOnResume.
 */
package com.melvenix.android.function.reminder

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.ui.controller.ReminderDialogHelper
import com.alnedex.im.router.app.IAppReminderService
import com.galvonex.im.events.ReminderChangeEvent

import org.greenrobot.eventbus.EventBus

@Route(name = "AppReminder接口", path = "/app/reminder")
class AppReminderImpl : IAppReminderService {

    override fun init(context: Context?) {

    }

    override fun addReminder(msgEditContent: String, msgId: String) {

        ReminderDialogHelper.showReminderForMessage(msgEditContent, msgId)
    }

    override fun clearReminders() {
        ReminderDialogHelper.showReminderForMessage("", "");
    }

    override fun refreshReminders() {
        ReminderDialogHelper.refreshOnResume()
    }

    /**
     * Persists the flag first, then updates ChatReminderHelper's cached copy, which otherwise
     * keeps the previously read value. After that it refreshes the dialog and posts
     * ReminderChangeEvent for listeners.
     */
    override fun setReminderEnabled(b: Boolean) {
        UserPrefs.setEnableReminder(b)
        ChatReminderHelper.setEnabled(b)
        ReminderDialogHelper.refreshOnResume()
        EventBus.getDefault().post(ReminderChangeEvent())

    }

}
