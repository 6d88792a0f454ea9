package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import com.galvonex.request.IProguardKeeper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Bluetooth devices found by a scan, by address.
 */
public class BluetoothDeviceData implements IProguardKeeper {
    public Map<String, BluetoothDeviceDetail> mDeviceMap = new LinkedHashMap<>();
}
