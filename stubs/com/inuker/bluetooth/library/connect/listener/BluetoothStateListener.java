package com.inuker.bluetooth.library.connect.listener;

/**
 * Stand-in for BluetoothKit (com.inuker.bluetooth:library 1.4): hears when Bluetooth is switched on (true) or off.
 */
public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
