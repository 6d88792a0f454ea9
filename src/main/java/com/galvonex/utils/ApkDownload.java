/*
 * Checks a DownloadManager download by its id. When it has finished, it either launches the system
 * installer for the saved APK or shows a failure toast, unregistering the broadcast receiver in
 * both cases. checkDownloadStatus relies on downloadId, downloadManager, downloadReceiver, apkPath
 * and context being set beforehand. Installation loosens the file's permissions and hands the
 * installer a FileProvider URI.
 */
package com.galvonex.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class ApkDownload {

    private long downloadId;
    private DownloadManager downloadManager;
    private BroadcastReceiver downloadReceiver;
    private String apkPath;
    private Context context;

    void checkDownloadStatus() {
        // 查询下载状态
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        try {
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            // Any other status, such as pending or running, leaves the receiver registered so a
            // later broadcast checks again.
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // 下载成功，安装APK
                    installApk();
                    context.unregisterReceiver(downloadReceiver);
                    break;
                case DownloadManager.STATUS_FAILED:
                    // 下载失败，处理异常情况
                    Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    context.unregisterReceiver(downloadReceiver);
                    break;
            }
        }
        } finally {
            cursor.close();
        }
    }

    private void installApk() {
        grantApkPermission(apkPath);

        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed when starting an activity from a Context that is not an Activity.
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File file = new File(apkPath);
        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared by the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(
                context, context.getPackageName() + ".fileprovider", file);
        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(installIntent);
    }

    private void grantApkPermission(String apkPath) {
        File apkFile = new File(apkPath);
        // Makes the file readable by everyone (ownerOnly false) but writable only by the owner;
        // the boolean results are ignored.
        apkFile.setReadable(true, false);
        apkFile.setWritable(true, true);
    }
}
