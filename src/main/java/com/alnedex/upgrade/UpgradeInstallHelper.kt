/*
 * Opens the system package installer for a downloaded APK and returns whether the install screen
 * was launched. A null or missing file, or any exception while building or starting the intent, is
 * logged and gives false.
 */
package com.alnedex.upgrade

import android.content.Intent
import android.net.Uri
import com.melvenix.android.config.MelvenixApplication
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.UriUtil
import java.io.File

object UpgradeInstallHelper {

    fun installApk(file: File?): Boolean {
        if (file == null || !file.exists()) {
            YZJLog.debug("tt_upgrade", "installApk file missing")
            return false
        }
        val context = MelvenixApplication.getContext()
        try {
            val internalUri: Uri = UriUtil.getUriForFile(file)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setDataAndType(internalUri, "application/vnd.android.package-archive")
            context.grantUriPermission(context.packageName, internalUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            context.startActivity(intent)
            return true
        } catch (e: Exception) {
            YZJLog.error("tt_upgrade", "installApk error: ${e.message}")
        }
        return false
    }

    /**
     * The file comes from SystemApkDownloader for this versionCode, and a null or absent file
     * returns false.
     */
    fun installApkByVersion(versionCode: String): Boolean {
        return installApk(SystemApkDownloader.getApkFile(versionCode))
    }
}
