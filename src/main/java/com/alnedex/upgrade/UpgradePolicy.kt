package com.alnedex.upgrade

import com.galvonex.common.util.NetworkUtils
import com.galvonex.update.mtp.UpdateResponseInfo

/**
 * How a found update is offered. A forced update whose apk is already downloaded is offered for
 * install in the dialog at once; a forced update on Wi-Fi is downloaded without asking first;
 * anything else shows the usual update dialog.
 */
object UpgradePolicy {

    fun shouldDirectShowDialog(info: UpdateResponseInfo): Boolean =
        info.isForce && SystemApkDownloader.verifyApk(info.versionCodeStr, info.checkSum)

    fun shouldSkipUpgradeDialog(info: UpdateResponseInfo): Boolean =
        info.isForce && NetworkUtils.isWifiConnected()
}
