/*
 * Reports analytics events for robot sessions and robot settings in robot public groups. Each
 * public entry point returns early on a null group or one that is not a robot public group. It
 * then passes the work to RxUtils.subscribeOnService along with an executor: session reports use
 * the HTTP pool and setting reports use the DB pool. The private senders look up the group's
 * robots and track an event only when exactly one robot is bound, passing that robot's name and id
 * to SensorsManager.
 */
package com.galvonex.robot.helper

import android.annotation.SuppressLint
import com.melvenix.android.dao.XTGroupRobotDataHelper
import com.dornemex.eas.eclite.model.Group
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.util.OCDThreadUtils
import com.galvonex.robot.request.bean.RobotCtoModel
import com.galvonex.utils.RxUtils
import io.reactivex.ObservableEmitter

object RobotSensorsUtils {

    private fun sendSessionEvent(group: Group, robotSession: String, emitter: ObservableEmitter<Any>) {
        val robots: MutableList<RobotCtoModel>? = XTGroupRobotDataHelper.getRobotsByGroupId(group.groupId)
        // Zero robots or several robots leave no single robot to attribute the event to, so
        // nothing is tracked.
        if (null == robots || robots.size != 1) {
            return
        }
        var groupType = ""
        // Group type 2 is labelled as a group chat; every other value, including unknown ones, is
        // labelled as a single chat.
        when (group.groupType) {
            2 -> {
                groupType = "群聊"
            }
            else -> {
                groupType = "单聊"
            }

        }
        var replyPriority = ""
        // Only reply priority codes "1" and "2" get labels; any other code sends an empty string.
        when (robots[0].replyPriority) {
            "1" -> replyPriority = "AI机器人"
            "2" -> replyPriority = "事件回调"
        }
        SensorsManager.Robot.trackRobotSession(robots[0].robotName, robots[0].robotId, robotSession, replyPriority, group.groupId, groupType)

    }

    private fun sendSettingEvent(group: Group, settingValue: String, emitter: ObservableEmitter<Any>) {
        val robots: MutableList<RobotCtoModel>? = XTGroupRobotDataHelper.getRobotsByGroupId(group.groupId)
        if (null == robots || robots.size != 1) {
            return
        }
        SensorsManager.Robot.trackRobotSetting(robots[0].robotName, robots[0].robotId, settingValue)
    }

    @SuppressLint("CheckResult")
    fun reportSession(group: Group?, robotSession: String) {
        when {
            group == null -> return
            !group.isRobotPublicGroup() -> return
        }
        RxUtils.subscribeOnService({ emitter -> sendSessionEvent(group, robotSession, emitter) }, OCDThreadUtils.httpExecutorService)
    }

    @SuppressLint("CheckResult")
    fun reportSetting(group: Group?, settingValue: String) {
        when {
            group == null -> return
            !group.isRobotPublicGroup() -> return
        }
        RxUtils.subscribeOnService({ emitter -> sendSettingEvent(group, settingValue, emitter) }, OCDThreadUtils.dbExecutorService)
    }
}
