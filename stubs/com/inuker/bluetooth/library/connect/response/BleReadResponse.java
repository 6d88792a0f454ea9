package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): the value read from a characteristic; code 0 is success.
 */
public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
