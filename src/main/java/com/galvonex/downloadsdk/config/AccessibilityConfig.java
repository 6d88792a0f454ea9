package com.galvonex.downloadsdk.config;

/**
 * The accessibility configuration's version record as the server gives it: the version, and the
 * name of the file that holds that version's configuration.
 */
public class AccessibilityConfig {
    public String version;
    public String location;
}
