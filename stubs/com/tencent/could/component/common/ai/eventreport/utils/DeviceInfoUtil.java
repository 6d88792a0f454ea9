/* Stand-in for the Tencent Cloud AI common component (com.tencent.could.component.common.ai): logging, pools and threads; event reports are kept, not sent. */
package com.tencent.could.component.common.ai.eventreport.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class DeviceInfoUtil {
    private DeviceInfoUtil() {
    }

    /** A random id made once per install and kept in preferences. */
    public static String getDeviceUuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("txy_ai_device", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }
}
