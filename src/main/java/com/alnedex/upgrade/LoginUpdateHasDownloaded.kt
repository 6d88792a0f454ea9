/*
 * Login-flow wrapper reporting whether the APK matching versionCode and checkSum is downloaded.
 */
package com.alnedex.upgrade

suspend fun UpgradeManager.loginUpdateHasDownloaded(
    versionCode: String,
    checkSum: String
) = SystemApkDownloader.isApkDownloaded(versionCode, checkSum)
