/*
 * Handles a robot list response: a non-empty result posts a person-sync event and saves the robots
 * on a database executor, while a failure only logs.
 */
package com.galvonex.voiceassistant.fragment

import com.melvenix.android.dao.XTGroupRobotDataHelper
import com.melvenix.android.util.BusProvider
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.im.group.event.SyncPersonEvent
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.Response
import com.galvonex.robot.request.bean.RobotCtoModel

class UpdateAssistantInfoToDbListener : Response.Listener<List<RobotCtoModel?>?>() {
    override fun onSuccess(list: List<RobotCtoModel?>?) {
        // Null or empty results return early, so neither the event nor a database write happens.
        if (list == null || list.isEmpty()) {
            return
        }
        // Posted before the save is queued, so handlers may run before the robots are stored.
        BusProvider.post(SyncPersonEvent())
        OCDThreadUtils.dbExecutorService.submit(Runnable {
            saveRobotsToDb(
                list
            )
        })
    }

    override fun onFail(exception: NetworkException?) {
        YZJLog.debug("AssistantContainerFragment", "updateAssistantInfoToDb : failed")
    }

    companion object {
        private fun saveRobotsToDb(list: List<RobotCtoModel?>) {
            XTGroupRobotDataHelper
                .saveRobots("BOT-13885", list)
        }
    }
}
