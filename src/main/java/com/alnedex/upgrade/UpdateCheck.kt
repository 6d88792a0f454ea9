/*
 * Processes the server's update response and decides which prompt, if any, to show. A failed or
 * empty response reports statuses 4 and 2 and stops. Otherwise the fields are trimmed, status 4 is
 * reported, and envSwitched and a HasNewVersionEvent are set on both outcomes of the new-version
 * check. With a live context and no download conflict, a user-triggered check goes to the manual
 * flow. An automatic check picks a forced prompt, an ignorable first-remind prompt or an
 * always-remind prompt.
 */
package com.alnedex.upgrade

import android.content.Context
import android.text.TextUtils

import com.melvenix.android.config.MelvenixConfiguration
import com.melvenix.android.ui.homemain.menu.event.HasNewVersionEvent
import com.dornemex.emp.shell.module.AppSPConfigModule
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.Response
import com.galvonex.update.mtp.UpdateResponseInfo
import com.galvonex.update.mtp.UpdateVersionNewUtil

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus

internal suspend fun UpgradeManager.updateCheck(
    response: Response<UpdateResponseInfo>,
    checkIgnore: Boolean,
    contextRef: WeakReference<Context>,
    isAuto: Boolean,
    showNoNewDialog: Boolean
) {
    // A failed response clears envSwitched, while a null result below leaves it unchanged; both
    // paths report 4 then 2.
    if (!response.isSuccess) {
        MelvenixConfiguration.envSwitched = false
        getUpdateListener()?.onUpdateStatus(4)
        getUpdateListener()?.onUpdateStatus(2)
        return
    }
    val updateInfo = response.result ?: run {
        getUpdateListener()?.onUpdateStatus(4)
        getUpdateListener()?.onUpdateStatus(2)
        return
    }
    // Trimming runs before checkHasNewVersion and before the versionCodeStr comparison further
    // down.
    trimUpdateInfoFields(updateInfo)
    getUpdateListener()?.onUpdateStatus(4)
    // The no-new-version branch posts an event with hasNewVersion false, while the other branch
    // posts one without calling setHasNewVersion.
    if (!checkHasNewVersion(updateInfo, showNoNewDialog)) {
        MelvenixConfiguration.envSwitched = false
        val event = HasNewVersionEvent()
        event.setHasNewVersion(false)
        EventBus.getDefault().post(event)
        return
    }

    MelvenixConfiguration.envSwitched = true
    EventBus.getDefault().post(HasNewVersionEvent())
    // The context is resolved only after the event is posted, so subscribers hear of the new
    // version even when no dialog can be shown.
    val ctx = resolveContext(contextRef)
    if (ctx == null) {
        YZJLog.error("tt_upgrade", "update callback skipped because context is gone")
        return
    }
    // A false result ends processing without any prompt.
    if (!checkDownloadConflict(updateInfo)) {
        return
    }
    if (!isAuto) {
        // 1.主动触发的升级，走手动更新流程
        startManualUpdate(ctx, updateInfo)
    } else {
        if (updateInfo.isForce()) {
            // 2.强制更新
            startForceAutoUpdate(ctx, updateInfo)
        } else {
            // 3.非强制升级的时候：
            // 如果是以后都不需要提示的用户，就不管是否有新版本了，直接不弹窗；
            // 如果记录的版本与本次升级的版本不一致，就把 ignoreUpdate 置为 false；
            // 如果第一次提示了，就显示可以被忽略的升级弹窗；
            // 如果不是第一次提示了并且每次都提醒，就显示不能被忽略的升级弹窗。
            if (updateInfo.isNotRemind()) {
                return
            }

            if (updateInfo.isFirstRemind()) {
                // Example: if the stored code is "100" and the offered code is "101", ignoreUpdate
                // is reset to false, so the prompt shows again even if the flag was true.
                if (!TextUtils.equals(AppSPConfigModule.getInstance().getVersionCode(UpdateVersionNewUtil.getChannel()), updateInfo.versionCodeStr)) {
                    AppSPConfigModule.getInstance().putBoolean2("ignoreUpdate", false)
                }
                // When checkIgnore is false, the flag is bypassed and the ignorable prompt still
                // shows.
                if (checkIgnore && AppSPConfigModule.getInstance().getBoolean2("ignoreUpdate")) {
                    return
                }
                startAutoUpdate(ctx, updateInfo, checkIgnore)
            } else if (updateInfo.isRemindAlways()) {
                // Always-remind passes false no matter what checkIgnore was, and a response that
                // is none of these three kinds shows nothing.
                startAutoUpdate(ctx, updateInfo, false)
            }
        }
    }
}
