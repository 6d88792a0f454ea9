package com.alnedex.im.router.app

import com.alibaba.android.arouter.facade.template.IProvider

interface IAppReminderService: IProvider {
    fun setReminderEnabled(enabled: Boolean)
    /**
     * id and content are non-null, unlike most parameters in these router interfaces.
     */
    fun addReminder(id: String, content: String)
    fun clearReminders()
}
