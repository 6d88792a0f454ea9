/*
 * Runs the user-triggered upgrade prompt. It first checks on the IO dispatcher whether the APK for
 * this version and checksum is already downloaded. It then switches to the main dispatcher to
 * build and show an update dialog whose confirm button opens a market, installs the APK or starts
 * a download. The downloaded flag and button status are computed once before the dialog appears
 * and are captured by the click callback, so they stay fixed while the dialog is open. Every click
 * path ends by calling notifyUpdateStartStatic, but not every path reaches the tracking call.
 */
package com.alnedex.upgrade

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

/**
 * 手动更新流程：
 * - 在 【IO 线程】 调用 APK 校验，判断是否已下载
 * - 切换到 【主线程】 更新 UI，并在点击时更新 SP 标记
 */
internal suspend fun UpgradeManager.manualUpdateProcess(
    versionCode: String,
    checkSum: String,
    resp: UpdateResponseInfo,
    context: Context,
    marketList: List<String>?,
    fullVersionCode: Int,
    betaVersionCode: Int
) {
    // 把耗时的 APK 校验放在 IO 线程
    val hasDownloaded = withContext(OCDDispatchers.ioDispatcher) { SystemApkDownloader.isDownloaded(versionCode, checkSum)}
    // 切换到 【主线程】 更新 UI
    withContext(Dispatchers.Main) {
        // The status is derived from the captured download flag and version, and it is reused both
        // as the confirm text and as the gate inside the click handler.
        val btnStatus = SystemApkDownloader.downloadBtnStatus(hasDownloaded, versionCode)
        // 更新 SP 版本
        AppSPConfigModule.getInstance().setPreVersion(UpdateVersionNewUtil.getChannel(), resp.versionCodeStr, resp.versionName)
        // Only the confirm button sets isClick to true, and isCheck is read only on cancel.
        val dialog = UpdateDialog(context, R.style.updateDialogStyle, { view, isCheck ->
            var isClick = false
            if(view.id == R.id.confirm_btn) {
                isClick = true
                // Markets are tried first; if marketList is null or openMarkets returns false, the
                // handler falls back to installing or downloading the APK.
                if(marketList != null && MarketUtils.openMarkets(context, marketList, fullVersionCode, betaVersionCode, versionCode)) {
                    notifyUpdateStartStatic()
                    // This early return skips the tracking call below, so a successful market
                    // launch is not reported.
                    return@UpdateDialog
                } else {
                    // 如已下载则弹出 APK 安装界面
                   if(hasDownloaded) {
                       // After install the handler continues to tracking and notification. When
                       // the network is unavailable, nothing starts, but tracking and notification
                       // still run.
                       UpgradeInstallHelper.installApkByVersion(versionCode)
                   } else {
                       // 未下载则启动下载
                       if(NetworkUtils.isNetworkAvailable()) {
                           // If the captured button status is not final, no new download starts;
                           // the handler only notifies and returns, which also skips tracking.
                           if(!SystemApkDownloader.isFinalStatus(btnStatus)) {
                               notifyUpdateStartStatic()
                               return@UpdateDialog
                           }
                           // 启动任务前先缓存本次版本信息
                           setPendingUpdateInfo(resp)
                           SystemApkDownloader.startDownload(resp, UpdateVersionNewUtil.getChannel())
                       }
                   }
                }
            } else if (view.id == R.id.cancle_btn) {
                // The stored code is what updateCheck later compares against the offered
                // versionCodeStr when deciding whether to reset ignoreUpdate.
                if (isCheck)
                    AppSPConfigModule.getInstance().setVersionCode(UpdateVersionNewUtil.getChannel(), resp.versionCodeStr)
            }
            // 上报升级检查埋点
            SensorsManager.UpdateCheck.trackUpdateCheck(
                resp.versionName, resp.versionCode.toString(), isClick,
                resp.publishType == 2
            )
            // This is reached after cancel, other views, install, a started download or a missing
            // network.
            notifyUpdateStartStatic()
        }, false)
        dialog.setLatestVersion("V ${resp.versionName}(${resp.versionCode})")
        dialog.setUpdateInfo(resp.getMultiVersionDesc())
        dialog.setApkSize(resp.downloadUrl)
        dialog.showDialog(resp.updateLevel == 4)
        dialog.setConfirmText(btnStatus)
        // Registers this dialog with the downloader as its progress listener.
        SystemApkDownloader.setProgressListener(dialog)
        dialog.limitUpdateInfoHeight()
        // If no update listener is set, this report is skipped.
        getUpdateListener()?.onUpdateStatus(6)
    }
}
