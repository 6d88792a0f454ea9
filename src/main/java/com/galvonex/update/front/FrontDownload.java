/*
 * Downloads an app update in the foreground and starts the installer as soon as the download
 * finishes. startDownload stores the config key and version code and submits a job with this
 * object as its listener. onStatusChanged turns each status code into localized text, tells a
 * progress listener and reposts one system notification. On completion it records the downloaded
 * version and, half a second later on the main thread, launches the system installer through
 * installApk. getStatusText and isFinishStatus read back the last status text kept in a shared
 * field.
 */
package com.galvonex.update.front;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.manager.DownloadManager;
import com.melvenix.android.ui.notification.NotificationIcon;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.ui.notification.YzjNotification;
import com.melvenix.android.update.UpdateListener;
import com.melvenix.android.update.UpdateProgressListener;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.activities.TopActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.common.util.HandlerUtil;
import com.galvonex.common.util.YZJUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.downloadsdk.update.IUpdateDownloadListener;
import com.galvonex.update.UpdateVersionUtil;
import com.galvonex.update.mtp.UpdateResponseInfo;
import com.galvonex.utils.TTPermissionUtils;
import com.galvonex.utils.UriUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 前台下载，下载完成后直接安装
 */
public class FrontDownload implements IUpdateDownloadListener {
    /**
     * Created lazily. Being volatile lets the double-checked locking in getInstance hand a fully
     * built object to other threads.
     */
    private volatile static FrontDownload instance = null;
    /**
     * 下载状态提示文案
     */
    private String status;
    /**
     * Key for saving the finished version code. It stays empty until startDownload runs, and while
     * it is empty nothing is saved.
     */
    private String configKey = "";
    /**
     * Version code from the last startDownload. It is used both when saving on completion and for
     * the delayed install.
     */
    private String versionCode = "";
    /**
     * Holds one listener; each setter call replaces the previous one.
     */
    private UpdateListener updateListener = null;
    private UpdateProgressListener progressListener;

    private FrontDownload() {
    }

    /**
     * Checks once without the lock and again inside it, so racing first calls still create only
     * one instance.
     */
    public static FrontDownload getInstance() {
        if (instance == null) {
            synchronized (FrontDownload.class) {
                if (instance == null) {
                    instance = new FrontDownload();
                }
            }
        }
        return instance;
    }

    /**
     * 合并进度, 将进度改为百分比, e.g. 2.55M/5.10M 为 50%
     */
    private String formatProgress(String message) {
        if (message.contains("/")) {
            String[] params = message.split("/");
            // Only the letter M is stripped before parsing, so other unit text throws
            // NumberFormatException. A zero total gives Infinity, which becomes 99, or NaN for
            // 0/0, which rounds to 0%.
            float num = (Float.parseFloat(params[0]
                    .replace("M", "")) / Float.parseFloat(params[1]
                    .replace("M", ""))) * 100.0f;
            // Values above 100 show as 99, while exactly 100 is kept.
            if (num > 100.0f) {
                num = 99.0f;
            }
            String progress_total = Math.round(num) + "%";
            List<List<String>> args = new ArrayList<>();
            // The percentage is passed as a named progress argument, a list of name and value
            // pairs, rather than by position.
            args.add(new ArrayList<>(Arrays.asList("progress",progress_total)));
            message = FlutterMultiLangModel.getFormattedText("download_tip_downloading", args);
        }
        return message;
    }

