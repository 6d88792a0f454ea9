/*
 * Supports the app-update flow. It builds the fixed path of a downloaded APK, checks by version
 * and MD5 whether that file is ready, orders the channels to check, and turns update status codes
 * into user messages. A Handler shows or dismisses a loading dialog on messages 17 and 18. Static
 * accessors give code in the same package access to that handler, the dialog and the message
 * popup. onUpdateStatus shows its message and then forwards the code to listener.
 */
package com.galvonex.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.update.UpdateListener;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.V9LoadingDialog;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.utils.YZJFileUtils;
import com.galvonex.utils.dialog.DialogFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class UpdateVersionUtil implements UpdateListener {
    private UpdateListener listener;
    public Activity activity;
    private V9LoadingDialog loadingDialog;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 17:// 显示加载框
                    String s = String.valueOf(msg.obj);
                    // A dialog that is still showing is closed first, so the field holds at most
                    // one loading dialog.
                    if (null != loadingDialog && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    if (null != activity) {
                        loadingDialog = DialogFactory.createLoadingDialog(activity, s);
                    }
                    if (null != loadingDialog) {
                        loadingDialog.show();
                    }
                    break;
                case 18:// 取消
                    if (null != loadingDialog) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        loadingDialog = null;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 每个平台安装包名称根据版本号固定
     *
     * @param version 版本号
     */
    public static String getApkFilePath(String version) {
        // Example: version 5.0.1 gives the update directory followed by yzj_5.0.1.apk, so a given
        // version maps to the same file each time.
        return YZJFileUtils.getUpdateAppPath() + getApkFileName(version);
    }

    private static String getApkFileName(String version){
      return  "yzj_" + version + ".apk";
    }

    private static String computeFileMd5(String filePath) {
        byte[] buffer = new byte[1024];
        int len;
        // Reads in 1024-byte chunks, so the APK is never loaded whole. Any failure, such as a
        // missing file, returns null.
        try (InputStream is = new FileInputStream(filePath)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            while ((len = is.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return toHexString(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 判断apk文件是否已下载完成
     */
    public static boolean isApkReady(String latestVersion, String mac, String checksum) {
        // The file counts as ready only when the version recorded for this mac key equals
        // latestVersion, the file exists at its fixed path and its MD5 matches.
        String versionCode = AppSPConfigModule.getInstance().getDownloadVersionCode(mac);
        if (!TextUtils.equals(versionCode, latestVersion)) {
            return false;
        }
        File file = new File(getApkFilePath(latestVersion));
        if (!file.exists()) {
            return false;
        }
        return checkFileMd5(file, checksum);
    }


    /**
     * The channel checked after one with no new version: dev, then beta, then release; null after
     * release.
     */
    public static String nextChannel(String channel) {
        // Any other value, including null or an unknown name, also returns null.
        if (TextUtils.equals(channel, "dev")) {
            return "beta";
        } else if (TextUtils.equals(channel, "beta")) {
            return "release";
        }
        return null;
    }

    private void showMessage(String message) {
        DialogFactory.createActivityConfirmDialog(activity, null, message,
                FlutterMultiLangModel.getFormattedText("confirm", null), null);
    }


    private static String toHexString(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Each byte becomes two digits, high nibble first. The masks keep negative bytes in
            // range, so the byte 0xAB (-85) gives indices 10 and 11.
            sb.append(UpdateConst.HEX_DIGITS[(b & 0xF0) >>> 4]);
            sb.append(UpdateConst.HEX_DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    static boolean checkFileMd5(File file, String checksum) {
        // A null or empty expected checksum skips verification and counts as a match.
        if (TextUtils.isEmpty(checksum)) {
            return true;
        }
        String c = computeFileMd5(file.getAbsolutePath());
        // A failed digest yields false, and the comparison ignores letter case.
        return !TextUtils.isEmpty(c) && checksum.equalsIgnoreCase(c);
    }

    static void msg(UpdateVersionUtil owner, String message) {
        owner.showMessage(message);
    }

    static Handler getHandler(UpdateVersionUtil owner) {
        return owner.handler;
    }

    static V9LoadingDialog getLoadingDialog(UpdateVersionUtil owner) {
        return owner.loadingDialog;
    }

    static void setLoadingDialog(UpdateVersionUtil owner, V9LoadingDialog loadingDialog) {
        owner.loadingDialog = loadingDialog;
    }

    @Override
    public void onUpdateStatus(int result) {
        // While the activity is finishing, nothing is shown and nothing is forwarded.
        if (ActivityUtils.isActivityFinishing(activity)) {
            return;
        }
        switch (result) {
            // Code 4 only closes the loading dialog through message 18. Codes not listed show
            // nothing but are still forwarded.
            case 4:
                // 有新版本时关闭加载框
                handler.obtainMessage(18).sendToTarget();
                break;
            case 2:
                showMessage(FlutterMultiLangModel.getFormattedText("ext_check_update_failed", null));
                break;
            case 8:
                showMessage(FlutterMultiLangModel.getFormattedText("ext_no_wifi_connection", null));
                break;
            case 5:
                showMessage(FlutterMultiLangModel.getFormattedText("ext_network_error", null));
                break;
            case 9:
                showMessage(FlutterMultiLangModel.getFormattedText("ext_connect_timeout", null));
                break;
            case 3:
            case 7:
                showMessage(FlutterMultiLangModel.getFormattedText("ext_is_recent_version", null));
                break;
            case 1:
                showMessage(FlutterMultiLangModel.getFormattedText("ext_now_updating", null));
                break;
            default:
                break;
        }
        if (listener != null) {
            listener.onUpdateStatus(result);
        }
    }
}
