package com.oppo.im.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Device model and the app's version.
 */
public final class DeviceUtil {
    private DeviceUtil() {
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.getLongVersionCode();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
