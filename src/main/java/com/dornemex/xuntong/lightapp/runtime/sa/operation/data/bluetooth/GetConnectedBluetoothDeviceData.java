package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

import java.util.List;

/**
 * The service UUIDs whose connected devices a page asks for.
 */
public class GetConnectedBluetoothDeviceData {
    public List<String> services;
}
