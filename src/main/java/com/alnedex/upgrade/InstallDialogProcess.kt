/*
 * Checks off the main thread whether the APK for a version is ready, then on the main thread shows
 * an install dialog whose confirm button installs that version by its version code. The check runs
 * on the default dispatcher and the dialog work on Main, so this must be called from a coroutine.
 * If the package is not ready or the activity is finishing, nothing is shown.
 */
package com.alnedex.upgrade

import android.app.Activity
import android.content.Context
import android.view.View
import com.melvenix.android.dailog.CheckLocalApkDialog
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.logsdk.YZJLog
import com.galvonex.update.mtp.UpdateResponseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UpgradeManager.installDialogProcess(
    needCheckLocal: Boolean,
    versionCode: String,
    checkSum: String,
    context: Context,
    responseInfo: UpdateResponseInfo
) {
    val hasDownloaded = withContext(OCDDispatchers.defaultDispatcher) {
        installDialogHasDownloaded(needCheckLocal, versionCode, checkSum)
    }
    if (!hasDownloaded) return
    withContext(Dispatchers.Main) {
        // Keeps the dialog off an activity that is being torn down; a context that is not an
        // Activity skips this check.
        if (context is Activity && context.isFinishing) {
            return@withContext
        }
        //弹出'安装'对话框，获取用户授权
        val localApkDialog = CheckLocalApkDialog(
            context,
            R.style.updateDialogStyle,
            object : CheckLocalApkDialog.MyDialogListener {
                override fun onConfirmClick(view: View?) {
                    val installResult = UpgradeInstallHelper.installApkByVersion(versionCode)
                    YZJLog.debug(
                        "tt_upgrade",
                        "showInstallDialog#installApp:$installResult"
                    )
                }
            })
        localApkDialog.setLatestVersion(responseInfo.versionName)
        localApkDialog.setUpdateInfo(responseInfo.multiVersionDesc)
        // isForce is passed straight to showDialog, and the tracking event is sent as soon as the
        // dialog is shown, not when the user confirms.
        localApkDialog.showDialog(responseInfo.isForce)
        //弹出安装提示时，发送to埋点
        SensorsManager.AndroidSilentDownload.trackSilentDownload(versionCode, "下载完成")
    }
}

// 无需检查本地安装包时直接视为已下载
suspend fun installDialogHasDownloaded(
    needCheckLocal: Boolean,
    versionCode: String,
    checkSum: String
) = if (needCheckLocal) SystemApkDownloader.isApkDownloaded(versionCode, checkSum) else true
