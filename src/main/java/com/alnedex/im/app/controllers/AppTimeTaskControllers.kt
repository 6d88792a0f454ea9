/*
 * Runs the app's background refresh and timed-task work at three points: app start, home page
 * start and app resume. All three use one shared AppTimeTaskManager. Home page start refreshes
 * cooperation data and org flags, runs the one-time tasks, then starts the periodic sync. App
 * start only registers the permission task. Resume refreshes the user's own info, repeats the
 * startup refresh, runs the status-change task once, makes sure the permission task is registered
 * and starts the periodic sync.
 */
package com.alnedex.im.app.controllers

import android.app.Activity
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.present.UpdatePersonPresent
import com.melvenix.android.util.AppUtil
import com.dornemex.eas.eclite.org.OrgFlagManager
import com.alnedex.im.app.timetask.BaseTask
import com.alnedex.im.app.timetask.GetUserStatusChangeTask
import com.alnedex.im.app.timetask.UpdateTencentPermissionTask
import com.galvonex.cooperation.present.CooperationHelper
import com.galvonex.logsdk.YZJLog
import com.galvonex.org.OrgPersonUpdateManager

object AppTimeTaskControllers {

    /**
     * One instance for the whole process, so tasks registered from onAppStart are the ones the
     * periodic sync later runs from onHomePageStart or onAppResume.
     */
    private val manager = AppTimeTaskManager()

    /**
     * 预处理一些前期启动的操作
     */
    private fun prepareStartup() {
        val isOppoPreBuild = AppUtil.isOppoPreBuild()
        // When both checks hold, cooperation data and org flags are refreshed only if they are not
        // loaded yet. In every other case both are refreshed unconditionally. The person update is
        // started either way.
        if (isOppoPreBuild && UserPrefs.isAutoUpdate()) {
            YZJLog.debug("im-appTime", "oppo pre phone")
            if (!CooperationHelper.cooperationLoaded) {
                CooperationHelper.refreshCooperations(false)
            }
            if (!OrgFlagManager.loaded) {
                OrgFlagManager.refreshOrgFlags()
            }
        } else {
            // update the org's cooperate
            CooperationHelper.refreshCooperations(false)
            OrgFlagManager.refreshOrgFlags()
        }
        UpdatePersonPresent.getInstance().startUpdate(false)
    }

    private fun scheduleTencentPermissionTask() {
        //注册腾讯权限更新任务
        if (manager.hasNoTasks()) {
            manager.register(UpdateTencentPermissionTask::class.java)
        }
    }

    /**
     * 首页显示，需要在后台更新一些基础数据，还有执行定时任务
     *
     * @param act 当前页面
     */
    fun onHomePageStart(act: Activity) {
        YZJLog.logOperation("app 首页启动")
        prepareStartup()
        manager.scheduleOneTimeTasks(act)
        manager.startPeriodicSync(act)
    }

    /**
     * 应用启动会触发的任务
     */
    fun onAppStart() {
        YZJLog.logOperation("app 启动")
        scheduleTencentPermissionTask()
    }

    /**
     * 刷新个人信息和组织数据，更新状态并执行定时任务
     */
    fun onAppResume(act: Activity) {
        OrgPersonUpdateManager.getInstance().refreshMyInfo()
        prepareStartup()
        //更新状态
        manager.runTasksOnce(null, GetUserStatusChangeTask::class.java)
        scheduleTencentPermissionTask()
        manager.startPeriodicSync(act)
    }

    /**
     * 运行指定的任务
     */
    fun runTask(task: Class<out BaseTask>) {
        manager.runTasksOnce(null, task)
    }
}
