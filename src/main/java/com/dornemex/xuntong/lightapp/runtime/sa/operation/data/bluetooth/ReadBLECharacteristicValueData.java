package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

/**
 * The characteristic of a device whose value a page reads.
 */
public class ReadBLECharacteristicValueData {
    public String deviceId;
    public String serviceId;
    public String characteristicId;
}
