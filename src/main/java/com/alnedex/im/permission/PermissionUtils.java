package com.alnedex.im.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

/**
 * Location and permission state: whether location is switched on, whether permissions are
 * granted, and whether a permission request dialog is on screen (set by the one that shows it).
 */
public class PermissionUtils {

    private static final PermissionUtils INSTANCE = new PermissionUtils();

    private volatile boolean dialogShowing;

    public static PermissionUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @return true when the device's location service is switched on
     */
    public boolean isLocationEnabled(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && LocationManagerCompat.isLocationEnabled(manager);
    }

    /**
     * @return true when every one of the permissions is granted
     */
    public boolean hasPermissionGroup(Context context, String[] permissions) {
        if (context == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    public void setDialogShowing(boolean dialogShowing) {
        this.dialogShowing = dialogShowing;
    }
}
