package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

/**
 * The characteristic whose value changes a page wants to be told of.
 */
public class NotifyBLECharacteristicValueChangeData {
    public String deviceId;
    public String serviceId;
    public String characteristicId;
}
