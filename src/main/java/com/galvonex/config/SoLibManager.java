package com.galvonex.config;

import android.content.Context;

import com.galvonex.logsdk.YZJLog;

/**
 * The app's native libraries: the installer unpacks them, System.loadLibrary finds them; at the
 * application's start this only records where they are.
 */
public class SoLibManager {
    private static final String TAG = "SoLibManager";

    private SoLibManager() {
    }

    public static void init(Context context) {
        YZJLog.debug(TAG, "native libraries in " + context.getApplicationInfo().nativeLibraryDir);
    }
}