    @Override
    public void onStatusChanged(String message, int status) {
        YZJLog.debug("FrontDownload", "message = " + message + ", status = " + status);
        switch (status) {
            case 0:
                message = FlutterMultiLangModel.getFormattedText("download_statue_start", null);
                this.status = message;
                break;
            case 1:
                // The stored status gets the percentage text, while the notification shows the raw
                // size text.
                this.status = formatProgress(message);
                // 通知栏显示原始进度文本
                List<List<String>> args = new ArrayList<>();
                // The raw size text, for example 2.55M/5.10M, becomes the progress argument of the
                // notification template.
                args.add(new ArrayList<>(Arrays.asList("progress", message+"")));
                message = FlutterMultiLangModel.getFormattedText("download_statue_downloading_process", args);
                break;
            case 2:
                message = FlutterMultiLangModel.getFormattedText("download_statue_finish", null);
                this.status = message;
                break;
            case 3:
                message = FlutterMultiLangModel.getFormattedText("download_statue_error", null);
                this.status = message;
                break;
            case 4:
                message = FlutterMultiLangModel.getFormattedText("download_statue_sdcard_err", null);
                this.status = message;
                break;
            case 5:
                message = FlutterMultiLangModel.getFormattedText("download_statue_verity_err", null);
                this.status = message;
                break;
            case 6:
                message = FlutterMultiLangModel.getFormattedText("download_statue_download_finish", null);
                this.status = message;
                break;
            case 7:
                message = FlutterMultiLangModel.getFormattedText("download_statue_downloading", null);
                this.status = message;
                if (null != updateListener) {
                    // Code 7 is passed to the update listener as update status 4.
                    updateListener.onUpdateStatus(4);
                }
                break;

            default:
                break;

        }

        // Listeners get the stored text. For unknown codes this is what the previous call left,
        // possibly null.
        if (null != progressListener) {
            progressListener.onProgress(this.status, status);
        }

        Context context = MelvenixApplication.getContext();
        YzjNotification notification = YzjNotification.getInstance();
        NotifyChannelType channelType = NotifyChannelType.OTHERS;
        // A new builder is made on every call. Posting under the fixed id 102 makes each post
        // replace the previous notification.
        NotificationCompat.Builder builder = notification.createBuilder(context, channelType);
        NotificationIcon icon = NotificationIcon.create(context);
        builder.setSmallIcon(icon.smallIconRes);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(),
                icon.largeIconRes);
        builder.setLargeIcon(largeIcon);
        builder.setContentTitle(FlutterMultiLangModel.getFormattedText("updateapp_notification_contentTitle", null));
        builder.setContentText(message);



