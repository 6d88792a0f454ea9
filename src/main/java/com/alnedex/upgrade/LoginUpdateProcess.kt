/*
 * Drives the update prompt shown at login: loginUpdateProcess checks on the IO dispatcher whether
 * the APK is already downloaded, then on Main passes the result to showLoginUpdateDialog. On
 * confirm, the dialog's click handler first tries app markets, then installs a local APK, and
 * otherwise starts a silent download unless a download task is still in a non-final state. Before
 * the dialog is built, the pending version is saved to AppSPConfigModule, and the dialog is
 * registered as the downloader's progress listener.
 */
package com.alnedex.upgrade

import android.content.Context
import com.melvenix.android.dailog.LoginUpdateDialog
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
 * 登录时的更新提示操作
 */
internal fun UpgradeManager.showLoginUpdateDialog(
    hasDownloaded: Boolean,
    versionCode: String,
    resp: UpdateResponseInfo,
    context: Context,
    manager: UpgradeManager,
    marketList: MutableList<String>?,
    fullVersionCode: Int,
    betaVersionCode: Int
) {
    // Set only when the confirm button is clicked, and reported to trackUpdateCheck to tell a user
    // action apart from other dialog clicks.
    var isUserAction = false
    // Status of any existing download task for this version, read once when the dialog is built.
    // The click handler later checks it with isFinalStatus, so changes after the dialog is shown
    // are not seen.
    val hasDownloadingTask = SystemApkDownloader.getStatusText(hasDownloaded, versionCode)
    AppSPConfigModule.getInstance().setPreVersion(
        UpdateVersionNewUtil.getChannel(), resp.versionCodeStr,
        resp.versionName
    )
    val loginUpdateDialog =
        LoginUpdateDialog(context, R.style.updateDialogStyle) {
            if (it.id == R.id.confirm_btn) {
                isUserAction = true
                //在应用商店中进行下载操作
                when {
                    // If a market opened, notify and return early, skipping the tracking call at
                    // the bottom.
                    marketList != null
                            && MarketUtils.openMarkets(
                        context, marketList, fullVersionCode, betaVersionCode, versionCode
                    ) -> {
                        manager.notifyUpdateStartStatic()
                        return@LoginUpdateDialog
                    }

                    hasDownloaded -> {
                        //本地已下载，在弹出框中安装
                        UpgradeInstallHelper.installApkByVersion(versionCode)
                    }

                    else -> {
                        //进行静默下载操作
                        if (NetworkUtils.isNetworkConnected().not()) {
                            //未联网
                        } else if (!SystemApkDownloader.isFinalStatus(hasDownloadingTask)) {
                            // A download is still in progress: notify and return without starting
                            // a second download and without tracking.
                            manager.notifyUpdateStartStatic()
                            return@LoginUpdateDialog
                        } else {
                            //记录待更新信息并开始下载
                            setPendingUpdateInfo(responseInfo = resp)
                            SystemApkDownloader.startDownload(
                                resp,
                                UpdateVersionNewUtil.getChannel()
                            )
                        }
                    }
                }
            }
            // Reached on clicks other than confirm and on the install, offline and new-download
            // branches.
            SensorsManager.UpdateCheck.trackUpdateCheck(
                resp.versionName,
                resp.versionCode.toString(),
                isUserAction,
                resp.publishType == 2
            )
            manager.notifyUpdateStartStatic()
        }
    loginUpdateDialog.setDownloadUrl(resp.downloadUrl)
    loginUpdateDialog.displayUpdate(resp.updateLevel == 4)
    SystemApkDownloader.setProgressListener(loginUpdateDialog)
    getUpdateListener()?.onUpdateStatus(6)
    // Cleared as soon as the dialog is shown, not when the user responds.
    setLoginUpdating(false)
}

/**
 * 登录流程：先在 IO 线程检测 APK 是否已下载，再切到主线程展示升级弹窗。
 */
internal suspend fun UpgradeManager.loginUpdateProcess(
    versionCode: String,
    checkSum: String,
    resp: UpdateResponseInfo,
    context: Context,
    manager: UpgradeManager,
    marketList: MutableList<String>?,
    fullVersionCode: Int,
    betaVersionCode: Int
) {
    val hasDownloaded = withContext(OCDDispatchers.ioDispatcher) { loginUpdateHasDownloaded(versionCode, checkSum) }
    withContext(Dispatchers.Main) {
        showLoginUpdateDialog(
            hasDownloaded,
            versionCode,
            resp,
            context,
            manager,
            marketList,
            fullVersionCode,
            betaVersionCode
        )
    }
}
