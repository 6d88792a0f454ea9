package com.inuker.bluetooth.library.receiver.listener;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): hears when a device's bond state changes.
 */
public interface BluetoothBondListener {
    void onBondStateChanged(String mac, int bondState);
}