        // On finish, tapping opens the package in the system installer, using the local path that
        // startDownload passed to setUrl and getUrl now returns.
        if (status == 2) {
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            //处理点击事件
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String filePath = DownloadManager.getInstance().getUrl();
            if (!TextUtils.isEmpty(filePath)) {
                Uri data;
                File file = new File(filePath);
                // A missing file only switches the text to the error message; the intent is still
                // built.
                if (!file.exists()) {
                    builder.setContentText(FlutterMultiLangModel.getFormattedText("download_statue_error", null));
                }
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                data = UriUtil.fromFile(file);
                // Read permission on the URI is granted to the app's own package and is also
                // carried on the intent flag.
                YZJUtils.getAppContext().grantUriPermission(YZJUtils.getAppContext().getPackageName(),
                        data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(data, "application/vnd.android.package-archive");
            }
            // With an empty path the intent has no data and tapping fires a plain ACTION_VIEW.
            // FLAG_IMMUTABLE meets the mutability flag newer Android versions require.
            PendingIntent pi = PendingIntent.getActivity(MelvenixApplication.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pi);

        } else if (status == 0 || status == 1) {
            builder.setOngoing(false);
            builder.setAutoCancel(true);

            if (status == 0) {
                builder.setOngoing(true);
                ToastUtils.showShortToastText(context, FlutterMultiLangModel.getFormattedText("download_statue_downloading_tip", null));
            }

        } else {
            // Every other code, including errors, code 7, negative codes and unknown codes, opens
            // TopActivity with the code in the status extra.
            builder.setOngoing(false);
            builder.setAutoCancel(true);
            Intent intent = new Intent(MelvenixApplication.getContext(),
                    TopActivity.class);
            intent.putExtra("status",
                    status);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pi = PendingIntent.getActivity(MelvenixApplication.getContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            builder.setContentIntent(pi);

        }

        // A zero vibration pattern, no sound and alert-once stop repeated progress posts from
        // buzzing or ringing.
        long[] vibrate = {0, 0};
        builder.setVibrate(vibrate);
        // 关闭声音
        builder.setSound(null);
        // The channel id is set from the same channel type used to post.
        builder.setChannelId(channelType.getValue());
        builder.setCategory("progress");

        // 仅仅提示一次
        builder.setOnlyAlertOnce(true);

        Notification nofitication = builder.build();
        // notify
        if (status == 0 || status == 1) {
            nofitication.flags |= Notification.FLAG_ONGOING_EVENT;
        }
        // Without notification permission nothing is posted, but the listeners and the completion
        // steps still run.
        if (PermissionUtil.hasPermissions(context, TTPermissionUtils.instance.getNotificationPermissions())) {
            YzjNotification.getInstance().notifyChannel(channelType, 102, nofitication);
        }
        if (status == 2) {
            // The version is recorded only when both values from startDownload are present.
            if (!TextUtils.isEmpty(versionCode) && !TextUtils.isEmpty(configKey)) {
                AppSPConfigModule.getInstance().setDownloadVersionCode(configKey,versionCode);
            }
            // The install runs 500 ms later on the main thread, after the notification has been
            // posted, and its result is only logged.
            HandlerUtil.getMainHandler().postDelayed(this::logInstallResult, 500);
        }
    }

    private void logInstallResult(){
        // Reads the versionCode field when it runs, so a startDownload call inside the delay
        // changes which package is installed.
        YZJLog.debug("FrontDownload", "install app success:" + installApk(versionCode));
    }

    /**
     * True for any final status text or the update_now prompt. Matching needs exact localized
     * text, so each lookup must return the same string as when the status was stored.
     */
    public boolean isFinishStatus(String status) {
        return TextUtils.equals(status, FlutterMultiLangModel.getFormattedText("download_statue_finish", null)) ||
                TextUtils.equals(status, FlutterMultiLangModel.getFormattedText("download_statue_download_finish", null))
                || TextUtils.equals(status, FlutterMultiLangModel.getFormattedText("download_statue_verity_err", null))
                || TextUtils.equals(status, FlutterMultiLangModel.getFormattedText("download_statue_sdcard_err", null))
                || TextUtils.equals(status, FlutterMultiLangModel.getFormattedText("download_statue_error", null))
                || TextUtils.equals(status, FlutterMultiLangModel.getFormattedText("update_now", null));

    }

    /**
     * 获取补丁包文字
     * @param isCheckFinish 是否检查成功
     * @param versionCode   补丁包版本
     */
    public String getStatusText(boolean isCheckFinish, String versionCode) {
        // The path is built even when isCheckFinish skips the file check. The parameter hides the
        // versionCode field.
        String filePath = UpdateVersionUtil.getApkFilePath(versionCode);
        File file = new File(filePath);
        if (isCheckFinish) {
            return FlutterMultiLangModel.getFormattedText("download_statue_finish", null);
        } else {
            // A stored finish text whose file is gone falls back to the update_now prompt, so a
            // deleted package can be downloaded again.
            if (!file.exists() &&
                    (TextUtils.equals(status, FlutterMultiLangModel.getFormattedText("download_statue_download_finish", null))
                            || TextUtils.equals(status, FlutterMultiLangModel.getFormattedText("download_statue_finish", null)))) {
                return FlutterMultiLangModel.getFormattedText("update_now", null);
            } else {
                // Before any callback the status is null, which also gives the prompt.
                if (TextUtils.isEmpty(status)) {
                    return FlutterMultiLangModel.getFormattedText("update_now", null);
                } else {
                    return status;
                }
            }
        }
    }

    /**
     * 安装补丁包
     * @param versionCode 补丁包版本号
     * @return 安装包存在并已发起安装时返回 true
     */
    public boolean installApk(String versionCode) {
        String downloadFilePath = UpdateVersionUtil.getApkFilePath(versionCode);
        YZJLog.infoWithTag("FrontDownload", "downloadFilePath = " + downloadFilePath);
        File file = new File(downloadFilePath);
        // A missing file returns false without notifying or showing anything.
        if (!file.exists()){
            return false;
        }
        Uri uri = UriUtil.fromFile(file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Read permission on the URI is granted to the app's own package, besides the flag on the
        // intent.
        YZJUtils.getAppContext().grantUriPermission(YZJUtils.getAppContext().getPackageName(),
                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        Context context = MelvenixApplication.getContext();
        context.startActivity(intent);
        return true;
    }

    /**
     * 设置更新监听
     */
    public void setUpdateListener(UpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * 设置进度监听
     */
    public void setProgressListener(UpdateProgressListener listener) {
        this.progressListener = listener;
    }

    // 其他地方调用下载
    public void startDownload(UpdateResponseInfo responseInfo, String last) {
        // Fields are set before submit so callbacks find the key and version. responseInfo must
        // not be null.
        configKey = last;
        //设置版本号
        versionCode = responseInfo.getVersionCodeStr();
        // The local APK path goes to setUrl and the download URL to setSavePath, and completion
        // reads getUrl back as the file to install. The checksum serves as the title, and this
        // object receives every status.
        String filePath = UpdateVersionUtil.getApkFilePath(versionCode);
        // 执行下载任务
        DownloadManager.getInstance().setTitle(responseInfo.getCheckSum())
                .setSavePath(responseInfo.getDownloadUrl())
                .setUrl(filePath).setType(3).setListener(this).submit();
    }

}
