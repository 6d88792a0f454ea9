package com.melvenix.android.domain;

/**
 * A key-value pair a light app stored on the device, with the value's length (counted against the
 * app's storage quota).
 */
public class HybridStorageDBEntity {

    public String mAppId;
    public String mKey;
    public String mValue;
    public long mValueLength;
}
