/*
 * Checks runtime permissions for a context. Location access counts as granted when either fine or
 * coarse location is held.
 */
package com.oplus.ocs.location.enhance;

import android.content.Context;

class PermissionUtil {
    PermissionUtil() {
    }

    public static boolean hasLocationPermission(Context context) {
        return checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") || checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION");
    }

    public static boolean checkPermission(Context context, String permission) {
        boolean granted = false;
        // A null context counts as not granted instead of throwing.
        if (context == null) {
            return false;
        }
        // 0 is PackageManager.PERMISSION_GRANTED; any other result counts as denied.
        if (context.checkSelfPermission(permission) == 0) {
            granted = true;
        }
        return granted;
    }
}
