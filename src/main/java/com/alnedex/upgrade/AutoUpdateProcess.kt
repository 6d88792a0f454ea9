/*
 * Decides on the IO dispatcher whether the current version's APK is ready, then on the main thread
 * shows the update dialog, unless the Activity is finishing. A market list counts as ready without
 * checking any file. Confirm tries the app markets first and falls back to verifying the APK. A
 * verified APK is installed; otherwise, when a network is available, a download starts, but only
 * if the downloader's status text is final. Cancel is tracked, and with the checkbox ticked it
 * stores the version for the channel. Every click path ends in notifyUpdateStartStatic.
 */
package com.alnedex.upgrade

import android.app.Activity
import android.content.Context
import com.melvenix.android.dailog.UpdateDialog
import com.melvenix.android.util.MarketUtils
import com.dornemex.emp.shell.module.AppSPConfigModule
import com.ocrm.im.R
import com.alnedex.im.tcAgent.manager.SensorsManager
import com.galvonex.common.util.NetworkUtils
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.update.mtp.UpdateResponseInfo
import com.galvonex.update.mtp.UpdateVersionNewUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun autoUpdateProcess(
    marketList: MutableList<String>?,
    versionCode: String,
    checkSum: String?,
    context: Context,
    checkIgnore: Boolean,
    manager: UpgradeManager,
    resp: UpdateResponseInfo,
    fullVersionCode: Int,
    betaVersionCode: Int
) {
    // 开启应用市场更新 无需下载apk
    val hasDownloadedCurVerApk = withContext(OCDDispatchers.ioDispatcher) {
        // The check short-circuits, so verifyApk only runs when marketList is null. For example, a
        // non-null market list yields true even if no APK file exists.
        marketList != null || SystemApkDownloader.verifyApk(
            versionCode,
            checkSum
        )
    }
    withContext(Dispatchers.Main) {
        // A non-Activity context always passes this check. Only a finishing Activity skips the
        // dialog.
        if (!(context is Activity && context.isFinishing)) {
            val statusText =
                SystemApkDownloader.getStatusText(hasDownloadedCurVerApk, versionCode)
            val mUpdateDialog =
                UpdateDialog(
                    context, R.style.updateDialogStyle, { v, isCheckBoxChecked ->
                        var mHasDownloadApk = hasDownloadedCurVerApk

                        if (v.id == R.id.confirm_btn) {
                            // 开启应用市场更新
                            if (marketList != null) {
                                val ret = MarketUtils.openMarkets(
                                    context,
                                    marketList,
                                    fullVersionCode,
                                    betaVersionCode,
                                    versionCode
                                )
                                // On success the handler returns here, skipping the install or
                                // download step and the tracking call below.
                                if (ret) {
                                    manager.notifyUpdateStartStatic()
                                    return@UpdateDialog
                                } else {
                                    // No market opened, so the market-based "true" no longer
                                    // applies and the file itself is verified. With no valid APK
                                    // on disk this becomes false and the download path runs.
                                    mHasDownloadApk =
                                        SystemApkDownloader.verifyApk(versionCode, checkSum)
                                }
                            }
                            // 安装或者升级
                            if (mHasDownloadApk) {
                                UpgradeInstallHelper.installApkByVersion(versionCode)
                            } else if (NetworkUtils.isNetworkAvailable()) {
                                // 开始下载 或者 继续下载
                                if (!SystemApkDownloader.isFinalStatus(statusText)) {
                                    manager.notifyUpdateStartStatic()
                                    return@UpdateDialog
                                }
                                // The response is stored on the manager before the download is
                                // started.
                                manager.setPendingUpdateInfo(resp)
                                // 确定下载的通道
                                val channel = UpdateVersionNewUtil.getChannel()
                                SystemApkDownloader.startDownload(resp, channel)
                            }
                            // Tracking is reached after an install, after a download start, and
                            // also when no network was available and nothing happened.
                            SensorsManager.UpdateCheck.trackUpdateCheck(
                                resp.versionName,
                                resp.versionCode.toString(),
                                true,
                                resp.publishType == 2
                            )
                        } else if (v.id == R.id.cancle_btn) {
                            SensorsManager.UpdateCheck.trackUpdateCheck(
                                resp.versionName,
                                resp.versionCode.toString(),
                                false,
                                resp.publishType == 2
                            )
                            // The checkbox only matters on cancel in this dialog.
                            if (isCheckBoxChecked) {
                                // 不再提醒，SP存储该版本号
                                AppSPConfigModule.getInstance().setVersionCode(
                                    UpdateVersionNewUtil.getChannel(),
                                    versionCode
                                )
                            }
                        }
                        // The shared tail, reached by every path that did not return early.
                        manager.notifyUpdateStartStatic()
                    }, checkIgnore
                )

            // The listener receives status 6 before the dialog is filled in and shown.
            manager.getUpdateListener()?.onUpdateStatus(6)
            // For example, versionName "2.1.0" and versionCode 210 give "V 2.1.0(210)".
            mUpdateDialog.setLatestVersion("V " + resp.versionName + "(" + resp.versionCode + ")")
            mUpdateDialog.setUpdateInfo(resp.multiVersionDesc)
            mUpdateDialog.setApkSize(resp.downloadUrl)
            // 是否强制更新
            mUpdateDialog.showDialog(resp.isForce)
            // The confirm text is changed only when the APK was judged ready, which includes the
            // market-list case.
            if (hasDownloadedCurVerApk) mUpdateDialog.setConfirmText(context.getString(R.string.download_statue_finish))
            mUpdateDialog.limitUpdateInfoHeight()
            SystemApkDownloader.setProgressListener(mUpdateDialog)
        }
    }
}
