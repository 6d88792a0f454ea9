/*
 * Queries the light-app permission endpoint for id "13409" and stores in UserPrefs whether that id
 * came back. The request is asynchronous, so run subscribes and returns true at once. The flag is
 * written later, on the main thread. Only a successful reply with a non-null result map updates
 * the flag.
 */
package com.alnedex.im.app.timetask

import android.annotation.SuppressLint
import com.melvenix.android.data.prefs.UserPrefs
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.oppobiz.permission.LightAppPermissionRequest
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * im 获取appId查询
 */
class GetCreateTaskAppIdTask : BaseTask() {
    @SuppressLint("CheckResult")
    override fun run(): Boolean {
        // The catch covers only exceptions thrown while the request is built and subscribed.
        // Errors emitted later by the stream do not reach this block.
        try {
            //查询
            NetManager.getInstance().observe(LightAppPermissionRequest("13409", null))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it != null && it.isSuccess() && it.result != null) {
                        val appId = it.result["13409"]
                        YZJLog.debug("im-appId", "portalModel = " + appId?.appId)
                        // The flag is true only if the map has an entry for "13409". A successful
                        // reply without that entry stores false.
                        val taskEnable = appId != null
                        UserPrefs.setAppTaskEnable(taskEnable)
                    }
                }
        } catch ( e : Exception) {
            YZJLog.errorWithException("im-appId", e)
        }

        return true
    }
}
