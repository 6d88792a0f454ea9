/*
 * Returns true when a market list exists; otherwise it returns the result of verifying the stored
 * APK against the checksum.
 */
package com.alnedex.upgrade

internal fun forceAutoUpdateDownloadedCheck(
    marketList: MutableList<String>?,
    versionCode: String,
    checkSum: String?
): Boolean {
    return marketList != null || SystemApkDownloader.verifyApk(
        versionCode,
        checkSum
    )
}
