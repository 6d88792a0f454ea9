/*
 * Works out the device's vendor ROM by matching the lowercased Build.BRAND and Build.MANUFACTURER
 * against a table. It then reads that ROM's version from a system property through reflection,
 * falling back to Build.DISPLAY. getRomInfo runs this detection once and caches the result, and
 * every is* check compares the cached name with the name constants.
 */
package com.galvonex.common.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Which vendor ROM the device runs, from the brand and manufacturer, with the ROM's version from
 * its own system property where it has one.
 */
public final class RomUtils {

    /**
     * These constants are also column 0 of their ROMS rows, so equals() against a detected name
     * matches.
     */
    private static final String HUAWEI = "huawei";
    private static final String XIAOMI = "xiaomi";
    private static final String OPPO = "oppo";
    private static final String VIVO = "vivo";
    private static final String ONEPLUS = "oneplus";
    private static final String MEIZU = "meizu";

    /**
     * Each ROM name, the brand or manufacturer names that mean it, and its version property.
     */
    private static final String[][] ROMS = {
            {HUAWEI, "ro.build.version.emui", "huawei", "honor"},
            {XIAOMI, "ro.build.version.incremental", "xiaomi", "redmi"},
            {OPPO, "ro.build.version.opporom", "oppo", "realme"},
            {VIVO, "ro.vivo.os.build.display.id", "vivo"},
            {ONEPLUS, "ro.rom.version", "oneplus"},
            {"samsung", "", "samsung"},
            {MEIZU, "ro.build.display.id", "meizu"},
            {"leeco", "ro.letv.release.version", "leeco", "letv"},
            {"360", "ro.build.uiversion", "360", "qiku"},
            {"zte", "ro.build.MiFavor_version", "zte"},
            {"nubia", "ro.build.rom.id", "nubia"},
            {"coolpad", "", "coolpad", "yulong"},
            {"lg", "sys.lge.lgmdm_version", "lg", "lge"},
            {"google", "", "google"},
            {"lenovo", "", "lenovo"},
            {"smartisan", "ro.smartisan.version", "smartisan", "deltainno"},
            {"htc", "", "htc"},
            {"sony", "", "sony"},
            {"gionee", "", "gionee", "amigo"},
            {"motorola", "", "motorola"},
    };

    /**
     * Null until the first getRomInfo call; after that it holds the one detected result for the
     * process.
     */
    private static RomInfo romInfo;

    private RomUtils() {
    }

    /**
     * Synchronized, so that only one caller runs detect() and all callers share the same RomInfo.
     */
    public static synchronized RomInfo getRomInfo() {
        if (romInfo == null) {
            romInfo = detect();
        }
        return romInfo;
    }

    public static boolean isHuawei() {
        return HUAWEI.equals(getRomInfo().getName());
    }

    public static boolean isXiaomi() {
        return XIAOMI.equals(getRomInfo().getName());
    }

    public static boolean isOppo() {
        return OPPO.equals(getRomInfo().getName());
    }

    /**
     * The maker's own ROM (OPPO's ColorOS).
     */
    public static boolean isPrimaryVendorRom() {
        return isOppo();
    }

    /**
     * The ROM of the maker's sister brand (OnePlus).
     */
    public static boolean isSecondaryVendorRom() {
        return ONEPLUS.equals(getRomInfo().getName());
    }

    /**
     * ROMs that keep apps from opening pages from the background and that run without Google
     * services.
     */
    public static boolean isRestrictedRom() {
        String name = getRomInfo().getName();
        return HUAWEI.equals(name) || XIAOMI.equals(name) || OPPO.equals(name) || VIVO.equals(name)
                || MEIZU.equals(name);
    }

    /**
     * Each row holds the name at index 0, the property key at index 1 (empty when there is none)
     * and aliases from index 2 on. The first row in table order with an alias equal to either the
     * brand or the manufacturer wins. Example: brand "redmi" fails every alias in the first row,
     * then matches the second row, which returns its name with the version taken from its
     * property.
     */
    private static RomInfo detect() {
        String brand = lower(Build.BRAND);
        String manufacturer = lower(Build.MANUFACTURER);
        for (String[] rom : ROMS) {
            for (int i = 2; i < rom.length; i++) {
                if (rom[i].equals(brand) || rom[i].equals(manufacturer)) {
                    // An empty key skips the reflective lookup, and an empty property value makes
                    // the version fall back to Build.DISPLAY.
                    String version = TextUtils.isEmpty(rom[1]) ? "" : systemProperty(rom[1]);
                    return new RomInfo(rom[0], TextUtils.isEmpty(version) ? Build.DISPLAY : version);
                }
            }
        }
        // With no match, the name is the lowercased manufacturer, which is "" when
        // Build.MANUFACTURER is null.
        return new RomInfo(manufacturer, Build.DISPLAY);
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase();
    }

    /**
     * SystemProperties is reached by reflection; any failure or a missing key yields "", which
     * detect() treats as no version.
     */
    private static String systemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * An immutable pair whose name is either a ROMS name or a lowercased manufacturer.
     */
    public static class RomInfo {
        private final String name;
        private final String version;

        RomInfo(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String getName() {
            return name;
        }

        public String getVersion() {
            return version;
        }

        @Override
        public String toString() {
            return "RomInfo{name=" + name + ", version=" + version + "}";
        }
    }
}
