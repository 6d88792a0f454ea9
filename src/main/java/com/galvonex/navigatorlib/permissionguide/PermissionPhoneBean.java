package com.galvonex.navigatorlib.permissionguide;

/**
 * The phone that the permission guide is for: its ROM family and the Android version it runs.
 */
public class PermissionPhoneBean {
    public String phoneName;
    public String phoneOSVersion;
}
