package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

/**
 * The device and service a page asks the characteristics of.
 */
public class GetBLEDeviceCharacteristicsData {
    public String deviceId;
    public String serviceId;
}
