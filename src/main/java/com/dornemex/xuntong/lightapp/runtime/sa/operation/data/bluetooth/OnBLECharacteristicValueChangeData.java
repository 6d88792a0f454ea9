package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

/**
 * A characteristic of a connected BLE device sent a new value.
 */
public class OnBLECharacteristicValueChangeData implements IProguardKeeper {
    public String deviceId;
    public String serviceId;
    public String characteristicId;
    public byte[] value;
}
