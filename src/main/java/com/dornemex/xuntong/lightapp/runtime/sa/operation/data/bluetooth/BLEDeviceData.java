package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

/**
 * The device a page asks the services of.
 */
public class BLEDeviceData {
    public String deviceId;
}
