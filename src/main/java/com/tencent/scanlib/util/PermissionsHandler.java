/*
 * Checks Android runtime permissions for an activity and reports the outcome through one stored
 * PermissionCallback. checkPermissions calls onGranted at once when every permission is already
 * granted; otherwise it starts a system request with code 100. The activity has to forward its
 * result to onRequestPermissionsResult. On any denial, that method either shows a dialog leading
 * to the app's settings page or reports onDenied. The single instance keeps the callback and the
 * dialog between these calls, so a new checkPermissions replaces the callback of any earlier
 * pending request.
 */
package com.tencent.scanlib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * <p 申请权限的帮助类
 */
public class PermissionsHandler {

    /**
     * Static and public, so changing it changes the denial handling for every user of the shared
     * instance.
     */
    public static boolean showSettingsOnDenied = true; //用户拒绝该权限时，是否弹窗提醒去手机-应用权限管理中开启

    private PermissionCallback callback;

    private PermissionsHandler() {
    }

    /**
     * 检查并动态申请权限
     *
     * @param context Context
     * @param needPermissionsCallback 动态申请权限后回调
     */
    public void checkPermissions(Activity context, String[] permissions, PermissionCallback needPermissionsCallback) {
        if (context == null) {
            LogHelper.getInstance().error("PermissionsHandler", "checkPermissions context is null");
            return;
        }
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            LogHelper.getInstance().error("PermissionsHandler", "checkPermissions packageManager is null");
            return;
        }

        // Stored only after both null checks pass, so an early return keeps any earlier callback.
        this.callback = needPermissionsCallback;

        //检查哪些权限是已申请的
        List<String> requestPermissions = new ArrayList<String>();
        String packageName = context.getPackageName();
        for (int i = 0; i < permissions.length; i++) {
            if (pm.checkPermission(permissions[i], packageName) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions.add(permissions[i]);
            }
        }

        //有权限未申请 则申请
        if (requestPermissions.size() > 0) {
            // The request code 100 is the only code that onRequestPermissionsResult acts on.
            context.requestPermissions(permissions, 100);
        } else {
            // With an empty permissions array the list stays empty, so onGranted fires at once.
            needPermissionsCallback.onGranted();
        }
    }

    /**
     * 手动清空回调函数
     */
    public void clearCallback() {
        if (callback != null) {
            callback = null;
        }
    }

    /**
     * 接收权限申请结果
     */
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {

        // Results with any other request code are ignored. One PERMISSION_DENIED entry anywhere is
        // enough for the denial path; for example, {GRANTED, DENIED} counts as denied.
        if (100 == requestCode) {
            boolean hasDenidPermissions = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasDenidPermissions = true;
                }
            }
            if (hasDenidPermissions) {
                if (showSettingsOnDenied) {
                    // The callback stays in place here; the dialog's buttons or its cancel decide
                    // later whether onDenied fires.
                    showSettingsDialog(context);
                } else {
                    callback.onDenied();
                    clearCallback();
                }
            } else {
                // A granted result with no stored callback, for example after clearCallback, is
                // dropped without any call.
                if (callback != null) {
                    callback.onGranted();
                    clearCallback();
                }
            }
        }
    }


    //----------------------------------辅助方法----------------------------------

    private void showSettingsDialog(Activity context) {
        // Builds the dialog only when none is held and otherwise shows the held one again.
        final String packageName = context.getPackageName();
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context)
                    .setMessage("已禁用权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        // Opens this app's details page in system settings and finishes the
                        // activity. The callback is cleared first, so neither onGranted nor
                        // onDenied is sent on this path.
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                            clearCallback();
                            // 根据包名跳转到系统自带的应用程序信息界面
                            Uri uri = Uri.parse("package:" + packageName);
                            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                            context.startActivity(intent);
                            context.finish();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog();
                            if (callback != null) {
                                callback.onDenied();
                            }
                            clearCallback();
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface d) {
                            // Compares with the stored field so that only the held dialog is
                            // forgotten; after a cancel, the next denial builds a fresh dialog.
                            if (dialog == d) {
                                dialog = null;
                            }
                            if (callback != null) {
                                callback.onDenied();
                            }
                            clearCallback();
                        }
                    }).create(); // 创建AlertDialog对象
        }
        dialog.show();
    }

    /**
     * Held so showSettingsDialog can reuse one dialog; dismissDialog and the cancel listener set
     * it back to null.
     */
    Dialog dialog;

    private void dismissDialog() {
        if (dialog != null) {
            // Uses cancel rather than dismiss, so the OnCancelListener registered in
            // showSettingsDialog is triggered as well.
            dialog.cancel();
            dialog = null;
        }
    }

    //----------------------------------回调接口----------------------------------

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static PermissionsHandler getInstance() {
        return PermissionsHandler.InstanceHolder.INSTANCE;
    }

    private static final class InstanceHolder {
        private static final PermissionsHandler INSTANCE = new PermissionsHandler();
    }
}
