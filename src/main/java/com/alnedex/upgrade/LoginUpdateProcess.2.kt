package com.alnedex.upgrade

import android.content.Context

import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.update.mtp.UpdateResponseInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 登录流程：先在 IO 线程检测 APK 是否已下载，再切到主线程展示升级弹窗。
 */
internal suspend fun UpgradeManager.loginUpdateProcess(
    versionCode: String,
    checkSum: String,
    resp: UpdateResponseInfo,
    context: Context,
    marketList: List<String>?,
    fullVersionCode: Int,
    betaVersionCode: Int
) {
    // The download check runs on the IO dispatcher first, so the dialog on Main always gets a
    // finished hasDownloaded value.
    val hasDownloaded = withContext(OCDDispatchers.ioDispatcher) { SystemApkDownloader.isDownloaded(versionCode, checkSum) }
    withContext(Dispatchers.Main) {
        showLoginUpdateDialog(
            hasDownloaded,
            versionCode,
            resp,
            context,
            marketList,
            fullVersionCode,
            betaVersionCode
        )
    }
}
