/*
 * Every 12 hours, fetches user status changes made since the stored update time and passes them to
 * UserStatusChangeUtils. That helper also saves the new update time, so the next run asks only for
 * later changes. A null or failed response returns false and leaves the stored time unchanged.
 */
package com.alnedex.im.app.timetask

import com.melvenix.android.data.prefs.UserPrefs
import com.alnedex.im.app.utils.netdata.UserStatusChangeUtils
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.GetUserStatusChangeRequest

class GetUserStatusChangeTask: BaseTask() {
    override val interval: Long
        get() =  12 * 60 * 60 * 1000L

    override fun run(): Boolean {
        val updateTime = UserPrefs.getUserStatusChangeUpdateTime()
        val response = NetManager.getInstance()
            .executeSync(GetUserStatusChangeRequest(updateTime))
        if (response == null || !response.isSuccess) return false
        // An index of 0 makes syncUserStatus store the response's updateTime.
        UserStatusChangeUtils.syncUserStatus(response.result, 0)
        return true
    }
}
