/*
 * Reports whether primary external storage is mounted.
 */
package com.galvonex.downloadsdk.utils;

import android.os.Environment;

public class DeviceTool {
    public static boolean isExternalStorageAvailable() {
        return getExternalStorageState() != null;
    }

    /**
     * Returns the state only when it equals MEDIA_MOUNTED, so states such as read-only mounted
     * give null and count as unavailable.
     */
    public static String getExternalStorageState() {
        String mountState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(mountState)) {
            return mountState;
        } else {
            return null;
        }
    }

    public interface OnViewClickListener {
    }

    public interface OnGotInputHeightCallback {
    }
}
