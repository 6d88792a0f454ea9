package com.oplus.ortc.meeting.util;

import android.net.Uri;
import android.os.Build;

import com.oplus.ortc.meeting.bean.InterfaceInfo;

/**
 * Builds the meeting server's addresses: the environment's host, the path, and the common query
 * parameters of InterfaceInfo. The info is made once per environment.
 */
public final class MeetingUtils2 {
    private static InterfaceInfo interfaceInfo;

    private MeetingUtils2() {
    }

    public static synchronized InterfaceInfo getInterfaceInfo() {
        if (interfaceInfo == null) {
            InterfaceInfo info = new InterfaceInfo();
            info.host = EnvConfig2.getBaseApiHost();
            info.platform = "android";
            info.osVersion = Build.VERSION.RELEASE;
            info.model = Build.MODEL;
            info.mode = EnvConfig2.getSdkMode();
            interfaceInfo = info;
        }
        return interfaceInfo;
    }

    /** Drops the info of the previous environment. */
    public static synchronized void onSdkEnvChanged() {
        interfaceInfo = null;
    }

    public static String buildUrl(String path, InterfaceInfo info) {
        Uri.Builder builder = Uri.parse(info.host + path).buildUpon()
            .appendQueryParameter("platform", info.platform)
            .appendQueryParameter("osVersion", info.osVersion)
            .appendQueryParameter("model", info.model)
            .appendQueryParameter("mode", String.valueOf(info.mode))
            .appendQueryParameter("lang", LanguageUtils.getCurrentLanguage().name().toLowerCase());
        return builder.build().toString();
    }
}
