package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): whether a write reached the device; code 0 is success.
 */
public interface BleWriteResponse {
    void onResponse(int code);
}
