package com.galvonex.logsdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Small helpers for the fields of the log line prefix.
 */
final class LogInnerUtils {

    private LogInnerUtils() {
    }

    /**
     * The app's versionName, or "" when the package can't be read.
     */
    static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The value trimmed, "unknown" when empty.
     */
    static String normalize(String value) {
        if (value == null || value.trim().isEmpty()) {
            return "unknown";
        }
        return value.trim();
    }
}
