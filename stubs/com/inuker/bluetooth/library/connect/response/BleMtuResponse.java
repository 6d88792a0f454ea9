package com.inuker.bluetooth.library.connect.response;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): the MTU agreed with the device; code 0 is success.
 */
public interface BleMtuResponse {
    void onResponse(int code, Integer mtu);
}
