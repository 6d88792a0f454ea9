package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth;

/**
 * The text a page prints on a BLE printer, written to the given characteristic.
 */
public class BlePrintData {
    public String deviceId;
    public String serviceId;
    public String characteristicId;
    public String content;
}
