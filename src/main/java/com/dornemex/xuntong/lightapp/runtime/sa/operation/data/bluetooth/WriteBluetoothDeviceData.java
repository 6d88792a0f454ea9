package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

/**
 * The text a page prints on a classic Bluetooth printer (deviceId is its address).
 */
public class WriteBluetoothDeviceData {
    public String deviceId;
    public String content;
}
