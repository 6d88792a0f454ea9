package com.melvenix.android.util;

import android.os.Build;

import com.galvonex.utils.DistinguishRomX;

/**
 * Which vendor's system the phone runs, for the places that must behave differently on one
 * (push channels, status bar colours, notification settings). The system is read by
 * {@link DistinguishRomX}.
 */
public final class DistinguishRom {

    private DistinguishRom() {
    }

    public static boolean isHuawei() {
        return "EMUI".equalsIgnoreCase(DistinguishRomX.getRomName())
                || "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isXiaomi() {
        return DistinguishRomX.isMiui() || "XIAOMI".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(DistinguishRomX.getRomName()) || "OPPO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivo() {
        return "vivo".equalsIgnoreCase(DistinguishRomX.getRomName()) || "VIVO".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMiui() {
        return DistinguishRomX.isMiui();
    }

    public static boolean isFlyme() {
        return DistinguishRomX.isFlyme();
    }

    /**
     * Systems that write a new screenshot to the gallery in their own way (Huawei's and
     * Xiaomi's), so that a file watch on it does not work.
     */
    public static boolean isSpecialRom() {
        return isHuawei() || isXiaomi();
    }

    /**
     * Whether the system has a settings page per notification channel (Android 8 and later).
     */
    public static boolean supportsChannelNotificationSettings() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
