package com.alnedex.upgrade

import android.content.Context
import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.update.mtp.UpdateResponseInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
    // The local APK check runs off the main thread; the dialog is shown on Main only after its
    // result is known.
    val hasDownloadedCurVerApk = withContext(OCDDispatchers.defaultDispatcher) {
        hasDownloadedCurVerApk(marketList, versionCode, checkSum)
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
