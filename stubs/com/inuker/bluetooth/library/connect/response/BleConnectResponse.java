package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): a connection (with the device's services) or its failure; code 0 is success.
 */
public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
