package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * One device that the account trusts (logs in on without a second check). The settings page only
 * counts them.
 */
public class TrustDeviceBean implements Serializable {
}
