/*
 * Reports whether a service with the given class name is among the running services that
 * ActivityManager lists.
 */
package com.oplus.ortc.meeting.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Whether one of this app's services is running.
 */
public final class ServiceUtils {
    private ServiceUtils() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every entry; on Android 8.0 and later the list holds only the
        // caller's own services.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // The name must match the component's full class name exactly.
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
