/*
 * Runs a batch of one-off chores in order: it updates contact remarks, refetches panel apps when
 * no apps are stored locally and the network is up, then runs the app-id lookup inline. It returns
 * true no matter what the steps yield.
 */
package com.alnedex.im.app.timetask

import com.melvenix.android.dao.XTAppChooseDaoHelper
import com.melvenix.android.util.AppOperationsUtil
import com.galvonex.common.util.NetworkUtils
import com.galvonex.contact.status.ContactRemarksManager

class AllOneTimeTasks: BaseTask() {
    override fun run(): Boolean {
        ContactRemarksManager.updateRemarks(0L,0L)
        val networkId = ""
        val countApps = XTAppChooseDaoHelper(networkId).countApps()
        if (countApps == 0 && NetworkUtils.isNetworkAvailable()) {
            AppOperationsUtil.refreshUserPanelApps(networkId)
        }
        // This task is run directly here rather than scheduled, so its interval plays no part.
        GetCreateTaskAppIdTask().run()
        return true
    }
}
