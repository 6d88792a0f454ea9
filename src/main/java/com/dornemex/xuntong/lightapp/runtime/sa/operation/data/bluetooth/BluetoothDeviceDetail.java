package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device found by a scan, with its last signal strength and advertising data.
 */
public class BluetoothDeviceDetail {
    public BluetoothDevice device;
    public int RSSI;
    public byte[] advertisData;
}
