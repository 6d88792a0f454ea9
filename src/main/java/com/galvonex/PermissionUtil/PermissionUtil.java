/*
 * Static helpers for runtime permissions. hasPermissions checks grants, and requestPermissions2
 * asks for them through an Activity or a Fragment. dispatchPermissionResult splits a result array
 * into granted and denied lists for a PermissionListener. showPermissionDialog shows a
 * non-cancelable dialog whose confirm button opens this app's system settings page through
 * openAppSettings, while its cancel button runs the caller's listener. The class keeps no state,
 * so the caller supplies the request code and matches it in its own result callback.
 */
package com.galvonex.PermissionUtil;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.melvenix.android.util.AndroidUtils;
import com.galvonex.common.util.R;
import com.galvonex.utils.dialog.HookAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 6.0权限适配工具类
 */
public class PermissionUtil {


    //获取实例名
    public static String getQualifiedName(Object object) {
        // Joins the package name and the simple class name, so a nested class gives pkg.Inner
        // rather than pkg.Outer$Inner; when the class has no Package object, only the simple name
        // is returned.
        Package p = object.getClass().getPackage();
        return p != null ? p.getName() + "." + object.getClass().getSimpleName() : object.getClass().getSimpleName();
    }

    /**
     * 打开此App设置
     *
     * @param activity activity
     */
    public static void openAppSettings(Activity activity) {
        // ActivityNotFoundException is swallowed, so on a device with no app-details settings
        // screen the call does nothing.
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    //检测权限
    public static boolean hasPermissions(@NonNull Context context, @NonNull String... permissions) {
        // Returns false at the first permission that is not granted; with no permissions passed
        // the loop is skipped and the result is true.
        for (String permission : permissions) {
            if (!(ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED)) {
                return false;
            }
        }

        return true;
    }

    //验证是否有权限被拒绝
    public static void dispatchPermissionResult(int requestCode, @NonNull String[] permissions,
                                                int[] grantResults, @NonNull PermissionListener listener) {
        List<String> grantedPermissions = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        // The loop bound comes from permissions, so grantResults must be at least as long; any
        // value other than PERMISSION_GRANTED counts as denied, e.g. [CAMERA, RECORD_AUDIO] with
        // [GRANTED, DENIED] sends only [RECORD_AUDIO] to onFailed.
        for (int i = 0, size = permissions.length; i < size; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permissions[i]);
            } else {
                deniedPermissions.add(permissions[i]);
            }
        }
        // onSucceed runs only when nothing was denied, which includes an empty request where both
        // lists are empty; otherwise onFailed gets just the denied names and the granted list is
        // dropped.
        if (deniedPermissions.isEmpty()) {
            listener.onSucceed(requestCode, grantedPermissions);
        } else {
            listener.onFailed(requestCode, deniedPermissions);
        }
    }

    /**
     * 申请权限
     */
    public static void requestPermissions2(Object object, int requestCode, String... permissions) {
        // Any object that is neither an Activity nor an androidx Fragment is ignored without
        // error, so no request is made and no result callback will follow.
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions(((Activity) object), permissions, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(permissions, requestCode);
        }
    }

    public static void showPermissionDialog(final Activity activity,
                                            final DialogInterface.OnClickListener listener,
                                            String message) {
        // Not cancelable, so back press and outside taps do not close it and the user must pick a
        // button; the negative button forwards its click to the caller's listener.
        AlertDialog dialog = new HookAlertDialog.Builder(activity).setCancelable(false)
                .setTitle(R.string.common_util_permission_request_title)
                .setMessage(message)
                .setNegativeButton(AndroidUtils.getStringRes(R.string.common_util_permission_cancel), listener)
                .setPositiveButton(R.string.common_util_permission_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        openAppSettings(activity);
                    }
                }).create();

        dialog.show();
        // Buttons are looked up after show(), because AlertDialog creates its button views when it
        // is first shown; the null checks guard both before they are recolored.
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null && dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.common_util_fc5));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.common_util_fc2));
        }
    }

}
