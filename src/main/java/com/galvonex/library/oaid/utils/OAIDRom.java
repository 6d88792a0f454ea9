package com.galvonex.library.oaid.utils;

import android.os.Build;

import java.util.Locale;

/**
 * Which maker's system the device runs, from Build.MANUFACTURER and Build.BRAND: OPPO and its
 * sub-brands, and the makers whose systems give an advertising id (primary: the largest ones;
 * secondary: the others of the mobile security alliance).
 */
public final class OAIDRom {

    private OAIDRom() {
    }

    public static boolean isOppo() {
        return is("oppo");
    }

    /** OnePlus and realme, which run the OPPO system. */
    public static boolean isOppoSubBrand() {
        return is("oneplus") || is("realme");
    }

    public static boolean isPrimaryVendorRom() {
        return isOppo() || isOppoSubBrand() || is("huawei") || is("honor") || is("xiaomi") || is("redmi")
                || is("vivo");
    }

    public static boolean isSecondaryVendorRom() {
        return is("samsung") || is("lenovo") || is("motorola") || is("meizu") || is("nubia") || is("asus")
                || is("zte") || is("coolpad");
    }

    private static boolean is(String maker) {
        return maker.equals(lower(Build.MANUFACTURER)) || maker.equals(lower(Build.BRAND));
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
