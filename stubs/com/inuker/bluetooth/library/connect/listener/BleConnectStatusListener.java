package com.inuker.bluetooth.library.connect.listener;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): hears when a device connects (status 16) or disconnects (32).
 */
public interface BleConnectStatusListener {
    void onConnectStatusChanged(String mac, int status);
}
