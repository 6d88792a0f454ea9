/*
 * Exposes the core version and build identifiers through static getters, most of them forwarding
 * the fixed build constants.
 */
package com.heytap.webview;

public class BuildInfo {
    public static String getCoreVersion() {
        return "90.0.4430.61";
    }

    public static String getCoreAarVersion() {
        return BuildConstants.AAR_VERSION;
    }

    public static String getCoreBuildId() {
        return BuildConstants.BUILD_ID;
    }

    public static String getCoreBuildHash() {
        return BuildConstants.BUILD_HASH;
    }

    public static String getFullCoreVersion() {
        // Joins the AAR version and the build id with a dot, so "x" and "y" give "x.y".
        return getCoreAarVersion() + "." + getCoreBuildId();
    }
}
