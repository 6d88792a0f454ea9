package com.alnedex.im.router.app

import com.alibaba.android.arouter.facade.template.IProvider

interface IAppReminderService: IProvider {
    fun setReminderEnabled(enabled: Boolean)
    /**
     * id and content are non-null, unlike most parameters in these router interfaces.
     */
    fun addReminder(id: String, content: String)
    fun clearReminders()
    /**
     * Asks the server again for the newest reminder, or clears the shown one when reminders are
     * off.
     */
    fun refreshReminders()
}
