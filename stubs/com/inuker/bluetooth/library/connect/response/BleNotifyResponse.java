package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): whether notifications of a characteristic were switched on (code 0), and each value the
 * device then sends.
 */
public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
