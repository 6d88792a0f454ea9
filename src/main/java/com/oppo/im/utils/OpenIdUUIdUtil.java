package com.oppo.im.utils;

import android.content.Context;

import com.galvonex.utils.DeviceIDManager;

/**
 * The id sent where services ask for the device's IMEI: apps cannot read the IMEI, so the app's
 * device id stands in for it.
 */
public final class OpenIdUUIdUtil {
    private OpenIdUUIdUtil() {
    }

    public static String getImeiId(Context context) {
        return DeviceIDManager.getInstance().fetchDeviceId();
    }
}
