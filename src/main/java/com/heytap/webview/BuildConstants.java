/*
 * Holds fixed build identifiers as compile-time string constants that the build info getters
 * return.
 */
package com.heytap.webview;

public class BuildConstants {
    public static final String AAR_VERSION = "90030700.1.A64P";
    public static final String BUILD_ID = "20241126173612";
    public static final String BUILD_HASH = "fee1e0b0ce7dfbf6b71635cf9f39669802baba8d";
}
