/*
 * Shows the force-update prompt: forceAutoUpdateProcess runs the readiness check on the default
 * dispatcher and then calls showForceAutoUpdateDialog on the main thread. When the APK is ready
 * and there is no market list, the install dialog replaces the prompt. Otherwise the function
 * snapshots network, Wi-Fi and downloading state and shows the dialog with the downloader's status
 * text. It may also start a download without any click, driven by the stored "auto_download_apk"
 * flag. The click handler dismisses the dialog through its third parameter and otherwise follows
 * the same markets, then install or download, order as the non-forced flow.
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

internal fun showForceAutoUpdateDialog(
    context: Context,
    hasDownloadedCurVerApk: Boolean,
    versionCode: String,
    manager: UpgradeManager,
    resp: UpdateResponseInfo,
    marketList: MutableList<String>?,
    fullVersionCode: Int,
    betaVersionCode: Int,
    checkSum: String?
) {
    if (context is Activity && context.isFinishing) return

    val statusText = SystemApkDownloader.getStatusText(hasDownloadedCurVerApk, versionCode)
    // The flag is read once, before the dialog exists, so ticking the checkbox here only affects
    // later calls.
    val autoDownloadApk = AppSPConfigModule.getInstance().getBoolean2("auto_download_apk")

    // The install dialog replaces the update dialog, and the listener never gets status 6. With a
    // market list the update dialog is shown, whose confirm opens the market first.
    if (hasDownloadedCurVerApk && marketList == null) {
        manager.showInstallDialog(context, false, resp)
        return
    }

    val hasWifi = NetworkUtils.isWifiConnected()
    // Despite its name, wifiConnected holds general network availability, while hasWifi holds the
    // Wi-Fi state.
    val wifiConnected = NetworkUtils.isNetworkAvailable()
    // Either downloader counts as busy. Like the two values above, this is captured once and not
    // refreshed on click.
    val isDownloading = SystemApkDownloader.isDownloading() || manager.isDownloading()
    val mUpdateDialog =
        UpdateDialog(context, R.style.updateDialogStyle, { v, isCheckBoxChecked, dialog ->
            var mHasDownloadApk = hasDownloadedCurVerApk
            if (v.id == R.id.confirm_btn) {
                // Confirming with the checkbox ticked enables auto-download for later calls.
                if (isCheckBoxChecked) {
                    AppSPConfigModule.getInstance()
                        .putBoolean2("auto_download_apk", true)
                }

                // 开启应用市场更新
                if (marketList != null) {
                    val ret = MarketUtils.openMarkets(
                        context,
                        marketList,
                        fullVersionCode,
                        betaVersionCode,
                        versionCode
                    )
                    if (ret) {
                        dialog?.dismiss()
                        manager.notifyUpdateStartStatic()
                        return@UpdateDialog
                    } else {
                        // The market launch failed, so the APK file is actually verified instead
                        // of trusting the market-list result.
                        mHasDownloadApk = SystemApkDownloader.verifyApk(versionCode, checkSum)
                    }
                }

                // 安装或者升级
                if (mHasDownloadApk) {
                    // The dialog is dismissed only before installing. On the download path it
                    // stays open.
                    dialog?.dismiss()
                    UpgradeInstallHelper.installApkByVersion(versionCode)
                } else {
                    // 开始下载 或者 继续下载
                    val status = SystemApkDownloader.getStatusText(false, versionCode)
                    // A non-final status returns early, leaving the dialog open and skipping all
                    // tracking.
                    if (!SystemApkDownloader.isFinalStatus(status)) {
                        manager.notifyUpdateStartStatic()
                        return@UpdateDialog
                    }
                    // 确定下载的通道
                    val channel = UpdateVersionNewUtil.getChannel()
                    SystemApkDownloader.startDownload(resp, channel)
                }
                // This uses the pre-dialog snapshot. Network plus Wi-Fi gives a label that depends
                // on the checkbox; network without Wi-Fi gives the mobile-data label; no network
                // gives no silent-download event. The same tracking also follows an install.
                if (wifiConnected) {
                    if (hasWifi) {
                        SensorsManager.AndroidSilentDownload.trackSilentDownload(
                            versionCode,
                            if (isCheckBoxChecked) "已勾选“不再提醒”开始下载" else "未勾选“不再提醒”开始下载"
                        )
                    } else {
                        SensorsManager.AndroidSilentDownload.trackSilentDownload(
                            versionCode,
                            "使用流量下载"
                        )
                    }
                }
                SensorsManager.UpdateCheck.trackUpdateCheck(
                    resp.versionName,
                    resp.versionCode.toString(),
                    true,
                    resp.publishType == 2
                )
            } else if (v.id == R.id.cancle_btn) {
                dialog?.dismiss()
                // Cancel always turns auto-download on, whether or not the checkbox is ticked.
                AppSPConfigModule.getInstance()
                    .putBoolean2("auto_download_apk", true)
                SensorsManager.AndroidSilentDownload.trackSilentDownload(
                    versionCode,
                    "Wi-Fi自动下载"
                )
                SensorsManager.UpdateCheck.trackUpdateCheck(
                    resp.versionName,
                    resp.versionCode.toString(),
                    false,
                    resp.publishType == 2
                )
                // A ticked checkbox on cancel also stores this version for the channel.
                if (isCheckBoxChecked) {
                    // 不再提醒，SP存储该版本号
                    AppSPConfigModule.getInstance().setVersionCode(
                        UpdateVersionNewUtil.getChannel(),
                        versionCode
                    )
                }
            }

            manager.notifyUpdateStartStatic()
        }, false)

    manager.getUpdateListener()?.onUpdateStatus(6)
    mUpdateDialog.setLatestVersion("V " + resp.versionName + "(" + resp.versionCode + ")")
    mUpdateDialog.setUpdateInfo(resp.multiVersionDesc)
    mUpdateDialog.setApkSize(resp.downloadUrl)
    mUpdateDialog.showDialog(resp.isForce)
    // Here the confirm text is always the status text, whether or not the APK is ready.
    mUpdateDialog.setConfirmText(statusText)
    mUpdateDialog.limitUpdateInfoHeight()
    SystemApkDownloader.setProgressListener(mUpdateDialog)
    // 已开启自动下载、处于Wi-Fi且未在下载时直接开始下载
    if (autoDownloadApk && hasWifi && !isDownloading && SystemApkDownloader.isFinalStatus(
            statusText
        )
    ) {
        // In this path notifyUpdateStartStatic runs before the download is started.
        manager.notifyUpdateStartStatic()
        // 确定下载的通道
        val channel = UpdateVersionNewUtil.getChannel()
        SystemApkDownloader.startDownload(resp, channel)
        SensorsManager.AndroidSilentDownload.trackSilentDownload(
            versionCode,
            "已勾选“不再提醒”开始下载"
        )
    }
}

/**
 * 强制自动更新逻辑
 */
internal suspend fun UpgradeManager.forceAutoUpdateProcess(
    marketList: MutableList<String>?,
    versionCode: String,
    checkSum: String,
    context: Context,
    manager: UpgradeManager,
    resp: UpdateResponseInfo,
    fullVersionCode: Int,
    betaVersionCode: Int
) {
    // This runs on the default dispatcher, while the non-forced flow verifies on the IO
    // dispatcher.
    val hasDownloadedCurVerApk = withContext(OCDDispatchers.defaultDispatcher) {
        forceAutoUpdateDownloadedCheck(marketList, versionCode, checkSum)
    }
    withContext(Dispatchers.Main) {
        showForceAutoUpdateDialog(
            context,
            hasDownloadedCurVerApk,
            versionCode,
            manager,
            resp,
            marketList,
            fullVersionCode,
            betaVersionCode,
            checkSum
        )
    }
}
