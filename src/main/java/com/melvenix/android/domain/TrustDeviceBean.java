package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * One device that the account trusts (logs in on without a second check). The settings page only
 * counts them.
 */
public class TrustDeviceBean implements Serializable {
    /** The id the device delete request sends. */
    public String id;
    /** The device's name as the list shows it (a name this project chose; no caller names it). */
    public String deviceName;
}
