/*
 * Identifies the device's system build by reading system properties through the getprop command.
 * It checks several known properties in a fixed order and falls back to the build manufacturer.
 * The result and the MIUI version string are cached in static fields after the first non-empty
 * read, so later calls start no further processes.
 */
package com.galvonex.utils;

import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.util.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Pattern;

public class DistinguishRomX {
    static String romName;
    static String miuiVersionName;

    public static String getRomName() {
        // Only a non-empty cached name short-circuits.
        if (!TextUtils.isEmpty(romName)) return romName;
        // The first property found decides, so a device exposing several of these is reported by
        // the earliest one in this order.
        if (!StringUtils.isEmpty(readSystemProperty("ro.miui.ui.version.name"))) {
            romName = "miui";
        } else if (!StringUtils.isEmpty(readSystemProperty("ro.build.version.opporom"))) {
            romName = "oppo";
        } else if (!StringUtils.isEmpty(readSystemProperty("ro.vivo.os.versio"))) {
            romName = "vivo";
        } else if (!StringUtils.isEmpty(readSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else {
            // When none of the dedicated properties is set, the display id is searched
            // case-sensitively for "EMUI" and then for "Flyme".
            String displayId = readSystemProperty("ro.build.display.id");
            if (!TextUtils.isEmpty(displayId) && displayId.contains("EMUI")) {
                romName = "EMUI";
            } else if (!TextUtils.isEmpty(displayId) && displayId.contains("Flyme")) {
                romName = "Flyme";
            } else {
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName;
    }

    /**
     * Runs getprop in a child process and returns only the first line of its output. An
     * IOException gives "", and a process with no output gives null from readLine.
     */
    private static String readSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
        } catch (IOException ex) {
            return "";
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
            // The process is destroyed in every path, including after a failed read.
            if (p != null) {
                p.destroy();
            }
        }
        return line;
    }

    public static boolean isFlyme() {
        return "Flyme".equalsIgnoreCase(getRomName());
    }

    public static boolean isMiui() {
        return "miui".equalsIgnoreCase(getRomName());
    }

    public static boolean isMiuiVersionSixOrAbove() {
        if (TextUtils.isEmpty(miuiVersionName)) {
            miuiVersionName = readSystemProperty("ro.miui.ui.version.name");
        }
        if (TextUtils.isEmpty(miuiVersionName)) return false;

        // Only a v or V followed by digits is parsed, so "V12" gives true and "V5" gives false.
        Pattern miuiVersionPattern = PatternUtils.compile("[vV]\\d+");
        if (miuiVersionPattern.matcher(miuiVersionName).matches()) {
            try {
                // A number too large for int, such as "V99999999999", throws here and falls
                // through to true.
                return Integer.parseInt(miuiVersionName.substring(1)) >= 6;
            } catch (NumberFormatException e) {
            }
        }

        //未知版本，当6.x来使用
        return true;
    }
}
