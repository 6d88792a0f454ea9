package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

/**
 * The bytes a page writes to a device's characteristic.
 */
public class WriteBLECharacteristicValueData {
    public String deviceId;
    public String serviceId;
    public String characteristicId;
    public byte[] value;
}
