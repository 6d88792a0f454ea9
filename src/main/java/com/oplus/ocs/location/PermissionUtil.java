package com.oplus.ocs.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

class PermissionUtil {

    /**
     * Either fine or coarse location is enough.
     */
    public static boolean hasLocationPermission(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * A null context yields false instead of throwing.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

}
