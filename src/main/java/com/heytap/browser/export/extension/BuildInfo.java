/*
 * Compile-time constants for this SDK build: its version name and code, the architecture bit
 * width, and the kernel version it requires.
 */
package com.heytap.browser.export.extension;

public class BuildInfo {
    public static final int ARCHITECTURE_BIT = 64;
    public static final String REQUIRED_KERNEL = "70.7200.0.4.20230229080000";
    public static final String VERSION = "5.0.3.18";
    public static final int VERSION_CODE = 18;
    public static final String VERSION_NAME = "5.0.3";
}
