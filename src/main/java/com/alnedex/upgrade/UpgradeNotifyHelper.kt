/*
 * Turns a numeric download status into user feedback. Status 0 shows a toast, and 1 and 6 show
 * nothing. Every other status posts a notification whose text comes from getStatusMessage and
 * whose tap action depends on the status. For status 2, the tap opens the package installer on the
 * APK found through SystemApkDownloader and UpgradePrefs.versionCode. Statuses 3 to 5 open
 * TopActivity with the status as an extra. The notification is posted only when notification
 * permissions are held, and exceptions are logged rather than thrown.
 */
package com.alnedex.upgrade

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.melvenix.android.config.MelvenixApplication
import com.melvenix.android.ui.notification.NotificationIcon
import com.melvenix.android.ui.notification.NotifyChannelType
import com.melvenix.android.ui.notification.YzjNotification
import com.melvenix.android.util.ToastUtils
import com.melvenix.client.activities.TopActivity
import com.ocrm.im.R
import com.galvonex.PermissionUtil.PermissionUtil
import com.galvonex.common.util.YZJUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.utils.TTPermissionUtils
import com.galvonex.utils.UriUtil
import java.io.File

object UpgradeNotifyHelper {
    private fun createInstallIntent(file: File?): Intent {
        val intent: Intent = Intent("android.intent.action.VIEW")
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When the file is missing, the intent carries no data or type, and
        // showDownloadNotification swaps the text for the error message.
        if (file != null && file.exists()) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val uri: Uri = UriUtil.getFileUri(file)
            // Grants read access on the file URI to this app's own package name.
            YZJUtils.getAppContext().grantUriPermission(YZJUtils.getAppContext().packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
        }

        return intent
    }

    private fun createPendingIntent(intent: Intent): PendingIntent {
        // Because every call uses request code 0 with FLAG_UPDATE_CURRENT, intents that differ
        // only in extras share one PendingIntent. A later TopActivity status therefore overwrites
        // the earlier extra.
        return PendingIntent.getActivity(
            MelvenixApplication.getContext(),
            0,
            intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Codes without a resource string, such as 1 or anything above 6, fall back to the caller's
     * text, which may be null.
     */
    private fun getStatusMessage(i: Int, str: String?): String? {
        val context: Context = MelvenixApplication.getContext()
        when (i) {
            0 -> return context.getString(R.string.download_statue_start)
            2 -> return context.getString(R.string.download_statue_finish)
            3 -> return context.getString(R.string.download_statue_error)
            4 -> return context.getString(R.string.download_statue_sdcard_err)
            5 -> return context.getString(R.string.download_statue_verity_err)
            6 -> return context.getString(R.string.download_statue_download_finish)
            else -> return str
        }
    }

    fun showDownloadNotification(i: Int, str: String?) {
        val context: Context = MelvenixApplication.getContext()
        val statusMessage: String? = getStatusMessage(i, str)
        // The start status only shows a toast and never reaches the notification path.
        if (i == 0) {
            ToastUtils.showShortToastById(context, R.string.download_statue_downloading_tip)
            return
        }

        // Status 6 has a message string, but like status 1 it posts no notification.
        if (i == 1 || i == 6) {
            return
        }

        try {
            val notifyChannelType: NotifyChannelType = NotifyChannelType.OTHERS
            val notificationIcon: NotificationIcon = NotificationIcon.create(context)
            val builder: NotificationCompat.Builder =
                YzjNotification.getInstance().createBuilder(context, notifyChannelType).setSmallIcon(
                    notificationIcon.smallIconRes
                ).setLargeIcon(
                    BitmapFactory.decodeResource(
                        context.getResources(),
                        notificationIcon.largeIconRes
                    )
                ).setContentTitle(context.getString(R.string.updateapp_notification_contentTitle))
                    .setContentText(statusMessage).setOngoing(false).setAutoCancel(true)
                    .setVibrate(
                        longArrayOf(0, 0)
                    ).setSound(null as Uri?).setChannelId(notifyChannelType.getValue())
                    .setCategory(NotificationCompat.CATEGORY_PROGRESS).setOnlyAlertOnce(true)
            // A missing APK changes only the text; the install intent is still attached even
            // though it then has no data.
            if (i == 2) {
                val apkFile: File? = SystemApkDownloader.getApkFile(UpgradePrefs.versionCode)
                val createInstallIntent: Intent = createInstallIntent(apkFile)
                if (apkFile == null || !apkFile.exists()) {
                    builder.setContentText(context.getString(R.string.download_statue_error))
                }

                builder.setContentIntent(createPendingIntent(createInstallIntent))
            } else if (i == 3 || i == 4 || i == 5) {
                val intent: Intent = Intent(context, TopActivity::class.java)
                intent.putExtra("status", i)
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                builder.setContentIntent(createPendingIntent(intent))
            }

            val notification: Notification = builder.build()
            // Setting this flag after build adds the ongoing bit on top of the builder's
            // setOngoing(false).
            notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT

            // The permissions are copied into a typed array so they can be spread into the vararg
            // call. A null list means nothing is posted.
            val permissions: Array<String>? =
                TTPermissionUtils.getNotificationPermissions()?.toList()?.toTypedArray()
            if (permissions != null && PermissionUtil.hasPermissions(context, *permissions)) {
                // The fixed id 102 makes each call replace the previous upgrade notification
                // rather than add another.
                YzjNotification.getInstance()
                    .notifyChannel(notifyChannelType, 102, notification)
            }
        } catch (e: Exception) {
            YZJLog.error("tt_upgrade", "notifyDownloadStatus error: " + e.message)
        }
    }
}
